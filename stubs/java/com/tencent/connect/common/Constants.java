// Stand-in for the QQ connect SDK (not the SDK): sign-in goes through the QQ app on the device, as the SDK's does.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_RESTORE_LANDSCAPE = "restore_landscape";
    /** The request code of QQ's sign-in activity, and what the app and QQ's answer carry. */
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_ACTION = "key_action";
    public static final String ACTION_LOGIN = "action_login";
    public static final String KEY_RESPONSE = "key_response";
}
