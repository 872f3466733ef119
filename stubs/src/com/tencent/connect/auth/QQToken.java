package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's session token, passed from Tencent.getQQToken() to UserInfo. */
public class QQToken {
}
