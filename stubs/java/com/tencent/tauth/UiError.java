// Stand-in for the QQ connect SDK (not the SDK): sign-in answers in this process with an openid and token made from its input.
package com.tencent.tauth;

public class UiError {
}
