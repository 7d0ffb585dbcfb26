/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize), which no registry serves: own code
 * written from the app's calls. The platforms the app shares to: a WeChat chat or WeChat Moments.
 */
package com.umeng.socialize.bean;

/**
 * Two values only; Umeng's enum also has other platforms, such as QQ and SINA.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
