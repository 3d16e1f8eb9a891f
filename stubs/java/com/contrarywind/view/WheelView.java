// Stand-in for the contrarywind WheelView (not the real library): shows the adapter's items in rows around the
// selected one; a vertical drag or a tap on a row changes the selection and tells the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic = true;
    private int mSelectedItem;
    private int mSelectedAtDown;
    private float mDownY, mLastY;
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint();
    private final float mItemHeight;

    /**
     * The attrs reach only View here, while the library's WheelView reads its text size and colors
     * from them, so this stub always draws 18sp text in fixed colors.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        mPaintCenter.setTextSize(textSize);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setColor(0xFF2A2A2A);
        mPaintOuter.setTextSize(textSize);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintOuter.setColor(0xFFA8A8A8);
        mPaintDivider.setColor(0xFFD5D5D5);
        mItemHeight = textSize * 2;
    }

    public final void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mSelectedItem = 0;
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * 循环时取模, 否则越界返回 -1
     */
    private int indexAt(int index) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (mCyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private String textAt(int index) {
        Object item = mAdapter.getItem(index);
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaintDivider);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaintDivider);
        for (int row = -VISIBLE_ROWS / 2; row <= VISIBLE_ROWS / 2; row++) {
            int index = indexAt(mSelectedItem + row);
            if (index < 0) {
                continue;
            }
            Paint paint = row == 0 ? mPaintCenter : mPaintOuter;
            float baseline = centerY + row * mItemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textAt(index), getWidth() / 2f, baseline, paint);
        }
    }

    private void moveBy(int rows) {
        int index = indexAt(mSelectedItem + rows);
        if (index < 0) {
            // 不循环时停在首项或末项
            index = mSelectedItem + rows < 0 ? 0 : count() - 1;
        }
        mSelectedItem = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mSelectedAtDown = mSelectedItem;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指下移一行, 显示上一项
                int rows = (int) ((mLastY - event.getY()) / mItemHeight);
                if (rows != 0) {
                    mLastY -= rows * mItemHeight;
                    moveBy(rows);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - mDownY) < mItemHeight / 2) {
                    // 点击某一行则选中该行
                    moveBy(Math.round((event.getY() - getHeight() / 2f) / mItemHeight));
                }
                // The listener fires at once on finger up; the library calls it from a delayed
                // post after scrolling stops.
                if (mSelectedItem != mSelectedAtDown && mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(mSelectedItem);
                }
                break;
        }
        return true;
    }
}
