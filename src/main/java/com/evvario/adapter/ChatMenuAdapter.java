/*
 * Shows conversation rows: a round avatar, the nickname, the last message, a month-day hour:minute
 * time and an unread badge. The time is formatted with a new SimpleDateFormat on each bind, in the
 * device's default locale and time zone.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.View;

import com.evvario.adapter.vh.ChatMenuViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.db.entity.chat.MessageUserInfo;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMenuAdapter extends BaseAdapter<MessageUserInfo, ChatMenuViewHolder> {

    public ChatMenuAdapter(Context context, List<MessageUserInfo> lists) {
        super(context, lists);
    }

    @Override
    public int onBindLayout() {
        return R.layout.layout_chat_menu;
    }

    @Override
    public void onBindData(ChatMenuViewHolder holder, MessageUserInfo chatMenuInfo, int positon) {
        ImageLoadManager.loadImageCircle(mContext,chatMenuInfo.getAvatar(),R.drawable.default_avatar,R.drawable.default_avatar,holder.avatar);
        holder.nickname.setText(chatMenuInfo.getNickname());
        holder.intro.setText(chatMenuInfo.getMessage());
        // dateline holds seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
        // large values do not overflow int.
        Date date = new Date(chatMenuInfo.getDateline() * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        holder.time.setText(format.format(date));
        // Zero hides the badge. Any other count shows it, and counts above 99 are capped: 100
        // shows "99+", 5 shows "5".
        if (chatMenuInfo.getNotReadNum() != 0){
            holder.unread.setVisibility(View.VISIBLE);
            int notReadNum = chatMenuInfo.getNotReadNum();
            holder.unread.setText(notReadNum > 99 ? "99+" : chatMenuInfo.getNotReadNum()+"");
        }else {
            holder.unread.setVisibility(View.GONE);
        }

    }

    @Override
    public ChatMenuViewHolder onCreateHolder(View view) {
        return new ChatMenuViewHolder(view);
    }
}
