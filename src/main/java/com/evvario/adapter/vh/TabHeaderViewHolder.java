/*
 * Holds the header row's no-data text and image. TabRecyclerAdapter shows or hides them together
 * and fills them with its message and drawable.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.ui.R;

public class TabHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_no_more_data;
    public ImageView iv_no_history;
    public TabHeaderViewHolder(View itemView) {
        super(itemView);
        tv_no_more_data = itemView.findViewById(R.id.tv_no_more_data);
        iv_no_history = itemView.findViewById(R.id.iv_no_history);
    }
}
