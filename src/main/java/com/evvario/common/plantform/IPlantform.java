/*
 * Defines the common contract for third-party platform objects that handle login and sharing: they
 * report whether they exist, carry an integer type, take auth and share listeners, and receive
 * activity callbacks forwarded by their host.
 */
package com.evvario.common.plantform;

import android.content.Intent;

import com.evvario.common.plantform.entity.ShareInfoEntity;

public interface IPlantform {
    String PLATFORM_DEFAULT_ERROR = "PLATFORM_DEFAULT_ERROR";

    /**
     * 是否有此平台对象
     */
    boolean containPlatform();

    void login();

    /**
     * 平台分享
     */
    void share(ShareInfoEntity shareInfoEntity, int channel);

    void release();

    void setAuthListener(SXAuthListener listener);

    void setShareListener(SXShareListener listener);

    void setType(int type);

    int getType();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent data);

    void onDestroy();
}
