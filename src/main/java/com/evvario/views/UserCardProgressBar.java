/*
 * A compound view that shows progress between two score thresholds. It has a bar with an icon that
 * moves along it, the first and next images at its two ends, and a current/upper score label. The
 * constructors inflate the layout and keep references to its children. setValue then fills all of
 * them from one WealthInfo.
 */
package com.evvario.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.entity.WealthInfo;
import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.manager.ImageLoadManager;

public class UserCardProgressBar extends RelativeLayout {
    public Context mContext;
    public ProgressBar progress;
    public ImageView progressIcon;
    public ImageView iv_first;
    public ImageView iv_last;
    public TextView tv_progress;

    public UserCardProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public UserCardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserCardProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_user_card_progressbar, this, true);
        progress = findViewById(R.id.user_card_progress);
        progressIcon = findViewById(R.id.iv_user_card_progress_icon);
        iv_first = findViewById(R.id.iv_first);
        iv_last = findViewById(R.id.iv_last);
        tv_progress = findViewById(R.id.tv_progress);
    }

    public void setValue(int type, WealthInfo info) {
        // Type 0 selects the star icon and star bar drawable; any other value selects the moon
        // ones.
        if (type == 0) {
            ImageLoadManager.loadImage(mContext, R.drawable.icon_progress_star, progressIcon);
            progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.user_card_star_progress_bg));
        } else {
            ImageLoadManager.loadImage(mContext, R.drawable.icon_progress_moon, progressIcon);
            progress.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.user_card_moon_progress_bg));
        }
        ImageLoadManager.loadImageNoCrop(mContext, info.getFirst_image(), iv_first);
        ImageLoadManager.loadImageNoCrop(mContext, info.getNext_image(), iv_last);
        // The fraction of the way from score to score_up. With current 150, score 100 and score_up
        // 200, it gives 0.5 and a progress of 50.
        float percent = (info.getCurrentScore() - info.getScore()) / (float) (info.getScore_up() - info.getScore());
        progress.setProgress((int) (percent * 100));
        // Reads the laid-out width, so this must run after layout. The division is integer
        // division: a width of 301 gives 100 * 2 = 200 before the dip2px offsets are subtracted.
        float totalWidth = getWidth() / 3 * 2 - DensityUtil.dip2px(26);
        float barWidth = getWidth() / 3 * 2 - DensityUtil.dip2px(19);
        float imageWidth = DensityUtil.dip2px(2);
        // The icon's start margin follows the filled part of the bar, pulled back by imageWidth.
        // It is then clamped between 0 and totalWidth so the icon stays on the bar.
        float moveWidth = percent * barWidth - imageWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressIcon.getLayoutParams();
        if (moveWidth < 0) {
            moveWidth = 0;
        }
        if (moveWidth > totalWidth) {
            moveWidth = totalWidth;
        }
        layoutParams.setMarginStart((int) moveWidth);
        progressIcon.setLayoutParams(layoutParams);
        tv_progress.setText(info.getCurrentScore() + "/" + info.getScore_up());
    }
}
