/*
 * Shows the public chat messages in a RecyclerView, backed by one ArrayList that is replaced,
 * appended to or cleared. Every change calls notifyDataSetChanged, so the whole list is rebound
 * each time. Appending caps the list size, and binding renders each message's content through
 * GifTextUtil on a text view whose link spans can be tapped.
 */
package com.evvario.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvario.entity.PublicMsgInfo;
import com.evvario.ui.R;
import com.evvario.utils.span.GifTextUtil;
import com.evvario.widget.TalkTextView;

import java.util.ArrayList;

public class PublicMsgAdapter extends RecyclerView.Adapter<PublicMsgAdapter.Vh> {

    public ArrayList<PublicMsgInfo> mDataList = new ArrayList<>();

    /**
     * Copies the given messages into the same list instance, so a reference taken earlier from
     * getDataList stays current.
     */
    public void setData(ArrayList<PublicMsgInfo> data) {
        this.mDataList.clear();
        this.mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(PublicMsgInfo msg) {
        this.mDataList.add(msg);
        //超过200条时删除最早的100条
        if (mDataList.size() > 200) {
            mDataList.subList(0, 100).clear();
        }

        notifyDataSetChanged();
    }

    public ArrayList<PublicMsgInfo> getDataList() {
        // Returns the adapter's own list. Changes made through it are not followed by a refresh.
        return mDataList;
    }

    public void clearData() {
        this.mDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_message_item, null);
        return new Vh(view);
    }

    @Override
    public void onBindViewHolder(Vh holder, int position) {
        // Binds only positions that still exist in the list.
        if (mDataList.size() > position) {
            PublicMsgInfo msg = mDataList.get(position);

            GifTextUtil.setTextWithReuseDrawable(holder.textView, msg.getContent());
            holder.rlv_public_msg_bg.setBackgroundResource(R.drawable.publicmsg_normal_diban);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public class Vh extends RecyclerView.ViewHolder {

        public TalkTextView textView;
        public RelativeLayout rlv_public_msg_bg;

        public Vh(View itemView) {
            super(itemView);
            textView = (TalkTextView) itemView.findViewById(R.id.tv_text);
            textView.setHighlightColor(00000);
            // LinkMovementMethod lets clickable spans in the message text respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            rlv_public_msg_bg = (RelativeLayout) itemView.findViewById(R.id.rlv_public_msg_bg);
        }
    }
}
