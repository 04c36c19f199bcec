// Stand-in for the Sina Weibo share SDK's text content (not served).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
