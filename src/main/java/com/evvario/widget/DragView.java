/*
 * Lets a view be dragged within its parent and, on release, snaps it to the nearer left or right
 * edge; a touch that never moves past the touch slop counts as a click. The position where the
 * view stops goes into static fields shared by every instance, and a REFRESH_LOCATION
 * GlobalMsgEvent is posted on the default EventBus. refreshViewLocation moves an instance to that
 * stored position. A child can take a press until the finger moves past the slop, after which the
 * parent intercepts and drags.
 */
package com.evvario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvario.event.GlobalMsgEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 可拖动的小窗口(最小化的房间)：拖动后贴到左右边缘，位置在所有页面间共用；点一下回调点击
 */
public class DragView extends RelativeLayout {

    /**
     * 上次拖动停下的位置，-1 表示没拖过(用布局里的位置)
     */
    public static float sLastX = -1;
    public static float sLastY = -1;

    public int mTouchSlop;
    public float mDownRawX, mDownRawY;
    public float mDownX, mDownY;
    public boolean mIsDragging;
    public OnDragViewClickListener mOnDragViewClickListener;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragViewClickListener(OnDragViewClickListener listener) {
        this.mOnDragViewClickListener = listener;
    }

    /**
     * 移到上次拖动停下的位置
     */
    public void refreshViewLocation() {
        if (sLastX < 0 || sLastY < 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Deferred through post so it runs after the current message, when a freshly
                // attached view is more likely laid out and moveTo can clamp to the parent's size.
                moveTo(sLastX, sLastY);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the start here matters when a child takes the press: onTouchEvent then
                // never sees ACTION_DOWN, and the drag measures from these values.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 子控件(关闭按钮)按下后移动超过阈值时改为拖动
                if (Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop) {
                    mIsDragging = true;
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Offsets use raw screen coordinates from the press point, because the view's own
                // coordinates shift as it moves; the new position is the start position plus that
                // offset.
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mIsDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    moveTo(mDownX + dx, mDownY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release without dragging is the click; a cancelled gesture never clicks.
                if (mIsDragging) {
                    stickToEdge();
                } else if (mOnDragViewClickListener != null) {
                    mOnDragViewClickListener.onDragViewClick(this);
                }
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mIsDragging) {
                    stickToEdge();
                }
                mIsDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startTouch(MotionEvent event) {
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        mDownX = getX();
        mDownY = getY();
        mIsDragging = false;
    }

    /**
     * 移动到 (x, y)，不超出父布局
     */
    private void moveTo(float x, float y) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null && parent.getWidth() > 0 && parent.getHeight() > 0) {
            // Keeps the whole view inside the parent; before the parent has a size, no clamping
            // happens.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }

    /**
     * 松手后贴到较近的左/右边缘，记住位置并通知其他页面的小窗口
     */
    private void stickToEdge() {
        View parent = (View) getParent();
        float x = getX();
        if (parent != null && parent.getWidth() > 0) {
            // Compares the view's centre with the parent's: with a parent 1080 wide and a view 200
            // wide at x 500, the view's centre is 600, right of 540, so x becomes 880.
            x = x + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        }
        moveTo(x, getY());
        sLastX = getX();
        sLastY = getY();
        EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.REFRESH_LOCATION));
    }

    public interface OnDragViewClickListener {
        void onDragViewClick(View view);
    }
}
