/*
 * Facade that forwards login, sharing and lifecycle calls to the IPlantform in the public
 * plantform field and records details of the last share. The constructor sets nothing, so
 * plantform must be assigned from outside. Among the forwarding methods, only onNewIntent checks
 * plantform for null.
 */
package com.evvario.common.plantform;

import android.content.Context;
import android.content.Intent;

import com.evvario.common.plantform.entity.ShareInfoEntity;

public class SXPlantform {

	/**
	 * Holds the share data type code passed to the last share() call with a non-null entity.
	 */
	public int shareType;
	public String content;
	public int shareDateType;
	public IPlantform plantform;

	public SXPlantform(int type, Context appContext) {
	}

	public boolean containPlatform() {
		return plantform.containPlatform();
	}

	public String getContent() {
		return content;
	}

	public int getShareDateType() {
		return shareDateType;
	}

	public int getShareType() {
		return shareType;
	}

	/**
	 * Maps a platform type code to a label, for example 22 gives WxMoments; an unknown code gives
	 * an empty string.
	 */
	public String getShareType(int type) {
		String shartTypeString = "";
		if (type == 1) {
			shartTypeString = "QQ";
		} else if (type == 11) {
			shartTypeString = "QQSpace";
		} else if (type == 2) {
			shartTypeString = "Weixin";
		} else if (type == 22) {
			shartTypeString = "WxMoments";
		} else if (type == 3) {
			shartTypeString = "Weibo";
		}
		return shartTypeString;
	}

	public int getType() {
		return plantform.getType();
	}

	public void login() {
		plantform.login();
	}

	public void setAuthListener(SXAuthListener listener) {
		plantform.setAuthListener(listener);
	}

	public void setShareListener(SXShareListener listener) {
		plantform.setShareListener(listener);
	}

	public void setType(int type) {
		plantform.setType(type);
	}

	/**
	 * The share is forwarded first and recorded afterwards, and a null entity skips both. When the
	 * entity's data type is 5, the recorded content is the target URL; otherwise it is the text
	 * content.
	 */
	public void share(ShareInfoEntity shareInfo, int shareDataType) {
		if (shareInfo != null) {
			plantform.share(shareInfo, shareDataType);
			content = shareInfo.getShareDataType() == 5 ? shareInfo
					.getTargetUrl() : shareInfo.getContent();
			shareType = shareDataType;
			shareDateType = shareInfo.getShareDataType();
		}
	}

	public void onNewIntent(Intent intent) {
		if(plantform != null) {
			plantform.onNewIntent(intent);
		}
	}

	public void release() {
		plantform.release();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		plantform.onActivityResult(requestCode, resultCode, data);
	}
}
