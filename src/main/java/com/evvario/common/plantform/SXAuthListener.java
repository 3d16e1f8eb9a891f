/*
 * Login result callbacks: success with LoginInfoEntity, error message, or cancel.
 */
package com.evvario.common.plantform;

import com.evvario.common.plantform.entity.LoginInfoEntity;

public interface SXAuthListener {
    void onComplete(LoginInfoEntity loginInfo);
    void onError(String errorMsg);
    void onCancel();
}
