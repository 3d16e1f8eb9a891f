// Stand-in for the QQ connect SDK (not the SDK): sign-in answers in this process with an openid and token made from its input.
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
