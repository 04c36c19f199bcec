/*
 * Declares an empty class with no fields or methods.
 */
package com.solvino.module.products.assignment.helper;

public class EmptyAssignment {
}
