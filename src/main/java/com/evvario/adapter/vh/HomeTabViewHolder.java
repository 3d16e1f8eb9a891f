/*
 * Holds the views of one room cell that TabRecyclerAdapter fills: cover image, level badge, live
 * icon, nickname and member count. Each is found by id once when the holder is built.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.ui.R;

public class HomeTabViewHolder extends RecyclerView.ViewHolder {

    public ImageView image,level,liveStatus;
    public TextView nickname,audienceNum;


    public HomeTabViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_image);
        nickname = itemView.findViewById(R.id.tv_nickname);
        liveStatus = itemView.findViewById(R.id.iv_live_status);
        level = itemView.findViewById(R.id.iv_level);
        audienceNum = itemView.findViewById(R.id.tv_audience_num);

    }
}
