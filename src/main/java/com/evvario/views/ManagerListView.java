/*
 * Shows a paged list of a room's managers inside a dialog view, and lets the user open a manager's
 * profile or remove that manager. getView inflates the layout, connects pull-to-refresh and
 * load-more to getAudienceList, and starts the first fetch. The offset start moves forward by
 * count for each further page and goes back to 0 on refresh. The first page replaces the shared
 * audienceList and later pages are appended to it; a failed page puts the offset back. Item clicks
 * either post a UserProfileEvent on the EventBus or call cancelManager, which removes the entry
 * from the list once the server accepts.
 */
package com.evvario.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvario.adapter.ManagerListAdapter;
import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.ManagerListInfo;
import com.evvario.event.UserProfileEvent;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.Utils;

import core.base.api.error.ResponseErrorHandler;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ManagerListView implements BaseQuickAdapter.OnItemChildClickListener {

    public RoomActivity activity;
    public ManagerListAdapter adapter;
    public RecyclerView rv_user_list;
    public SmartRefreshLayout srl_user_list;
    public TextView tv_user_num;
    /**
     * start is the offset of the page being requested and count is the page size, so pages begin
     * at 0, 20, 40 and so on.
     */
    public int start = 0, count = 20;
    /**
     * Set from the hasNext flag of the last successful response. While it is false, for example
     * before the first reply arrives, load-more ends in the no-more-data state and sends no
     * request.
     */
    public boolean isHaveNext;
    /**
     * The list handed to the adapter. Fetches and cancellations change it in place and then call
     * notifyDataSetChanged.
     */
    public ArrayList<ManagerListInfo.ManagerBean> audienceList = new ArrayList<>();

    public ManagerListView(RoomActivity activity) {
        this.activity = activity;
    }

    public View getView() {
        View view = View.inflate(activity, R.layout.dialog_audience_list, null);
        tv_user_num = view.findViewById(R.id.tv_user_num);
        srl_user_list = view.findViewById(R.id.srl_user_list);
        rv_user_list = view.findViewById(R.id.rv_user_list);
        srl_user_list.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Moves the offset forward before fetching so the request asks for the next page:
                // start 20 becomes 40. getAudienceList undoes this if the page fails.
                if (isHaveNext) {
                    start += count;
                    getAudienceList();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Setting the offset back to 0 makes the response clear the list before adding to
                // it, instead of appending.
                start = 0;
                getAudienceList();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_user_list.setLayoutManager(linearLayoutManager);
        adapter = new ManagerListAdapter(R.layout.item_manager_list, audienceList);
        adapter.setOnItemChildClickListener(this);
        rv_user_list.setAdapter(adapter);
        // Fetches page 0 as soon as the view is built, without waiting for the user to pull.
        getAudienceList();
        return view;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int i = view.getId();
        if (i == R.id.rl_manager_content) {
            // Ignores a click whose position is past the end of audienceList.
            if (audienceList.size() > position) {
                EventBus.getDefault().post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new UserProfileEvent.Data(audienceList.get(position).getUid())));
            }
        } else if (i == R.id.tv_manager_cancel) {   //取消管理员
            if (audienceList.size() > position) {
                cancelManager(audienceList.get(position));
            }
        }
    }

    /**
     * @Description: 获取管理员列表
     **/
    private void getAudienceList() {
        // Captures the offset this request was sent with. The callbacks compare and roll back
        // against that value even if this.start changes before the reply arrives.
        final int start = this.start;
        LiveModel.newInstance().getManagerList(activity.getRoomId(), this.start, count).subscribe(new Observer<BaseRep<ManagerListInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<ManagerListInfo> managerListInfoBaseRep) {
                // Drops the response once the hosting activity is gone or finishing, so the views
                // of a closed screen are not touched.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (managerListInfoBaseRep.getStatus().getStatuscode() == 0) {
                    if (managerListInfoBaseRep.getData() != null) {
                        ManagerListInfo managerListInfo = managerListInfoBaseRep.getData();
                        // Only the first page clears the old entries; later pages are added after
                        // them.
                        if (start == 0) {
                            audienceList.clear();
                        }
                        if (managerListInfo.getManager() != null && managerListInfo.getManager().size() > 0) {
                            audienceList.addAll(managerListInfo.getManager());
                        }
                        adapter.notifyDataSetChanged();
                        // The header is filled from the manager_line_num_and_all format, with the
                        // online count first and then the total count.
                        tv_user_num.setText(String.format(activity.getString(R.string.manager_line_num_and_all), managerListInfo.getOnlineNum(), managerListInfo.getTotalNum()));
                        // Only a hasNext value of 1 allows further load-more requests.
                        isHaveNext = managerListInfo.getHasNext() == 1;
                    }
                } else {
                    // A non-zero status code counts as a failure: the offset is put back and the
                    // response goes to the shared error handler.
                    rollBackStart(start);
                    ResponseErrorHandler.handleError(managerListInfoBaseRep);
                }
            }

            @Override
            public void onError(Throwable e) {
                rollBackStart(start);
                // Both indicators are stopped because the same method serves refresh and
                // load-more, and it does not track which one called it.
                srl_user_list.finishRefresh();
                srl_user_list.finishLoadMore();
            }

            @Override
            public void onComplete() {
                srl_user_list.finishRefresh();
                srl_user_list.finishLoadMore();
            }
        });
    }

    /**
     * Undoes a load-more step for a failed request. It acts only when that request was not for
     * page 0 and start still equals its offset, so a later refresh or page is not overwritten.
     * Example: a request for 40 fails while start is still 40, so start returns to 20. If a
     * refresh has already set start to 0, nothing changes.
     */
    private void rollBackStart(int requestedStart) {
        if (requestedStart != 0 && this.start == requestedStart) {
            this.start -= count;
        }
    }

    private void cancelManager(final ManagerListInfo.ManagerBean audience) {
        // Builds a POST to the seat action endpoint with actionType 18 and the manager's uid. The
        // room id is sent as a body parameter and is also substituted for {roomid} in the path.
        CommonUtils.Builder mBuilder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/audio/{roomid}/seat/action").setParams("actionType", 18).setParams("roomId", activity.getRoomId()).setQuery("{roomid}", "" + activity.getRoomId()).setParams("uid", audience.getUid()).build();
        RetrofitManager.getInstance().getService(LiveService.class).changeMicroAction(activity.getRoomId(), mBuilder.getResultMap(), mBuilder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer()).subscribe(new Observer<BaseRep<Object>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<Object> objectBaseRep) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (objectBaseRep.getStatus().getStatuscode() == 0) {
                    // Removes this exact bean by object rather than by position, so a shifted
                    // position cannot remove a different manager. A non-zero status only shows the
                    // server's message.
                    audienceList.remove(audience);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(objectBaseRep.getStatus().getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (activity != null && !activity.isFinishing()) {
                    Utils.showToast(((ResponseThrowable) e).message);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
