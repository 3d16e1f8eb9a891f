/*
 * Lets the user pick a room background from a horizontal list, preview it full size, and hand the
 * chosen id back to the caller. The "id" extra marks and previews the matching entry, or shows a
 * default image when no entry matches. Tapping another entry makes it the only selected one and
 * replaces the preview. finish always returns RESULT_OK with the current id, even when nothing was
 * changed.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evvario.adapter.RoomBgListAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.ResRoomBgInfo;
import com.evvario.ui.R;
import com.evvario.utils.manager.ImageLoadManager;

import java.util.List;

/**
 * @Description: 房间背景图列表
 */
public class RoomBgListActivity extends BaseActivity implements View.OnClickListener {
    public ImageView iv_back;
    public ImageView iv_room_bg;
    public RecyclerView rv_room_bg;
    public Intent intent;
    public RoomBgListAdapter roomBgListAdapter;
    public List<ResRoomBgInfo> list;
    /**
     * Id of the background currently chosen. It starts from the "id" extra (0 when absent), and
     * finish returns it.
     */
    public int id;
    public int roomid;

    @Override
    public int onBindLayout() {
        return R.layout.activity_room_bg_list;
    }

    @Override
    public void initView() {
        intent = getIntent();
        id = intent.getIntExtra("id",0);
        roomid = intent.getIntExtra("roomid",0);
        iv_back = findViewById(R.id.iv_back);
        iv_room_bg = findViewById(R.id.iv_room_bg);
        rv_room_bg = findViewById(R.id.rv_room_bg);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        list = ResourceManager.getResRoomBgList();
        boolean isCurrentBg = false;
        // Stops at the first entry whose id matches. Only that entry is flagged here; the others
        // keep whatever selected state the list already holds.
        for (int i = 0; i < list.size(); i++) {
            ResRoomBgInfo info = list.get(i);
            if (info.getId() == id){
                info.setSelected(true);
                ImageLoadManager.loadImageNoCrop(RoomBgListActivity.this,info.getUrl(),iv_room_bg);
                isCurrentBg = true;
                break;
            }
        }
        // When nothing matches, for instance the default id 0 when no entry uses it, the bundled
        // default image is shown.
        if (!isCurrentBg){
            iv_room_bg.setImageResource(R.mipmap.room_bg_default);
        }
        rv_room_bg.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        roomBgListAdapter = new RoomBgListAdapter(R.layout.item_room_bg_list,list);
        rv_room_bg.setAdapter(roomBgListAdapter);
        roomBgListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position past the list's end. Tapping the entry that is already
                // selected returns early, so the preview is not reloaded.
                if (list.size() > position){
                    ResRoomBgInfo info = list.get(position);
                    if (info.isSelected()){
                        return;
                    }
                    changeRoomBg(info);
                }
            }
        });
    }

    private void changeRoomBg(ResRoomBgInfo info) {
        id = info.getId();
        ImageLoadManager.loadImageNoCrop(RoomBgListActivity.this,info.getUrl(),iv_room_bg);
        refreshData(info);
    }

    private void refreshData(ResRoomBgInfo info){
        // Clearing every flag before setting the tapped one leaves a single selected entry, and
        // the full refresh redraws both the old and the new highlight.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
        info.setSelected(true);
        roomBgListAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        // Reuses the launch intent as the result. A caller that started with id 3 and saw entry 5
        // tapped gets id 5 back; with no tap it gets 3 back.
        intent.putExtra("id",id);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
