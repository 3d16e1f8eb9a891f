/*
 * Builds the dialog shared by the picker subclasses: a white vertical panel with a title bar
 * holding cancel and confirm buttons, a one-pixel divider, and a horizontal row into which
 * subclasses add NumberPicker columns through addWheel. The constructor does all of this building,
 * so a subclass adds its wheels only after super returns. Confirm calls the subclass's returnData
 * and then closes the dialog. Cancel closes the dialog first and then runs the optional cancel
 * listener. show(View) stores the view that the shown subclasses pass to their result listeners as
 * clickView.
 */
package com.evvario.views.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvario.utils.DensityUtil;

/**
 * 选择器的公共部分：对话框、标题栏(取消/确定)、滚轮容器
 */
public abstract class BasePickerView {

    public Context context;
    public Dialog mDialog;
    /**
     * 对话框根布局(FrameLayout)里的内容容器，调用方可替换它的 FrameLayout.LayoutParams
     */
    public LinearLayout contentContainer;
    /**
     * Row that holds the wheel columns; each addWheel call appends one with weight 1, so the
     * columns split its width equally.
     */
    public LinearLayout wheelContainer;
    public TextView btnCancel, btnSubmit;
    public View.OnClickListener cancelListener;
    /**
     * The view given to show(View), or null after show(); the subclasses pass it to their result
     * listeners.
     */
    public View clickView;
    /**
     * textColorCenter and contentTextSize (in dp) are read later by addWheel; dividerColor tints
     * the one-pixel line under the title bar.
     */
    public int textColorCenter;
    public int dividerColor;
    public int contentTextSize;

    public BasePickerView(Context context, int titleBgColor, int titleColor, int submitColor, int cancelColor,
                          int textColorCenter, int dividerColor, int contentTextSize, View.OnClickListener cancelListener) {
        this.context = context;
        this.textColorCenter = textColorCenter;
        this.dividerColor = dividerColor;
        this.contentTextSize = contentTextSize;
        this.cancelListener = cancelListener;

        FrameLayout root = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);

        // 标题栏
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(titleBgColor);
        // Each button gets 16dp of side padding and half that above and below; the buttons are
        // 44dp tall.
        int padding = DensityUtil.dip2px(context, 16);
        btnCancel = new TextView(context);
        btnCancel.setText("取消");
        btnCancel.setTextSize(16);
        btnCancel.setTextColor(cancelColor);
        btnCancel.setPadding(padding, padding / 2, padding, padding / 2);
        btnSubmit = new TextView(context);
        btnSubmit.setText("确定");
        btnSubmit.setTextSize(16);
        btnSubmit.setTextColor(submitColor);
        btnSubmit.setPadding(padding, padding / 2, padding, padding / 2);
        View space = new View(context);
        titleBar.addView(btnCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 44)));
        // Zero-width spacer with weight 1 takes all the spare width, pushing cancel to the left
        // edge and confirm to the right.
        titleBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(btnSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 44)));
        btnCancel.setGravity(Gravity.CENTER);
        btnSubmit.setGravity(Gravity.CENTER);
        contentContainer.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(dividerColor);
        // A height of 1 here is one pixel, not one dp.
        contentContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        wheelContainer = new LinearLayout(context);
        wheelContainer.setOrientation(LinearLayout.HORIZONTAL);
        wheelContainer.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The panel sits at the bottom of the root frame and spans its width.
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Cancel dismisses before running the listener, so the listener sees the dialog already
        // closed; touching outside the dialog also closes it but never reaches this listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (BasePickerView.this.cancelListener != null) {
                    BasePickerView.this.cancelListener.onClick(v);
                }
            }
        });
        // Results are reported before the dialog closes.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });

        mDialog = new Dialog(context);
        // No title and a transparent window background leave only the white panel visible; the
        // window takes the full width and the height of its content.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 点确定时回调选中结果
     */
    public abstract void returnData();

    /**
     * 新建一列滚轮
     */
    public NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // tapping a value does not open the keyboard; with wrapping off, scrolling stops at the
        // first and last values.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // NumberPicker has setTextColor and setTextSize only from API 29, so earlier versions keep
        // the theme's text style; setTextSize takes pixels, hence the dp conversion.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColorCenter);
            if (contentTextSize > 0) {
                picker.setTextSize(DensityUtil.dip2px(context, contentTextSize));
            }
        }
        wheelContainer.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    public void show() {
        // Clearing clickView keeps a view from an earlier show(View) from reaching the listeners.
        clickView = null;
        mDialog.show();
    }

    public void show(View v) {
        clickView = v;
        mDialog.show();
    }

    public void dismiss() {
        // Guarded by isShowing, so calling dismiss on a closed dialog does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
