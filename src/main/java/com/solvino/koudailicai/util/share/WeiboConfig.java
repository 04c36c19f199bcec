/*
 * Constants for the Weibo open platform: the app key, the redirect page, and the authorization
 * scope, a comma-separated permission list joined without spaces.
 */
package com.solvino.koudailicai.util.share;

public interface WeiboConfig {

    /**
     * 微博开放平台上应用的APP Key
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * 微博开放平台上应用的回调页
     */
    public static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * 申请的授权范围
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
}
