/*
 * Shows seat members as avatars to pick gift recipients from. Selection is kept as decimal uid
 * strings in uidList, plus an isSelectAll flag that highlights every cell. Item taps only report
 * the position to ItemClickListener. The caller changes selection through bindNum or
 * changeSelectAllState, and each of these redraws the whole grid.
 */
package com.evvario.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.entity.MicroBean;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import lib.text.builder.helper.ResponseHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftMicroGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<MicroBean> beanList;
  public Context mContext;
  public boolean isSelectAll;
  /**
   * Holds selected members as strings; binding checks each member with "" + its member uid.
   */
  public List<String> uidList = new ArrayList<>();
  public ItemClickListener onClickListener;
  public boolean isFromUserCard;

  public GiftMicroGridAdapter(Context context, List<MicroBean> result) {
    mContext = context;
    // A null list becomes an empty one, so later size calls are safe.
    beanList = result != null ? result : new ArrayList<>();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    View view =
        LayoutInflater.from(mContext).inflate(R.layout.ada_gift_micro_item, parent, false);
    // A plain anonymous holder; the child views are looked up by id on every bind.
    return new RecyclerView.ViewHolder(view) {
    };
  }

  /**
   * Scans beanList and returns the first member whose uid equals the parsed string, or null if
   * none does. A non-numeric uid throws NumberFormatException.
   */
  public MicroBean getMicroBean(String uid) {
    for (int i = 0; i < beanList.size(); i++) {
      if (beanList.get(i).getMemberUid() == Integer.parseInt(uid)) {
        return beanList.get(i);
      }
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder,
      final int position) {
    ImageView giftAvatar = holder.itemView.findViewById(R.id.iv_avatar);
    TextView giftNum = holder.itemView.findViewById(R.id.tv_index);
    final MicroBean microBean = beanList.get(position);
    ImageLoadManager.loadImageCircle(microBean.getMemberAvatar(), giftAvatar);
    // Position 0 gets a fixed text label; every other cell shows its seat number.
    giftNum.setText(position == 0 ? "房主" : ResponseHelper.createBuilder("")
        .append(microBean.getSeatNumber())
        .toString());
    // A cell is highlighted when select-all is on or when its member uid string is in uidList.
    if (isSelectAll || uidList.contains("" + microBean.getMemberUid())) {
      giftAvatar.setBackgroundResource(R.drawable.circle_line_yellow);
      giftNum.setBackgroundResource(R.drawable.circle_gift_user_selected);
    } else {
      // Resource 0 clears the avatar's selected ring.
      giftAvatar.setBackgroundResource(0);
      giftNum.setBackgroundResource(R.drawable.circle_gift_user_un_selected);
    }

    // INVISIBLE hides the label but keeps its space, so cells stay the same size.
    giftNum.setVisibility(isFromUserCard ? View.INVISIBLE : View.VISIBLE);

    // The position is captured at bind time and passed to the listener on tap.
    holder.itemView.setOnClickListener(v -> {
      if (onClickListener != null) {
        onClickListener.onItemClick(v, position);
      }
    });
  }

  @Override public int getItemCount() {
    return beanList == null ? 0 : beanList.size();
  }

  /**
   * Toggles the string form of the given int in uidList. remove takes an Object here, so it
   * removes that string, not an index. Example: with 3 members and uidList ["5","7"], bindNum(9)
   * adds "9", the size reaches 3 and isSelectAll turns true. Calling it again removes "9" and
   * isSelectAll turns false.
   */
  public void bindNum(int position) {
    String uid = "" + position;

    if (uidList.contains(uid)) {
      uidList.remove(uid);
    } else {
      uidList.add(uid);
    }
    isSelectAll = uidList.size() == beanList.size();
    notifyDataSetChanged();
  }

  public boolean isSelectAll() {
    return isSelectAll;
  }

  /**
   * Flips select-all and rebuilds uidList: it is filled with every member's uid when turning on
   * and left empty when turning off.
   */
  public void changeSelectAllState() {
    isSelectAll = !isSelectAll;
    uidList.clear();
    if (isSelectAll) {
      for (int i = 0; i < beanList.size(); i++) {
        uidList.add("" + beanList.get(i).getMemberUid());
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Replaces the members and clears uidList; isSelectAll is not changed. A null list is tolerated
   * by getItemCount and getBeanList.
   */
  public void resetBeanList(List<MicroBean> data) {
    beanList = data;
    uidList.clear();
    notifyDataSetChanged();
  }

  /**
   * Swaps a null list for an empty one, so callers always get a list.
   */
  public List<MicroBean> getBeanList() {
    if (beanList == null) {
      beanList = new ArrayList<>();
    }
    return beanList;
  }

  public interface ItemClickListener {
    void onItemClick(View itemView, int position);
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.onClickListener = listener;
  }

  public void setIsFromUserCard(boolean isFromUserCard) {
    this.isFromUserCard = isFromUserCard;
  }
}
