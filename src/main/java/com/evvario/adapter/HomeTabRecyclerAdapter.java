/*
 * Binds theme-room entries into square cards for a two-column list. It builds on the project's
 * BaseAdapter, which asks it for the layout id, the holder and the per-item binding. Card size
 * comes from imageWidth, fixed at construction, and each holder's container is given that size
 * when the holder is created.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvario.utils.StatusBarHelper;

import com.evvario.adapter.vh.HomeTabViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.ArrayList;

public class HomeTabRecyclerAdapter extends BaseAdapter<ThemeRoomInfo, HomeTabViewHolder> {

    /**
     * Two columns with three 6dp gaps. For example, if the screen width is 1080 and 6dp is 18px, the result
     * is (1080 - 54) / 2 = 513. It is computed once, when the adapter is created.
     */
    public int imageWidth = (StatusBarHelper.getScreenWidth() - 3 * DensityUtil.dip2px(6)) / 2;

    public HomeTabRecyclerAdapter(Context context, ArrayList<ThemeRoomInfo> lists) {
        super(context, lists);
    }

    @Override
    public void onBindData(HomeTabViewHolder baseHolder, ThemeRoomInfo themeRoomInfo, int position) {
        // The cover is drawn with rounded corners of radius 22, with the default cover image as
        // both placeholder and error image.
        ImageLoadManager.loadImageRoundRect(mContext, themeRoomInfo.getBig_avatar(), 22, R.drawable.default_cover_photo,
                R.drawable.default_cover_photo, baseHolder.image);
        ImageLoadManager.loadImageNoCrop(mContext,themeRoomInfo.getLevel_url(),baseHolder.level);
        // Uses the level URL when present; otherwise it uses a URL that Utils.getStarUrl builds
        // from the numeric level.
        ImageLoadManager.loadImageNoCrop(mContext,themeRoomInfo.getLevel_url()!=null? themeRoomInfo.getLevel_url():Utils.getStarUrl(themeRoomInfo.getLevel()),baseHolder.level);
        baseHolder.nickname.setText(themeRoomInfo.getNickname());
        // Concatenating with an empty string turns the int into text; passing the int straight to
        // setText would treat it as a string resource id.
        baseHolder.audienceNum.setText("" + themeRoomInfo.getMember_num());
        // Only status 1 shows the live icon. Any other value hides it, which also resets a reused
        // holder.
        if (themeRoomInfo.getLive_status() == 1) {
            baseHolder.liveStatus.setVisibility(View.VISIBLE);
            ImageLoadManager.loadImage(mContext,R.drawable.icon_live_on,baseHolder.liveStatus);
        } else {
            baseHolder.liveStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeTabViewHolder onCreateHolder(View view) {
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_relative);
        // Square params, with width and height both set to imageWidth and a 3dp margin on every
        // side, replace the container's layout params once per holder.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        params.setMargins(DensityUtil.dip2px(3), DensityUtil.dip2px(3), DensityUtil.dip2px(3), DensityUtil.dip2px(3));
        rl.setLayoutParams(params);
        return new HomeTabViewHolder(view);
    }

    @Override
    public int onBindLayout() {
        return R.layout.layout_home_tag_adapter;
    }
}
