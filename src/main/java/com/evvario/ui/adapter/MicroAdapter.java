/*
 * Binds each MicroBean to a mic-seat cell in a BaseQuickAdapter list. An occupied seat (status 1)
 * shows the user's avatar, optional SVGA avatar frame, seat number and a speaking animation. Other
 * seats show a "号麦位" label and a free or closed icon. Every cell also shows the gift coin total, a
 * muted icon and a heat-type icon. onDestroy sets isCloseAllSVGA and redraws, which stops the
 * speaking animations in every bound cell.
 */
package com.evvario.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.MicroBean;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

/**
 * Desc: 麦的适配器
 */
public class MicroAdapter extends BaseQuickAdapter<MicroBean, BaseViewHolder> {
    /**
     * Once true, convert stops and hides the speaking animation for occupied seats and never
     * starts it again.
     */
    public boolean isCloseAllSVGA = false;

    public MicroAdapter(int layoutResId, List<MicroBean> data) {
        super(layoutResId, data);
    }


    /**
     * 是否包含用户ID
     */
    public boolean containsUser(int memberUID) {
        // Scans every seat in order and returns true on the first memberUid match, so it costs
        // time in proportion to the seat count.
        List<MicroBean> microBeans = getData();
        for (MicroBean microBean : microBeans) {
            if (microBean.getMemberUid() == memberUID) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(BaseViewHolder helper, MicroBean item) {
        //麦位
        final RelativeLayout rlItem = helper.getView(R.id.rl_micro_item);
        final ImageView ivMicrophone = helper.getView(R.id.iv_microphone);
        SVGAImageView ivAvatarFrame = helper.getView(R.id.iv_micro_avatar_frame); //头像框
        SVGAImageView ivLiving = helper.getView(R.id.iv_micro_living); //正在讲话
        TextView tvGiftCoinAmount = helper.getView(R.id.tv_gift_coin_amount); //收到礼物的数量
        TextView tvMicroPosition = helper.getView(R.id.tv_micro_position); //麦位号
        TextView tvMicroNickname = helper.getView(R.id.tv_micro_nickname); //昵称
        ImageView ivMicrophoneAudioClose = helper.getView(R.id.iv_microphone_audio_close); //麦是否关闭
        final ImageView ivUserHeat = helper.getView(R.id.iv_user_heat); //冰火类型图标

        //麦位状态 1为用户占用 2显示关闭图标 3显示空闲图标
        if (item.getSeatStatus() == 1) {
            if (isCloseAllSVGA) {
                ImageLoadManager.stopSVGAImage(ivLiving);
                ivLiving.setVisibility(View.GONE);
            }
            tvMicroNickname.setText(item.getMemberNickname()); //昵称
            tvMicroPosition.setVisibility(View.VISIBLE);
            // The seat number comes from the layout position, so the first cell shows "1".
            tvMicroPosition.setText((helper.getLayoutPosition() + 1) + ""); //麦位号

            //头像
            ImageLoadManager.loadImageCircle(EvvaRioApp.getContext(), item.getMemberAvatar(), ivMicrophone);
            //头像框
            if (!TextUtils.isEmpty(item.getAvatarFrameUrl())) {
                //判断是否保留头像框
                if (!item.isKeepAvatarFrame()) {
                    // When keepAvatarFrame is false this uses the NoReload loader. When it is
                    // true, loadSVGAURLImage is used instead.
                    ImageLoadManager.loadSVGAURLNoReloadImage(mContext, item.getAvatarFrameUrl(), ivAvatarFrame);
                } else {
                    //读取SVGA图资源
                    ImageLoadManager.loadSVGAURLImage(mContext, item.getAvatarFrameUrl(), ivAvatarFrame);
                }
                ivAvatarFrame.setVisibility(View.VISIBLE);
            } else {
                // The animation is stopped and the image cleared before hiding, so a recycled cell
                // does not keep showing the previous user's frame.
                ImageLoadManager.stopSVGAImage(ivAvatarFrame);
                ivAvatarFrame.setImageResource(0);
                ivAvatarFrame.setVisibility(View.GONE);
            }

            //语音
            if (!isCloseAllSVGA && item.isSpeaking() && item.isVoiceOpen()) {
                //加载svga
                ImageLoadManager.loadSVGAImage(mContext, "audioroom/audio_room_speaking.svga", ivLiving);
                ivLiving.setVisibility(View.VISIBLE);
            } else {
                ImageLoadManager.stopSVGAImage(ivLiving);
                ivLiving.setVisibility(View.GONE);
            }
        } else {
            ImageLoadManager.stopSVGAImage(ivAvatarFrame);
            ivAvatarFrame.setImageResource(0);
            ivAvatarFrame.setVisibility(View.GONE);
            // An empty or closed seat at layout position 4 is labeled "5号麦位".
            tvMicroNickname.setText((helper.getLayoutPosition() + 1) + "号麦位");
            tvMicroPosition.setVisibility(View.GONE);

            ivLiving.setVisibility(View.GONE);
            // Status 3 shows the free icon and status 2 the closed icon. Any other value leaves
            // whatever image the recycled view already had.
            if (item.getSeatStatus() == 3) {
                ivMicrophone.setImageResource(R.mipmap.micro_free);
            } else if (item.getSeatStatus() == 2) {
                ivMicrophone.setImageResource(R.mipmap.micro_close);
            }
        }

        //收到的数量
        tvGiftCoinAmount.setText(item.getGiftCoinAmount() + "");
        // A positive coin total gets the gradient background, and zero or less gets the dark
        // background.
        tvGiftCoinAmount.setBackgroundResource(item.getGiftCoinAmount() > 0 ? R.drawable.shape_round_gradual : R.drawable.shape_round_black_30);

        //麦是否关闭
        if(!item.isVoiceOpen() && item.getSeatStatus() == 1){
            ivMicrophoneAudioClose.setVisibility(View.VISIBLE);
        } else {
            ivMicrophoneAudioClose.setVisibility(View.GONE);
        }
        //冰火类型
        if (item.getHeatType() > 0) {
            ImageLoadManager.loadImage(ResourceManager.getRoomPkHeat(item.getHeatType()), ivUserHeat);
        } else { //清空
            ivUserHeat.setImageResource(0);
        }

        // Taps on the avatar and the nickname are reported through BaseQuickAdapter's child-click
        // callback with the item's position.
        helper.addOnClickListener(R.id.iv_microphone);
        helper.addOnClickListener(R.id.tv_micro_nickname);
    }


    /**
     * 停止所有讲话动画并刷新
     */
    public void onDestroy() {
        // Setting the flag before the refresh makes every rebind take the stop-and-hide path for
        // the speaking animation.
        isCloseAllSVGA = true;
        notifyDataSetChanged();
    }
}
