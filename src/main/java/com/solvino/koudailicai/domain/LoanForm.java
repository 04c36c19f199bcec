/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.solvino.koudailicai.domain;

public class LoanForm {
}
