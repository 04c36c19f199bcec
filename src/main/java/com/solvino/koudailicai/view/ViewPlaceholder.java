/*
 * Empty public class in the view package, with no fields or methods.
 */
package com.solvino.koudailicai.view;

public class ViewPlaceholder {
}
