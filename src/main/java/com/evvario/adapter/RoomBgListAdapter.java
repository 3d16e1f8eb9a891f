/*
 * Binds each room background entry into a list row. The image loads with 10dp rounded corners, and
 * the entry marked selected gets a purple stroke outline.
 */
package com.evvario.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvario.entity.ResRoomBgInfo;
import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

public class RoomBgListAdapter extends BaseQuickAdapter<ResRoomBgInfo, BaseViewHolder> {

    public RoomBgListAdapter(int layoutResId, List<ResRoomBgInfo> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ResRoomBgInfo item) {
        ImageView iv_room_bg = helper.getView(R.id.iv_room_bg);
        ImageLoadManager.loadImageRoundRect(mContext, item.getUrl(), DensityUtil.dip2px(10),iv_room_bg);
        // Resource 0 clears the background, so a recycled row that was selected before loses its
        // outline when bound to an unselected entry.
        iv_room_bg.setBackgroundResource(item.isSelected() ? R.drawable.shape_purple_round_stroke : 0);
    }

}
