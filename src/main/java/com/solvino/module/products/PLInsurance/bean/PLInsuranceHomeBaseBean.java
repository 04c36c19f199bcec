/*
 * Base for home items: each subclass returns one of the four TYPE_ constants from getType, so code
 * that holds a mixed list can tell the kinds apart.
 */
package com.solvino.module.products.PLInsurance.bean;

public abstract class PLInsuranceHomeBaseBean {
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INSURANCE_HOME_TITLE = 2;
    public static final int TYPE_INSURANCE_PROJECT_ITEM = 3;
    public static final int TYPE_INSURANCE_BBS_ITEM = 4;

    public abstract int getType();
}
