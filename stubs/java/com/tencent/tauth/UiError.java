// Stand-in for the QQ connect SDK (not the SDK): sign-in goes through the QQ app on the device, as the SDK's does.
package com.tencent.tauth;

public class UiError {
}
