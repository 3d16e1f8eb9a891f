/*
 * Draws a pager indicator as a stroked arc that glides between tabs of a MagicIndicator navigator.
 * onPositionDataProvide stores the tabs' bounds. Each onPageScrolled call places mLineRect between
 * the tab being left and the next one, using the chosen mode, the offsets and the interpolators.
 * The same call can blend the paint colour. onDraw then strokes an arc inside that rectangle.
 * Until position data arrives, nothing is computed and the rectangle stays empty.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class CircleLinePagerIndicator extends View implements IPagerIndicator {
    /**
     * MODE_MATCH_EDGE spans the whole tab inset by mXOffset, MODE_WRAP_CONTENT spans the tab's
     * content bounds inset by mXOffset, and MODE_EXACTLY centres a band mLineWidth wide in the
     * tab.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    public float mLineHeight;
    public float mLineWidth;
    public float mRoundRadius;
    public float mXOffset;
    public float mYOffset;
    /**
     * Defaults to 0, which is MODE_MATCH_EDGE.
     */
    public int mMode;
    /**
     * The start interpolator moves the left edge and the end interpolator moves the right edge;
     * giving them different curves stretches the arc during a swipe.
     */
    public Interpolator mStartInterpolator = new LinearInterpolator();
    public Interpolator mEndInterpolator = new LinearInterpolator();
    public Paint mPaint;
    public List<PositionData> mPositionDataList;
    /**
     * Written by onPageScrolled and read by onDraw; it is the bounding oval of the arc.
     */
    public RectF mLineRect = new RectF();
    /**
     * When null or empty, the paint keeps whatever colour it already has.
     */
    public List<Integer> mColors;

    public CircleLinePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style with a 5 px width, so the arc is drawn as a curved line rather than a
        // filled shape.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mLineHeight = UIUtil.dip2px(context, 4.0);
        mLineWidth = UIUtil.dip2px(context, 10.0);
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public int getMode() {
        return mMode;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Angles run clockwise from the 3 o'clock direction, so a -160° sweep from 170° passes
        // through 90° (the bottom) to 10°. This gives a downward-bulging curve, and useCenter
        // false avoids lines to the centre.
        canvas.drawArc(mLineRect,170,-160,false,mPaint);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // No tab bounds yet, so the rectangle and colour are left unchanged.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }

        // 计算颜色
        if (mColors != null && mColors.size() > 0) {
            // Colours cycle by tab index. With 3 colours at position 4, the blend runs from colour
            // 1 to colour 2 as positionOffset goes from 0 to 1.
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            int color = ArgbEvaluatorHolder.eval(positionOffset, currentColor, nextColor);
            mPaint.setColor(color);
        }

        // 计算锚点位置
        PositionData current = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position);
        PositionData next = FragmentContainerHelper.getImitativePositionData(mPositionDataList, position + 1);

        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        if (mMode == MODE_MATCH_EDGE) {
            leftX = current.mLeft + mXOffset;
            nextLeftX = next.mLeft + mXOffset;
            rightX = current.mRight - mXOffset;
            nextRightX = next.mRight - mXOffset;
        } else if (mMode != MODE_WRAP_CONTENT) {
            leftX = current.mLeft + (current.width() - mLineWidth) / 2;
            nextLeftX = next.mLeft + (next.width() - mLineWidth) / 2;
            rightX = current.mLeft + (current.width() + mLineWidth) / 2;
            nextRightX = next.mLeft + (next.width() + mLineWidth) / 2;
        } else {
            leftX = current.mContentLeft + mXOffset;
            nextLeftX = next.mContentLeft + mXOffset;
            rightX = current.mContentRight - mXOffset;
            nextRightX = next.mContentRight - mXOffset;
        }

        // Each edge moves from the current tab toward the next by the interpolated offset. With
        // linear interpolation, offset 0.5, leftX 120 and nextLeftX 220, left becomes 170.
        mLineRect.left = leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset);
        // The rectangle sits at the bottom of the view, raised by mYOffset, and is mLineHeight
        // tall.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    /**
     * The varargs array becomes a fixed-size list, so later colour changes need another call here.
     */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
        // A null interpolator is replaced by a linear one, so onPageScrolled never calls through
        // null.
        if (mEndInterpolator == null) {
            mEndInterpolator = new LinearInterpolator();
        }
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setMode(int mode) {
        // Any other mode value throws immediately instead of being stored.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
        if (mStartInterpolator == null) {
            mStartInterpolator = new LinearInterpolator();
        }
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }
}
