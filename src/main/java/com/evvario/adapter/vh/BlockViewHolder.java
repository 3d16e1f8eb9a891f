/*
 * Holds the views of one blocklist row: avatar, nickname, user id text and a delete button. Each
 * is looked up by id once, when the holder is created, so binding code reaches it by field access
 * instead of a new search.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.ui.R;

/**
 * 黑名单
 */

public class BlockViewHolder extends RecyclerView.ViewHolder {
    public ImageView iv_block_avatar;
    public TextView tv_block_nickname,tv_block_uid;
    /**
     * Delete control of the row; the adapter that uses this holder decides what a tap does.
     */
    public ImageView iv_delete_block;
    public BlockViewHolder(View itemView) {
        super(itemView);
        iv_block_avatar = itemView.findViewById(R.id.iv_block_avatar);
        tv_block_nickname = itemView.findViewById(R.id.tv_block_nickname);
        tv_block_uid = itemView.findViewById(R.id.tv_block_uid);
        iv_delete_block = itemView.findViewById(R.id.iv_delete_block);
    }

}
