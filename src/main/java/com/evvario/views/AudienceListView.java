/*
 * Builds the audience list shown inside a room and pages through it from the server. getView
 * inflates the layout and connects pull-to-refresh and load-more to the shared start/count cursor.
 * It also creates the adapter over audienceList and starts the first fetch. Each reply to
 * getAudienceList either rebuilds the list (first page: anchors, then users) or appends users, and
 * it updates the headcount label and the isHaveNext flag. Taps inside a row either post a profile
 * event or open a private chat. Fetches start only from getView and its listeners, so the views
 * the callbacks touch are already assigned.
 */
package com.evvario.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.AudienceListAdapter;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.AudienceListInfo;
import com.evvario.event.UserProfileEvent;
import com.evvario.ui.R;
import com.evvario.ui.activity.ChatActivity;
import com.evvario.ui.activity.room.RoomActivity;

import helper.network.response.util.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 观众列表弹窗
 */
public class AudienceListView implements BaseQuickAdapter.OnItemChildClickListener {
    public RoomActivity activity;
    public SmartRefreshLayout srl_user_list;
    public RecyclerView rv_user_list;
    public AudienceListAdapter adapter;

    public TextView tv_user_num;
    /**
     * Offset of the page being requested. Load-more adds count to it, refresh sets it to 0, and a
     * failed load-more rolls it back, so after two successful load-mores it is 40.
     */
    public int start = 0;
    public int count = 20;
    /**
     * Taken from the latest successful reply; while false, load-more ends with "no more data" and
     * makes no request.
     */
    public boolean isHaveNext;

    /**
     * Rows in display order, anchors first on a fresh first page. The adapter in getView is built
     * over this list, and onItemChildClick indexes into it by position.
     */
    public ArrayList<AudienceListInfo.UserBean> audienceList = new ArrayList<>();

    public AudienceListView(RoomActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取观众列表
     */
    private void getAudienceList() {
        // The offset is captured so the reply is handled for the page it was asked for, even if a
        // refresh resets start to 0 while a load-more is still in flight.
        int tempStart = start;
        LiveModel.newInstance().getAudienceList(activity.getRoomId(), 3, tempStart, count)
                .subscribe(new Observer<BaseRep<AudienceListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<AudienceListInfo> rep) {
                        // A reply that arrives after the room screen is closing is dropped without
                        // touching the views.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (rep.getStatus().getStatuscode() == 0) {
                            if (rep.getData() != null) {
                                AudienceListInfo info = rep.getData();
                                //首页 处理主播
                                if (tempStart == 0) {
                                    // A first-page reply replaces the whole list and notifies even
                                    // when both parts are empty, so a refresh can leave an empty
                                    // list on screen.
                                    audienceList.clear();
                                    if (info.getAnchor() != null && info.getAnchor().size() > 0) {
                                        audienceList.addAll(info.getAnchor());
                                    }
                                    if (info.getUser() != null) {
                                        audienceList.addAll(info.getUser());
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A later page only appends users; a null or empty user list
                                    // leaves the rows unchanged.
                                    if (info.getUser() != null && info.getUser().size() > 0) {
                                        audienceList.addAll(info.getUser());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                tv_user_num.setText(String.format(activity.getString(R.string.user_num), info.getVnum_plus_guest()));
                                // Only a hasNext of 1 keeps paging open; any other value stops
                                // further load-mores.
                                isHaveNext = info.getHasNext() == 1;
                            }
                        } else {
                            // On a non-zero status code the list, the count label and isHaveNext
                            // stay as they were.
                            ResponseHelper.showError(rep);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The rollback applies only to a failed load-more whose offset is still
                        // current. For example, start goes 20→40, the request fails, start returns
                        // to 20, and the next load-more asks for 40 again.
                        if (tempStart > 0 && start == tempStart) {
                            start -= count;
                        }
                        // One callback serves both gestures, so both indicators are closed
                        // whichever one started the request.
                        srl_user_list.finishRefresh();
                        srl_user_list.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        // Same double close as on error, so neither the refresh header nor the
                        // load-more footer keeps spinning.
                        srl_user_list.finishRefresh();
                        srl_user_list.finishLoadMore();
                    }
                });
    }

    //跳转私聊
    private void startChatActivity(AudienceListInfo.UserBean user) {
        // The target user's id, avatar, nickname and gender go to the chat screen as bundle
        // extras.
        Intent intent = new Intent(activity, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", user.getUid());
        bundle.putString("favatar", user.getAvatar());
        bundle.putString("fnickname", user.getNickname());
        bundle.putInt("f_gender", user.getGender());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public View getView() {
        View view = View.inflate(activity, R.layout.dialog_audience_list, null);
        tv_user_num = view.findViewById(R.id.tv_user_num);
        srl_user_list = view.findViewById(R.id.srl_user_list);
        rv_user_list = view.findViewById(R.id.rv_user_list);
        srl_user_list.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no next page, start is left as it is and the footer switches to its
                // no-more-data state.
                if (isHaveNext) {
                    start += count;
                    getAudienceList();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always reloads from offset 0, which rebuilds the list with the anchors
                // at the top.
                start = 0;
                getAudienceList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_user_list.setLayoutManager(layoutManager);
        adapter = new AudienceListAdapter(R.layout.item_audience_list, audienceList);
        //主播id
        adapter.setAnchorUid(activity.enterRoomInfo.getAnchor().getUid());
        adapter.setMyUid(activity.loginInfo.getUid());
        adapter.setOnItemChildClickListener(this);
        rv_user_list.setAdapter(adapter);
        // Starts the first fetch at the current start, which is 0 when the view is new.
        getAudienceList();
        return view;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps on positions the list no longer holds, such as a row clicked while a
        // refresh was shrinking the data.
        if (audienceList.size() <= position) return;
        switch (view.getId()) {
            // A tap on the row body posts a profile-dialog event with that user's uid, and a tap
            // on the chat button opens a private chat.
            case R.id.rl_audience_content:
                EventBus.getDefault().post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new UserProfileEvent.Data(audienceList.get(position).getUid())));
                break;
            case R.id.tv_audience_chat:
                startChatActivity(audienceList.get(position));
                break;
        }
    }
}
