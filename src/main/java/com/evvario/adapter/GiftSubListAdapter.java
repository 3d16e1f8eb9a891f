/*
 * Shows a gift contribution ranking. Adapter position 0 is a header that draws the first three
 * entries of giftLists in fixed slots. Every later position is a row for rank 4 and beyond.
 * getItemCount and the position-to-index shift of 2 must stay in step: position p at 1 or above
 * shows giftLists index p + 2, labeled rank p + 3. Tapping any avatar posts a SHOW_PROFILE_DIALOG
 * UserProfileEvent with that entry's uid on EventBus's default bus. Data only grows through
 * addData, which appends and redraws.
 */
package com.evvario.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.entity.GiftListBean;
import com.evvario.event.UserProfileEvent;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GiftSubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public Context context;
  /**
   * Built up by addData; entries are never removed or replaced here.
   */
  public ArrayList<GiftListBean> giftLists = new ArrayList<>();

  public GiftSubListAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // View type 0 (the header) is only ever position 0.
    int viewType = getItemViewType(position);
    if (viewType == 0) {
      // Each header slot is filled only when its entry exists. With fewer than three entries, the
      // remaining slots keep their inflated defaults.
      if (giftLists.size() > 0) {
        ImageLoadManager.loadImageCircle(context, giftLists.get(0).getAvatar(),
            holder.itemView.findViewById(R.id.iv_first_avatar));
        // This lambda reads giftLists.get(0) at tap time, so it posts the uid of whatever entry is
        // first then.
        holder.itemView.findViewById(R.id.iv_first_avatar).setOnClickListener(v -> {
          EventBus.getDefault()
              .post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                  new UserProfileEvent.Data(
                      giftLists.get(0).getUid()
                  )));
        });
        // Loads the SVGA avatar frame, then the nickname, then a sex icon where gender 1 is male
        // and every other value, 0 included, is female.
        ImageLoadManager.loadSVGAURLImage(context, giftLists.get(0).getAvatarFrameUrl(),
            holder.itemView.findViewById(R.id.iv_first_avatar_bg));
        ((TextView) holder.itemView.findViewById(R.id.tv_first_nick_name)).setText(
            giftLists.get(0).getNickname());
        ((ImageView) holder.itemView.findViewById(R.id.iv_first_sex)).setImageResource(
            giftLists.get(0).getGender() == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
        ImageLoadManager.loadImageNoCrop(context, giftLists.get(0).getLevelUrl(),
            holder.itemView.findViewById(R.id.iv_first_grade));
        // The value view is made visible only once an entry fills the slot.
        holder.itemView.findViewById(R.id.tv_first_value).setVisibility(View.VISIBLE);
        ((TextView) holder.itemView.findViewById(R.id.tv_first_value)).setText(
            giftLists.get(0).getContribute());
      }
      // The second slot follows the same steps, using index 1.
      if (giftLists.size() > 1) {
        ImageLoadManager.loadImageCircle(context, giftLists.get(1).getAvatar(),
            holder.itemView.findViewById(R.id.iv_second_avatar));
        holder.itemView.findViewById(R.id.iv_second_avatar).setOnClickListener(v -> {
          EventBus.getDefault()
              .post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                  new UserProfileEvent.Data(
                      giftLists.get(1).getUid()
                  )));
        });
        ImageLoadManager.loadSVGAURLImage(context, giftLists.get(1).getAvatarFrameUrl(),
            holder.itemView.findViewById(R.id.iv_second_avatar_bg));
        ((TextView) holder.itemView.findViewById(R.id.tv_second_nick_name)).setText(
            giftLists.get(1).getNickname());
        ((ImageView) holder.itemView.findViewById(R.id.iv_second_sex)).setImageResource(
            giftLists.get(1).getGender() == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
        ImageLoadManager.loadImageNoCrop(context, giftLists.get(1).getLevelUrl(),
            holder.itemView.findViewById(R.id.iv_second_grade));
        holder.itemView.findViewById(R.id.tv_second_value).setVisibility(View.VISIBLE);
        ((TextView) holder.itemView.findViewById(R.id.tv_second_value)).setText(
            giftLists.get(1).getContribute());
      }
      // The third slot follows the same steps, using index 2.
      if (giftLists.size() > 2) {
        ImageLoadManager.loadImageCircle(context, giftLists.get(2).getAvatar(),
            holder.itemView.findViewById(R.id.iv_third_avatar));
        holder.itemView.findViewById(R.id.iv_third_avatar).setOnClickListener(v -> {
          EventBus.getDefault()
              .post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                  new UserProfileEvent.Data(
                      giftLists.get(2).getUid()
                  )));
        });
        ImageLoadManager.loadSVGAURLImage(context, giftLists.get(2).getAvatarFrameUrl(),
            holder.itemView.findViewById(R.id.iv_third_avatar_bg));
        ((TextView) holder.itemView.findViewById(R.id.tv_third_nick_name)).setText(
            giftLists.get(2).getNickname());
        ((ImageView) holder.itemView.findViewById(R.id.iv_third_sex)).setImageResource(
            giftLists.get(2).getGender() == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
        ImageLoadManager.loadImageNoCrop(context, giftLists.get(2).getLevelUrl(),
            holder.itemView.findViewById(R.id.iv_third_grade));
        holder.itemView.findViewById(R.id.tv_third_value).setVisibility(View.VISIBLE);
        ((TextView) holder.itemView.findViewById(R.id.tv_third_value)).setText(
            giftLists.get(2).getContribute());
      }
    } else {
      // Example: with 5 entries, position 1 reads index 3 labeled "4", and position 2 reads index
      // 4 labeled "5".
      GiftListBean giftListBean = giftLists.get(position + 2);
      ((TextView) holder.itemView.findViewById(R.id.tv_no)).setText(String.valueOf((position + 3)));
      ImageLoadManager.loadImageCircle(context, giftListBean.getAvatar(),
          holder.itemView.findViewById(R.id.iv_avatar));
      // Unlike the header, this lambda uses the entry captured at bind time.
      holder.itemView.findViewById(R.id.iv_avatar).setOnClickListener(v -> {
        EventBus.getDefault()
            .post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                new UserProfileEvent.Data(
                    giftListBean.getUid()
                )));
      });
      ImageLoadManager.loadSVGAURLImage(context, giftListBean.getAvatarFrameUrl(),
          holder.itemView.findViewById(R.id.iv_avatar_bg));
      ((TextView) holder.itemView.findViewById(R.id.tv_nick_name)).setText(
          giftListBean.getNickname());
      ((ImageView) holder.itemView.findViewById(R.id.iv_sex)).setImageResource(
          giftListBean.getGender() == 1 ? R.drawable.icon_sex_male : R.drawable.icon_sex_female);
      ImageLoadManager.loadImageNoCrop(context, giftListBean.getLevelUrl(),
          holder.itemView.findViewById(R.id.iv_grade));
      ((TextView) holder.itemView.findViewById(R.id.tv_candy_value)).setText(
          giftListBean.getContribute());
    }
  }

  @SuppressLint("InflateParams") @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Both types inflate into the parent without attaching; Vh only wraps the view.
    if (viewType == 0) {
      View v =
          LayoutInflater.from(context).inflate(R.layout.gift_list_top_three, parent, false);
      return new Vh(v);
    } else {
      View v = LayoutInflater.from(context).inflate(R.layout.gift_list_other, parent, false);
      return new Vh(v);
    }
  }

  /**
   * Appends rather than replaces. A null list makes addAll throw NullPointerException.
   */
  public void addData(ArrayList<GiftListBean> data) {
    giftLists.addAll(data);
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    // Example: 5 entries give 3 items (the header plus ranks 4 and 5); 0 to 3 entries give only
    // the header, even when the list is empty.
    return giftLists.size() > 3 ? giftLists.size() - 2 : 1;
  }

  @Override public int getItemViewType(int position) {
    // Position 0 is the header type and every other position is the row type.
    if (position == 0) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * A bare holder; views are found by id on each bind.
   */
  public static class Vh extends RecyclerView.ViewHolder {
    public Vh(View itemView) {
      super(itemView);
    }
  }
}
