/*
 * Wraps an Android Dialog that is built fresh on every show call and shown at once. The cancel
 * flags and cancel listener are stored first and copied onto each new dialog at build time, so
 * they must be set before showing; changing them afterwards does not affect a dialog already on
 * screen. The shorter overloads fill in defaults and end in the OnKeyListener variant, which uses
 * the dialog style, full-screen window flags and a minimum width taken as a fraction of the
 * display width.
 */
package com.evvario.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evvario.ui.R;
import com.evvario.utils.Utils;

public class MyDialog
{
	/**
	 * Replaced by each show call; null until the first one.
	 */
	public Dialog mDialog;
	public View mContentView;
	public DialogInterface.OnCancelListener listener;

	public boolean isOutsideCanceled = true;
	public boolean isCancelable = false;

	/**
	 * 对话框窗口设置为全屏
	 */
	private void applyCompat() {
		mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}


	public void cancel() {
		// Acts only on a showing dialog whose context Utils.isActivityUseable accepts; otherwise
		// does nothing.
		if (mDialog != null && mDialog.isShowing()&& Utils.isActivityUseable(mDialog.getContext())) {
			mDialog.cancel();
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()&& Utils.isActivityUseable(mDialog.getContext())) {
			mDialog.dismiss();
		}
	}

	public View getContentView() {
		return mContentView;
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void setCancelable(boolean flag) {
		isCancelable = flag;
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		isOutsideCanceled = cancel;
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		if (mDialog != null) {
			mDialog.setOnDismissListener(listener);
		}
	}

	/**
	 * Stored only; it is attached to the dialog built by the next show call.
	 */
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.listener = listener;
	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		// Acts on the current dialog, so a show method must have built it first.
		mDialog.setOnDismissListener(onDismissListener);
	}
	public Dialog showCustomDialog(Context context, View contentView) {
		return showCustomDialog(context, contentView, 0.8f, Gravity.CENTER);
	}

	public Dialog showCustomDialog(Context context, View contentView,
								   float widthPercent, int gravity) {
		// -100 for width and height means keep the window's default layout size; 0 for the
		// animation means none.
		return showCustomDialog(context, contentView, widthPercent, gravity,
				-100, -100, 0);
	}

	//加动画
	public Dialog showCustomDialog(Context context, View contentView,
								   float widthPercent, int gravity, int animaId) {
		return showCustomDialog(context, contentView, widthPercent, gravity,
				-100, -100, animaId);
	}

	public Dialog showCustomDialog(Context context, View contentView,
								   float widthPercent, int gravity, int width, int height,
								   int anima) {
		return showCustomDialog(context, contentView, widthPercent, gravity,
				width, height, anima, null);
	}

	public Dialog showCustomDialog(Context context, View contentView,
								   float widthPercent, int gravity, int width, int height,
								   int anima,int style) {
		if (context == null || contentView == null) {
			return null;
		}

		mContentView = contentView;
		mDialog = new Dialog(context,style);
		applyCompat();
		mDialog.setCancelable(isCancelable);

		if (listener != null) {
			mDialog.setOnCancelListener(listener);
		}

		// The minimum width is a truncated fraction of the display width: 0.8 on a 1080-pixel
		// display gives 864.
		contentView.setMinimumWidth((int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthPercent));
		mDialog.setContentView(contentView);
		mDialog.getWindow().setGravity(gravity);

		if (anima != 0) {
			mDialog.getWindow().setWindowAnimations(anima);
		}
		// Both sizes must differ from the -100 marker to set an explicit layout; one size set
		// alone is ignored.
		if (height != -100 && width != -100) {
			mDialog.getWindow().setLayout(width, height);
		}
		mDialog.setCanceledOnTouchOutside(isOutsideCanceled);
		mDialog.show();
		return mDialog;
	}

	public Dialog showCustomDialog(Context context, View contentView, float widthPercent,
								   int gravity, int width, int height, int anima, final DialogInterface.OnKeyListener keyListener) {
		if (context == null || contentView == null) {
			return null;
		}

		mContentView = contentView;
		// Fixed dialog style; the int-style overload is the one that takes a different theme.
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setCancelable(isCancelable);

		if (listener != null) {
			mDialog.setOnCancelListener(listener);
		}

		contentView.setMinimumWidth((int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthPercent));
		applyCompat();
		mDialog.setContentView(contentView);
		mDialog.getWindow().setGravity(gravity);

		if (anima != 0) {
			mDialog.getWindow().setWindowAnimations(anima);
		}

		if (width != -100 && height != -100) {
			mDialog.getWindow().setLayout(width, height);
		}
		mDialog.setCanceledOnTouchOutside(isOutsideCanceled);
		// A null key listener leaves the default key handling in place.
		if (keyListener != null) {
			mDialog.setOnKeyListener(keyListener);
		}
		mDialog.show();
		return mDialog;
	}
	/**
	 * Like the key-listener variant but without full-screen flags or a key listener, and shown
	 * only when Utils.isActivityUseable accepts the dialog's context; otherwise it returns null
	 * while mDialog still holds the unshown dialog.
	 */
	public Dialog showCustomDialogForAppUpdate(Context context, View contentView, float widthPercent, int gravity, int width, int height, int anima) {
		if (context == null || contentView == null) {
			return null;
		}
		mContentView = contentView;
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setCancelable(isCancelable);

		if (listener != null) {
			mDialog.setOnCancelListener(listener);
		}

		contentView.setMinimumWidth((int) (mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * widthPercent));

		mDialog.setContentView(contentView);
		mDialog.getWindow().setGravity(gravity);

		if (anima != 0) {
			mDialog.getWindow().setWindowAnimations(anima);
		}

		if (width != -100 && height != -100) {
			mDialog.getWindow().setLayout(width, height);
		}
		mDialog.setCanceledOnTouchOutside(isOutsideCanceled);

		if (Utils.isActivityUseable(mDialog.getContext())) {
			mDialog.show();
			return mDialog;
		}
		return null;
	}
}
