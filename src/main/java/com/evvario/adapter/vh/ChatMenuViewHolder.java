/*
 * Caches the views of one conversation menu row (avatar, level badge, nickname, time, intro text
 * and unread count). They are found by id once, at creation, so the binding adapter fills them
 * through plain field access on each bind.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.ui.R;

/**
 * 会话菜单holder
 */

public class ChatMenuViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatar,level;
    public TextView nickname,time,intro,unread;

    public ChatMenuViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.iv_chat_menu_avatar);
        level = itemView.findViewById(R.id.iv_chat_menu_level);
        nickname = itemView.findViewById(R.id.tv_chat_menu_nickname);
        time = itemView.findViewById(R.id.tv_chat_menu_time);
        intro = itemView.findViewById(R.id.tv_chat_menu_intro);
        unread = itemView.findViewById(R.id.tv_chat_menu_unread);
    }
}
