// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
