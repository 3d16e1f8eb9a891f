/*
 * A ViewPager whose paging can be switched off, and which claims a gesture for paging once the
 * finger moves mostly sideways. With noScroll set, both touch hooks return false, so the pager
 * neither intercepts nor handles events.
 */
package com.evvario.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义ViewPager，可禁止滑动
 */
public class CustomViewPager extends ViewPager {
	public float mDownX;// 点下去的点
	public float mDownY;// 点下去的点
	public float mTouchSlop; // 可以移动的距离
	public boolean noScroll = false;

	public CustomViewPager(Context context) {
		super(context);
		init(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (noScroll) {
			return false;
		} else {
			// ViewPager's own answer comes first and is only ever widened to true below.
			boolean result = super.onInterceptTouchEvent(arg0);
			float x = arg0.getX();
			float y = arg0.getY();
			switch (arg0.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = x;
				mDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets run from the last ACTION_DOWN. With a slop of 16, moving 40 across and
				// 15 down intercepts (half of 40 is 20, above 15); moving 25 down does not.
				float offsetY = Math.abs(y - mDownY);
				float offsetX = Math.abs(x - mDownX);
				// 横向滑动明显大于纵向时拦截
				if (!result && (offsetX > mTouchSlop) && (0.5f * offsetX > offsetY)) {
					result = true;
				}
				break;
			}
			return result;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// A disabled pager also refuses touches that reach it directly.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(arg0);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

}
