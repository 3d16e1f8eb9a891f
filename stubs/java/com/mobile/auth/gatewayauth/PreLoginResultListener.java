// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
