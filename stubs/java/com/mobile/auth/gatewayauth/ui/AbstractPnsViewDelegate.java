// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Gets the view inflated from a registered layout when the login page opens.
 */
public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /**
     * Stand-in internal, called by PhoneNumberAuthHelper when the page opens.
     */
    public void attach(View view) {
        mRootView = view;
        onViewCreated(view);
    }
}
