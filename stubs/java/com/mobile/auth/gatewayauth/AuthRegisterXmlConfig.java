// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/**
 * A layout laid over the login page, with the delegate that sets up its views.
 */
public class AuthRegisterXmlConfig {
    private final int mLayoutId;
    private final AbstractPnsViewDelegate mDelegate;

    private AuthRegisterXmlConfig(Builder builder) {
        mLayoutId = builder.mLayoutId;
        mDelegate = builder.mDelegate;
    }

    /**
     * Stand-in internal, read by PhoneNumberAuthHelper.
     */
    int getLayoutId() {
        return mLayoutId;
    }

    /**
     * Stand-in internal, read by PhoneNumberAuthHelper.
     */
    AbstractPnsViewDelegate getDelegate() {
        return mDelegate;
    }

    public static class Builder {
        private int mLayoutId;
        private AbstractPnsViewDelegate mDelegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            mLayoutId = layoutId;
            mDelegate = delegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(this);
        }
    }
}
