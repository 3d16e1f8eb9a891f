/*
 * A pager tab title that keeps the base class's color transition and also switches its font
 * weight: bold while its tab is selected, normal once it is deselected.
 */
package com.evvario.views.room;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class GiftListTitleText extends ColorTransitionPagerTitleView {

    public float mMinScale = 0.75f;

    public GiftListTitleText(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // The base class applies the deselected color first, so only the typeface changes here.
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
