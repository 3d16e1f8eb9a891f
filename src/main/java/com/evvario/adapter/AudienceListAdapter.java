/*
 * Binds each member row of an audience list and keeps each row's avatar-frame animation in step
 * with its life on screen. The header above a row depends on its position and on anchorUid. Row 0
 * gets a host or user-list header, and row 1 gets the user-list header only when row 0 held the
 * host. That fact is passed from one bind to the next through firstIsAnchor. setAnchorUid and
 * setMyUid should be called before rows bind, since both uids are read on every bind.
 */
package com.evvario.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.entity.AudienceListInfo;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

public class AudienceListAdapter extends BaseQuickAdapter<AudienceListInfo.UserBean, BaseViewHolder> {

  /**
   * Written when row 0 binds and read when row 1 binds. It starts true, so row 1 shows the
   * user-list header if it binds before row 0 ever has.
   */
  public boolean firstIsAnchor = true;
  public int myUid, anchorUid;

  public AudienceListAdapter(int layoutResId,
      List<AudienceListInfo.UserBean> data) {
    super(layoutResId, data);
  }

  @Override public void convert(BaseViewHolder holder, AudienceListInfo.UserBean item) {
    if (item == null) return;
    LinearLayout llAudienceIdentity = holder.getView(R.id.ll_audience_identity);
    ImageView ivAudienceIdentity = holder.getView(R.id.iv_audience_identity);
    TextView tvAudienceIdentity = holder.getView(R.id.tv_audience_identity);
    ImageView ivAudienceLevel = holder.getView(R.id.iv_audience_level);
    ImageView ivAudienceAvatar = holder.getView(R.id.iv_audience_avatar);
    SVGAImageView ivAudienceAvatarFrame = holder.getView(R.id.svga_audience_avatar_frame);
    TextView tvAudienceNickname = holder.getView(R.id.tv_audience_nickname);
    ImageView ivAudienceGender = holder.getView(R.id.iv_audience_gender);
    TextView tvAudienceChat = holder.getView(R.id.tv_audience_chat);

    // The header choice uses the holder's layout position, not the item's index in data.
    int position = holder.getLayoutPosition();
    if (position == 0) {
      if (anchorUid == item.getUid()) {
        firstIsAnchor = true;
        llAudienceIdentity.setVisibility(View.VISIBLE);
        ivAudienceIdentity.setImageResource(R.mipmap.audience_anchor);
        tvAudienceIdentity.setText(R.string.host);
      } else {
        firstIsAnchor = false;
        llAudienceIdentity.setVisibility(View.VISIBLE);
        ivAudienceIdentity.setImageResource(R.mipmap.audience_user);
        tvAudienceIdentity.setText(R.string.user_list);
      }
    } else if (position == 1 && firstIsAnchor) {
      llAudienceIdentity.setVisibility(View.VISIBLE);
      ivAudienceIdentity.setImageResource(R.mipmap.audience_user);
      tvAudienceIdentity.setText(R.string.user_list);
    } else {
      llAudienceIdentity.setVisibility(View.GONE);
    }

    // The host's row shows its level image; every other row shows the credit image.
    ImageLoadManager.loadImage(
        anchorUid == item.getUid() ? item.getLevelUrl() : item.getCreditUrl(),
        ivAudienceLevel);
    ImageLoadManager.loadImageCircle(item.getAvatar(), ivAudienceAvatar);

    // With no frame url the SVGA view is hidden and stopped, so a reused row does not keep
    // animating the previous member's frame.
    if (!TextUtils.isEmpty(item.getAvatarFrameUrl())) {
      ivAudienceAvatarFrame.setVisibility(View.VISIBLE);
      ImageLoadManager.loadSVGAURLImage(mContext, item.getAvatarFrameUrl(),
          ivAudienceAvatarFrame);
    } else {
      ivAudienceAvatarFrame.setVisibility(View.GONE);
      ImageLoadManager.stopSVGAImage(ivAudienceAvatarFrame);
    }

    tvAudienceNickname.setText(item.getNickname());

    // Gender 0 hides the icon, 1 shows male, and any other value shows female.
    if (item.getGender() == 0) {
      ivAudienceGender.setVisibility(View.GONE);
    } else {
      ivAudienceGender.setVisibility(View.VISIBLE);
      ivAudienceGender.setImageResource(
          item.getGender() == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
    }

    // The chat button is hidden only on the viewer's own row.
    tvAudienceChat.setVisibility(
        myUid == item.getUid() ? View.GONE : View.VISIBLE);

    // Taps on the row body and on the chat button go to BaseQuickAdapter's child-click listener.
    holder.addOnClickListener(R.id.rl_audience_content);
    holder.addOnClickListener(R.id.tv_audience_chat);
  }

  /**
   * Restarts the frame animation when a row comes back on screen, but only if a drawable was
   * loaded and it is not already running. Any exception is printed and not rethrown.
   */
  @Override public void onViewAttachedToWindow(BaseViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    SVGAImageView ivAudienceAvatarFrame = holder.getView(R.id.svga_audience_avatar_frame);
    if (ivAudienceAvatarFrame.getDrawable() != null) {
      try {
        if (!ivAudienceAvatarFrame.isAnimating()) {
          ivAudienceAvatarFrame.startAnimation();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Stops the frame animation when the holder is recycled, so off-screen rows do not keep playing.
   */
  @Override
  public void onViewRecycled(BaseViewHolder holder) {
    super.onViewRecycled(holder);
    SVGAImageView ivAudienceAvatarFrame = holder.getView(R.id.svga_audience_avatar_frame);
    ImageLoadManager.stopSVGAImage(ivAudienceAvatarFrame);
  }

  public void setAnchorUid(int anchorUid) {
    this.anchorUid = anchorUid;
  }

  public void setMyUid(int myUid) {
    this.myUid = myUid;
  }
}
