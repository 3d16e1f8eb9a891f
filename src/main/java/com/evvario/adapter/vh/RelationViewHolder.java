/*
 * Holds the views of one followed-user row: avatar, gender and level icons, nickname, city text
 * and an unfollow button. All are looked up by id once, at creation, for the adapter to fill on
 * each bind.
 */
package com.evvario.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.ui.R;

/**
 * 我的关注
 */

public class RelationViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_relation_avatar,iv_relation_gender,iv_relation_level,iv_unfollow;
    /**
     * iv_relation_city is a TextView despite its prefix, so it must be filled with setText, not
     * with an image loader.
     */
    public TextView tv_relation_nickname,iv_relation_city;

    public RelationViewHolder(View itemView) {
        super(itemView);
        iv_relation_avatar = itemView.findViewById(R.id.iv_relation_avatar);
        iv_unfollow = itemView.findViewById(R.id.iv_unfollow);
        iv_relation_gender = itemView.findViewById(R.id.iv_relation_gender);
        iv_relation_level = itemView.findViewById(R.id.iv_relation_level);
        tv_relation_nickname = itemView.findViewById(R.id.tv_relation_nickname);
        iv_relation_city = itemView.findViewById(R.id.iv_relation_city);
    }

}
