// Stand-in for the QQ connect SDK (not the SDK): sign-in answers in this process with an openid and token made from its input.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
}
