/*
 * A plain View whose background is chosen from four drawables by two flags: open or closed, and
 * selected or not. The drawable pairs are supplied by resource id, and each change to either flag
 * chooses the background again.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MicroView extends View {
    public boolean isOpen;

    public Drawable bgCloseSelected;
    public Drawable bgCloseUnselected;
    public Drawable bgOpenSelected;
    public Drawable bgOpenUnselected;

    public boolean mIsSelected;


    public MicroView(Context context) {
        super(context);
    }

    public MicroView(Context context, AttributeSet set) {
        super(context, set);
    }

    public MicroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        changeBg();
    }

    /**
     * Only stores the drawables. The background does not change until setIsOpen or setSelected
     * runs.
     */
    public void setCloseDrawable(int selected, int unselected) {
        bgCloseSelected = getResources().getDrawable(selected);
        bgCloseUnselected = getResources().getDrawable(unselected);
    }

    public void setOpenDrawable(int selected, int unselected) {
        bgOpenSelected = getResources().getDrawable(selected);
        bgOpenUnselected = getResources().getDrawable(unselected);
    }


    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
        changeBg();
    }

    /**
     * If the drawable for the current combination of flags was never set, setBackground receives
     * null and the background is removed.
     */
    private void changeBg() {
        Drawable bg;
        if (isOpen) {
            bg = mIsSelected ? bgOpenSelected : bgOpenUnselected;
        } else {
            bg = mIsSelected ? bgCloseSelected : bgCloseUnselected;
        }
        this.setBackground(bg);
    }
}
