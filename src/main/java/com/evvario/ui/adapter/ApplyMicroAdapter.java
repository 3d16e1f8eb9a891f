/*
 * Feeds a ListView with the users asking to take a mic seat, one row per ApplyMicroBean. getView
 * fills each row with the user's avatar, wealth icon, requested seat, 1-based queue index,
 * nickname and gender badge. Both the accept and refuse buttons hand the clicked view and the
 * row's bean to the same listener method, so the listener tells them apart by the view. The
 * dialog_type given to the constructor decides whether those buttons are shown at all, and
 * setStatus stores a value and redraws every row.
 */
package com.evvario.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.entity.ApplyMicroBean;
import com.evvario.listener.OnApplyMicroClickListener;
import com.evvario.ui.R;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

/**
 * 申请上麦适配器
 */
public class ApplyMicroAdapter extends BaseAdapter {

    public Context mContext;
    public List<ApplyMicroBean> list;
    public OnApplyMicroClickListener mClickListener;
    /**
     * Any value other than 0 or 1 (for example 2) hides both buttons in getView.
     */
    public int dialog_type;//0和1时显示接受/拒绝按钮
    /**
     * Holds -1 until setStatus stores a new value and triggers a redraw.
     */
    public int status = -1;

    public ApplyMicroAdapter(Context mContext, List<ApplyMicroBean> list, int dialog_type, OnApplyMicroClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.dialog_type = dialog_type;
        this.mClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AudiochatHolder holder = null;
        // Rows are recycled: each view is inflated once and its children are cached in a holder
        // stored as the view's tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_linked, null);
            holder = new AudiochatHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.iv_wealth = (ImageView) convertView.findViewById(R.id.iv_wealth);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.iv_voice_refuse = (ImageView) convertView.findViewById(R.id.iv_voice_refuse);
            holder.iv_voice_accept = (ImageView) convertView.findViewById(R.id.iv_voice_accept);
            holder.tv_voice_linked_index = (TextView) convertView.findViewById(R.id.tv_voice_linked_index);
            convertView.setTag(holder);
        } else {
            holder = (AudiochatHolder) convertView.getTag();
        }
        ApplyMicroBean bean = list.get(position);
        ImageLoadManager.loadImageCircle(bean.getAvatar(), holder.iv_avatar);
        ImageLoadManager.loadImage(Utils.getWealthUrl(bean.getGrade()), holder.iv_wealth);
        // A seat number of 3, for example, is shown as "3号麦位".
        holder.tv_state.setText(bean.getSeatNumber() + "号麦位");
        // The index is 1-based, so the row at position 0 shows "1".
        holder.tv_voice_linked_index.setText((position + 1) + "");
        holder.tv_nickname.setText(bean.getNickname());
        // The listener is bound on every getView with the captured position. If the list shrinks
        // before a click, for example from 2 items to 1, a tap on the old row at position 1 is
        // ignored instead of reading past the end.
        holder.iv_voice_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() <= position) {
                    return;
                }
                mClickListener.onItemClick(v, list.get(position));
            }
        });
        // Calls the same listener method as the refuse button; the passed view is the only way to
        // tell accept from refuse.
        holder.iv_voice_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() <= position) {
                    return;
                }
                mClickListener.onItemClick(v, list.get(position));
            }
        });
        // Gender 0 hides the badge. Gender 1 uses the male background, and any other non-zero
        // value uses the female one.
        if (bean.getGender() != 0) {
            holder.tv_gender.setVisibility(View.VISIBLE);
            holder.tv_gender.setBackgroundResource((bean.getGender() == 1) ? R.mipmap.male_age
                    : R.mipmap.female_age);
        } else {
            holder.tv_gender.setVisibility(View.GONE);
        }
        // Visibility is set in both branches because a recycled row would otherwise keep the
        // previous row's button state.
        if (dialog_type == 0 || dialog_type == 1) {
            holder.iv_voice_accept.setVisibility(View.VISIBLE);
            holder.iv_voice_refuse.setVisibility(View.VISIBLE);
        } else {
            holder.iv_voice_accept.setVisibility(View.GONE);
            holder.iv_voice_refuse.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views; only getView creates it, through the private constructor.
     */
    public class AudiochatHolder {
        public ImageView iv_avatar, iv_wealth, iv_voice_refuse, iv_voice_accept;
        public TextView tv_nickname, tv_gender, tv_state, tv_voice_linked_index;

        private AudiochatHolder() {
        }
    }

    /**
     * Stores the value and makes the ListView call getView again for every visible row.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }
}
