// Stand-in for the Umeng share SDK's platform keys (not served). The app registers its (empty)
// WeChat and QQ keys here; the share stand-in needs none of them, so they are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
