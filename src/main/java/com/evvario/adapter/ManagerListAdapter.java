/*
 * Binds manager entries through BaseQuickAdapter: level icon, circular avatar, an optional
 * animated avatar frame, nickname and gender icon. Click handling is handed to the adapter's
 * child-click listener, both for the row and for the cancel button.
 */
package com.evvario.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.entity.ManagerListInfo;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

public class ManagerListAdapter extends BaseQuickAdapter<ManagerListInfo.ManagerBean, BaseViewHolder> {

    public ManagerListAdapter(int layoutResId, List<ManagerListInfo.ManagerBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final ManagerListInfo.ManagerBean managerBean) {
        ImageView ivLevel = baseViewHolder.getView(R.id.iv_manager_level);
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_manager_avatar);
        SVGAImageView svgaFrame = baseViewHolder.getView(R.id.svga_manager_avatar_frame);
        TextView tvName = baseViewHolder.getView(R.id.tv_manager_nickname);
        ImageView ivGender = baseViewHolder.getView(R.id.iv_manager_gender);
        TextView tvCancel = baseViewHolder.getView(R.id.tv_manager_cancel);

        ImageLoadManager.loadImage(managerBean.getLevelUrl(), ivLevel);
        ImageLoadManager.loadImageCircle(managerBean.getAvatar(), ivAvatar);

        // The SVGA frame is loaded only for a non-empty URL. Hiding it otherwise keeps a reused
        // row from showing another manager's frame.
        if (!TextUtils.isEmpty(managerBean.getAvatarFrameUrl())) {
            svgaFrame.setVisibility(View.VISIBLE);
            ImageLoadManager.loadSVGAURLImage(mContext, managerBean.getAvatarFrameUrl(), svgaFrame);
        } else {
            svgaFrame.setVisibility(View.GONE);
        }

        tvName.setText(managerBean.getNickname());
        // Gender 0 hides the icon, 1 shows the male icon and any other value shows the female one.
        if (managerBean.getGender() == 0) {
            ivGender.setVisibility(View.GONE);
        } else {
            ivGender.setVisibility(View.VISIBLE);
            ivGender.setImageResource(managerBean.getGender() == 1 ?
                    R.drawable.icon_sex_male : R.drawable.icon_sex_female);
        }
        // Registering these ids sends taps on the row content and on the cancel button to the
        // child-click listener set on this adapter, which tells them apart by view id.
        baseViewHolder.addOnClickListener(R.id.rl_manager_content);
        baseViewHolder.addOnClickListener(R.id.tv_manager_cancel);
    }
}
