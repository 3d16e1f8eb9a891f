/*
 * Turns a banner tap into navigation: the poster's action is parsed by CustomUrlUtil into an
 * Intent, and that Intent is started from the hosting activity.
 */
package com.evvario.adapter;

import android.content.Intent;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evvario.common.base.BaseActivity;
import com.evvario.entity.Posters;
import com.evvario.utils.CustomUrlUtil;

public class BGABannerDelegate implements BGABanner.Delegate<RelativeLayout, Posters> {

    public BaseActivity context;

    //banner在首页中的位置_顶部
    public static int HALLTOP = 0;
    //banner在首页中的位置_中部
    public static int HALLMIDDLE = 1;

    public int tag;

    public BGABannerDelegate(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, Posters model, int position) {

        // jump stays null if parsing throws or returns nothing, and then the tap does nothing.
        Intent jump = null;
        try {
            jump = CustomUrlUtil.parseUrl(model.getAction(),context,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jump != null) {
            CustomUrlUtil.startActivity(context,jump);
        }
    }


}
