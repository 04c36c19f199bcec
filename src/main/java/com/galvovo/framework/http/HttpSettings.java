/*
 * Holds a single private enabled flag that starts as false.
 */
package com.galvovo.framework.http;

public class HttpSettings {

    private boolean enabled = false;

}
