/*
 * Fills each banner page by loading the poster's image into iv_banner with rounded corners of 20,
 * using image_error_bg as both the placeholder and the error image.
 */
package com.evvario.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evvario.entity.Posters;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

public class BGABannerAdapter implements BGABanner.Adapter<RelativeLayout, Posters> {

    public Context context;

    public BGABannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void fillBannerItem(BGABanner banner, RelativeLayout view, Posters model, int position) {
        ImageView ivBanner = view.findViewById(R.id.iv_banner);
        ImageLoadManager.loadImageRoundRect(context, model.getnImage(), 20, R.drawable.image_error_bg, R.drawable.image_error_bg, ivBanner);
    }
}
