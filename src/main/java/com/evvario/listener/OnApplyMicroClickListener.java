/*
 * Callback that passes a clicked view and its ApplyMicroBean to the listener.
 */
package com.evvario.listener;

import android.view.View;

import com.evvario.entity.ApplyMicroBean;

public interface OnApplyMicroClickListener {

    void onItemClick(View view, ApplyMicroBean applyMicroBean);

}
