/*
 * Shows a one-line message that flies across the screen in three chained translate animations,
 * then cleans up. First a fast entry moves it from the screen edge to mid-screen. Next a slower
 * pass moves it by its own width. Last, a fast exit carries it off the far edge, after which the
 * container is emptied and the callback is told. initView and setDuration must come before
 * beginAnimation, which reads the container, the screen width and both durations. In RTL every x
 * offset is negated, mirroring the path.
 */
package com.evvario.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.evvario.utils.Utils;

public class GlobalMsgFlyTextView extends AppCompatTextView {


    public FrameLayout mContainer;

    public SpannableStringBuilder mSpanned;

    /**
     * The screen width in pixels from the display metrics, not the container's width.
     */
    public int mParentWidth;

    public int mFastDuration;

    public int mNormalDuration;

    /**
     * The text's natural width, which sets how far the middle and exit phases travel.
     */
    public int mMeasuredWidth;

    public FlyEffectViewCallback mCallback;

    public GlobalMsgFlyTextView(Context context) {
        super(context);
        init();
    }

    private Animation getEnterTranslateAnimation() {
        TranslateAnimation ta;
        if (Utils.isRTL()) {
            // LTR example with a 1080 px screen and 300 px text: entry 1080→540, middle 540→240,
            // exit 240→-300. Each phase starts where the last one ended, so the motion looks
            // continuous.
            ta = new TranslateAnimation(-mParentWidth, -mParentWidth / 2, 0, 0);
        } else {
            ta = new TranslateAnimation(mParentWidth, mParentWidth / 2, 0, 0);
        }
        ta.setDuration(mFastDuration);
        return ta;
    }

    private Animation getExitTranslateAnimation() {
        TranslateAnimation ta;
        if (Utils.isRTL()) {
            ta = new TranslateAnimation(-mParentWidth / 2 + mMeasuredWidth, mMeasuredWidth, 0, 0);
        } else {
            ta = new TranslateAnimation(mParentWidth / 2 - mMeasuredWidth, -mMeasuredWidth, 0, 0);
        }
        ta.setDuration(mFastDuration);
        return ta;
    }

    private Animation getNormalTranslateAnimation() {
        TranslateAnimation ta;
        if (Utils.isRTL()) {
            ta = new TranslateAnimation(-mParentWidth / 2, -mParentWidth / 2 + mMeasuredWidth, 0, 0);
        } else {
            ta = new TranslateAnimation(mParentWidth / 2, mParentWidth / 2 - mMeasuredWidth, 0, 0);
        }
        ta.setDuration(mNormalDuration);
        return ta;
    }

    private void init() {
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
        // The text direction follows the locale, in line with the RTL branches in the animations.
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }

    public void beginAnimation(SpannableStringBuilder spannedText) {
        mSpanned = spannedText;
        setText(mSpanned);
        // A zero spec is UNSPECIFIED, so the single line is measured at its full width without any
        // limit.
        measure(0, 0);
        mMeasuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mMeasuredWidth, measuredHeight);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Adds itself to the container each run; Android rejects adding a view that still has a
        // parent.
        mContainer.addView(this, params);
        Animation al = getEnterTranslateAnimation();
        al.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the entry ends, the middle phase starts.
                beginNormalAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(al);
    }

    public void beginExitAnimation() {
        Animation al = getExitTranslateAnimation();
        al.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clears every child of the container, not just this view, before reporting
                // completion.
                mContainer.removeAllViews();
                if (mCallback != null) {
                    mCallback.flyAnimationFinish(GlobalMsgFlyTextView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(al);
    }

    public void beginNormalAnimation() {
        Animation al = getNormalTranslateAnimation();
        al.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the middle phase ends, the exit phase starts.
                beginExitAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(al);

    }

    public void initView(FrameLayout container, FlyEffectViewCallback callback) {
        mContainer = container;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mParentWidth = dm.widthPixels;
        mCallback = callback;
    }

    public void setDuration(int fastDuration, int normalDuration) {
        mFastDuration = fastDuration;
        mNormalDuration = normalDuration;
    }

    /**
     * Tells the owner that this view's exit has finished and it has been removed.
     */
    public interface FlyEffectViewCallback {
        void flyAnimationFinish(GlobalMsgFlyTextView view);
    }
}
