/*
 * Callbacks that report share success, failure or cancellation, with no details.
 */
package com.evvario.common.plantform;

public interface SXShareListener {

    public void onSuccess();
    public void onError();
    public void onCancel();
}
