/*
 * A vertical container that puts a header row, with a progress bar and status text, above its
 * content and hides the header with a negative top margin equal to its height. A downward drag
 * that starts while the first content child cannot scroll up is intercepted and moves the header
 * by half the finger distance. Releasing with the header fully shown switches to REFRESHING, pins
 * the header and calls the refresh listener; otherwise the header hides again. While REFRESHING no
 * touch is handled here, and the header stays open until onHeaderRefreshComplete is called.
 */
package com.evvario.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvario.utils.DensityUtil;

/**
 * 下拉刷新容器：内容(布局里的子控件)滚到顶部后继续下拉，拉出头部，松手超过头部高度时刷新
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * Header states: mHeaderState starts at PULL_TO_REFRESH, and RELEASE_TO_REFRESH means a
     * release now would refresh.
     */
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;

    public static final String TEXT_PULL = "下拉刷新";
    public static final String TEXT_RELEASE = "松开后刷新";
    public static final String TEXT_REFRESHING = "正在加载...";

    public View mHeaderView;
    public TextView mHeaderTextView;
    public ProgressBar mHeaderProgressBar;
    public int mHeaderViewHeight;
    public int mHeaderState = PULL_TO_REFRESH;
    public int mTouchSlop;
    public float mLastMotionY;
    public float mDownY;
    public boolean mIsPulling;
    public OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added in the constructor, so the header is child 0 and children from the layout follow
        // it; isContentAtTop relies on the content being child 1.
        addHeaderView();
    }

    private void addHeaderView() {
        mHeaderViewHeight = DensityUtil.dip2px(getContext(), 50);
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(getContext());
        int size = DensityUtil.dip2px(getContext(), 20);
        mHeaderProgressBar.setVisibility(GONE);
        header.addView(mHeaderProgressBar, new LayoutParams(size, size));
        mHeaderTextView = new TextView(getContext());
        mHeaderTextView.setText(TEXT_PULL);
        mHeaderTextView.setTextColor(Color.GRAY);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtil.dip2px(getContext(), 8);
        header.addView(mHeaderTextView, textParams);
        mHeaderView = header;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
        // 初始时头部藏在顶部之外
        params.topMargin = -mHeaderViewHeight;
        addView(mHeaderView, 0, params);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.mOnHeaderRefreshListener = listener;
    }

    public void setHeaderBackgroundColor(int color) {
        mHeaderView.setBackgroundColor(color);
    }

    public void setHeaderTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mHeaderTextView.setTextColor(Color.parseColor(color));
    }

    /**
     * 显示头部并回调刷新
     */
    public void headerRefreshing() {
        // Can also be called directly to show the loading state; the listener is called every
        // time.
        mHeaderState = REFRESHING;
        setHeaderTopMargin(0);
        mHeaderTextView.setText(TEXT_REFRESHING);
        mHeaderProgressBar.setVisibility(VISIBLE);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    /**
     * 刷新结束，收起头部
     */
    public void onHeaderRefreshComplete() {
        mHeaderState = PULL_TO_REFRESH;
        setHeaderTopMargin(-mHeaderViewHeight);
        mHeaderTextView.setText(TEXT_PULL);
        mHeaderProgressBar.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // No interception while refreshing, so the content scrolls normally until
        // onHeaderRefreshComplete.
        if (mHeaderState == REFRESHING) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                mLastMotionY = mDownY;
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - mDownY;
                // Pulling starts only on a downward move beyond the touch slop and only when the
                // content is at its top; mLastMotionY is reset here so the slop distance is not
                // added to the pull.
                if (deltaY > mTouchSlop && isContentAtTop()) {
                    mIsPulling = true;
                    mLastMotionY = e.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mHeaderState == REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                mLastMotionY = mDownY;
                // Reached when no child consumed the press; the container then takes the moves
                // itself, without the isContentAtTop check.
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - mLastMotionY;
                mLastMotionY = event.getRawY();
                // 阻尼：手指移动的一半
                int newTopMargin = (int) (getHeaderTopMargin() + deltaY * 0.5f);
                // There is no upper bound, so the header can be pulled past fully shown, leaving a
                // gap above it.
                newTopMargin = Math.max(-mHeaderViewHeight, newTopMargin);
                setHeaderTopMargin(newTopMargin);
                // The text changes only when the state flips, not on every move.
                if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
                    mHeaderState = RELEASE_TO_REFRESH;
                    mHeaderTextView.setText(TEXT_RELEASE);
                } else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
                    mHeaderState = PULL_TO_REFRESH;
                    mHeaderTextView.setText(TEXT_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsPulling = false;
                // A margin of 0 or more means the header was fully visible.
                if (getHeaderTopMargin() >= 0) {
                    headerRefreshing();
                } else {
                    onHeaderRefreshComplete();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 内容控件(头部之后的第一个子控件)是否已滚到顶部
     */
    private boolean isContentAtTop() {
        if (getChildCount() < 2) {
            return true;
        }
        View content = getChildAt(1);
        // canScrollVertically(-1) is true while the view can still scroll up, so its negation
        // means the top is reached.
        return !content.canScrollVertically(-1);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }
}
