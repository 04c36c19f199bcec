// Stand-in for the Sina Weibo share SDK's message (not served): the text and image of one post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
