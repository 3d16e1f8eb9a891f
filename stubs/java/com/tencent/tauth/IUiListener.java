// Stand-in for the QQ connect SDK (not the SDK): sign-in answers in this process with an openid and token made from its input.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
