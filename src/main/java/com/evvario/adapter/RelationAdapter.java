/*
 * Binds user entries for a relation list: avatar, nickname, gender icon, and a follow toggle shown
 * only when the list belongs to the logged-in user. Taps on the toggle go to the MyOnClickListener
 * given at construction, along with the user and the position.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.View;

import com.evvario.adapter.vh.RelationViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.entity.UserInfo;
import com.evvario.listener.MyOnClickListener;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

public class RelationAdapter extends BaseAdapter<UserInfo, RelationViewHolder> {

    public MyOnClickListener listener;
    public int uid;

    public RelationAdapter(Context context, List<UserInfo> lists, MyOnClickListener listener, int uid) {
        super(context, lists);
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void onBindData(RelationViewHolder baseHolder, final UserInfo data, final int positon) {
        ImageLoadManager.loadImageCircle(mContext, data.getAvatar(), baseHolder.iv_relation_avatar);
        baseHolder.tv_relation_nickname.setText(data.getNickname());

        // Gender 0 hides the icon, 2 shows the female icon and any other value shows the male one.
        if (data.getGender() == 0) {
            baseHolder.iv_relation_gender.setVisibility(View.GONE);
        } else {
            baseHolder.iv_relation_gender.setVisibility(View.VISIBLE);
            baseHolder.iv_relation_gender.setImageResource(data.getGender() == 2 ?
                    R.drawable.icon_sex_female : R.drawable.icon_sex_male);
        }


        // uid is the owner of this list, and the toggle is shown only when it matches the
        // logged-in uid. Relation 2 or 3 shows the unfollow icon; any other value shows the
        // add-follow icon.
        if(uid == CommonData.newInstance().getLoginInfo().getUid()) {
            baseHolder.iv_unfollow.setVisibility(View.VISIBLE);
            baseHolder.iv_unfollow.setImageResource(data.getRelation() == 2 || data.getRelation() == 3 ?
                    R.drawable.icon_unfollow : R.drawable.icon_add_follow);
        } else {
            baseHolder.iv_unfollow.setVisibility(View.GONE);
        }

        // The listener is set on every bind, even when the toggle is hidden, and reports the bound
        // user and position.
        baseHolder.iv_unfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, data, positon);
            }
        });
    }

    @Override
    public RelationViewHolder onCreateHolder(View view) {
        return new RelationViewHolder(view);
    }

    @Override
    public int onBindLayout() {
        return R.layout.layout_relation;
    }

}
