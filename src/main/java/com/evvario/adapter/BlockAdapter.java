/*
 * Shows blocked users as rows with a round avatar (default_avatar as placeholder and on error),
 * the nickname and an "ID:" label. The delete icon hands the row's UserInfo and position to the
 * listener given in the constructor, which decides what removal means.
 */
package com.evvario.adapter;

import android.content.Context;
import android.view.View;

import com.evvario.adapter.vh.BlockViewHolder;
import com.evvario.common.base.BaseAdapter;
import com.evvario.entity.UserInfo;
import com.evvario.listener.MyOnClickListener;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import lib.text.builder.helper.ResponseHelper;

import java.util.List;

public class BlockAdapter extends BaseAdapter<UserInfo, BlockViewHolder> {
    public MyOnClickListener onClickListener;

    public BlockAdapter(Context context, List<UserInfo> lists, MyOnClickListener onClickListener) {
        super(context, lists);
        this.onClickListener = onClickListener;
    }

    @Override
    public int onBindLayout() {
        return R.layout.layout_block_list;
    }

    @Override
    public void onBindData(BlockViewHolder holder, UserInfo userInfo, int positon) {
        ImageLoadManager.loadImageCircle(mContext, userInfo.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, holder.iv_block_avatar);
        holder.tv_block_nickname.setText(userInfo.getNickname());
        // Builds text such as "ID:" followed by the show id, e.g. "ID:" plus 1024 gives "ID:1024".
        holder.tv_block_uid.setText(ResponseHelper.createBuilder("ID:").append(userInfo.getShowid()).toString());
        // A new listener is set on every bind, so a reused row reports the user and position from
        // its latest bind.
        holder.iv_delete_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(v, userInfo, positon);
            }
        });
    }

    @Override
    public BlockViewHolder onCreateHolder(View view) {
        return new BlockViewHolder(view);
    }
}
