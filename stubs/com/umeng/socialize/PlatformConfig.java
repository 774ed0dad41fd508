package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig: the share apps' keys. The stand-in shares through
 * Android's own share sheet (see ShareAction), which needs no keys, so they are not used.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
