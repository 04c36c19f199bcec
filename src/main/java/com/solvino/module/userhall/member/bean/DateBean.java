/*
 * An empty class with no fields or methods; its instances carry no data.
 */
package com.solvino.module.userhall.member.bean;

public class DateBean {

}
