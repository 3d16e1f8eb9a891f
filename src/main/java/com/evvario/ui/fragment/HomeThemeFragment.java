/*
 * Shows the rooms of one theme in a two-column grid, with pull-to-refresh and paged load-more.
 * newInstance stores the theme id in the arguments. initView reads it back, builds the grid and
 * the refresh/load-more listener, and attaches an adapter over roomList. Loading is lazy, and
 * initData starts the first fetch. getThemeData requests count rooms from offset start: a
 * non-empty first page replaces the list, later pages are appended, and the server's next-page
 * flag is kept in isHaveNext. The listener and the response handler share start and isHaveNext,
 * and tapping a room opens the stream screen for its room id.
 */
package com.evvario.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.HomeTabRecyclerAdapter;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.ThemeRoom;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.Utils;

import app.support.common.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * @des  主题房间列表页
 */
public class HomeThemeFragment extends BaseFragment implements BaseAdapter.OnItemClickListener{

    /**
     * Theme to query, sent with every page request; it stays 0 when the fragment has no arguments.
     */
    public int themeId;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycler;
    public ArrayList<ThemeRoomInfo> roomList;
    public HomeTabRecyclerAdapter adapter;

    /**
     * Offset of the most recently requested page; with count 20, pages start at 0, 20, 40 and so
     * on.
     */
    public int start = 0;
    public int count = 20;
    /**
     * Starts false, so a load-more before any successful response ends with no more data.
     */
    public boolean isHaveNext;

    /**
     * The "themeId" key must match the one read back in initView.
     */
    public static HomeThemeFragment newInstance(int themeId){
        HomeThemeFragment fragment = new HomeThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("themeId",themeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_home_theme;
    }

    @Override
    public boolean enableLazyData() {
        return true;
    }

    @Override
    public void initData() {
        getThemeData();
    }

    @Override
    public void initView(View view) {
        // getThemeData later reads themeId and the adapter, which are both set up in this method.
        if(getArguments() != null)
           themeId = getArguments().getInt("themeId");
        refreshLayout = findViewById(R.id.theme_refreshLayout);
        recycler = findViewById(R.id.theme_recycler);
        // GridLayoutManager is a subclass of LinearLayoutManager, so this variable can hold it; 2
        // is the number of columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(mActivity,2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting the offset back to 0 makes the next non-empty response clear the old
                // rooms before adding the new ones.
                start = 0;
                getThemeData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if(isHaveNext){
                    // For example, start 20 becomes 40; onError moves it back if this request
                    // fails.
                    start = start + count;
                    getThemeData();
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

        });
        roomList = new ArrayList<>();
        adapter = new HomeTabRecyclerAdapter(getContext(),roomList);
        adapter.setItemClickListener(this);
        recycler.setAdapter(adapter);
    }

    private void getThemeData(){
        HomeModel.newInstance()
                .getThemeRooms(ResponseHelper.buildString(new StringBuilder(),themeId,""),start, count)
                .compose(RxAdapter.<BaseRep<ThemeRoom>>bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<ThemeRoom>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<ThemeRoom> rep) {
                        // Status code 0 is the success case. Any other code shows the error and
                        // leaves the list and isHaveNext unchanged, and onComplete then stops the
                        // indicators.
                        if (rep.getStatus().getStatuscode() == 0 ) {
                            if (rep.getData() != null) {
                                ThemeRoom roomData = rep.getData();
                                // An empty page changes nothing in the list, even on a refresh, so
                                // the rooms already shown stay.
                                if (roomData.getRooms() != null && roomData.getRooms().size() > 0) {
                                    if (start == 0)
                                        roomList.clear();
                                    roomList.addAll(roomData.getRooms());
                                    adapter.notifyDataSetChanged();
                                }
                                // This runs even for an empty page, so load-more can stop when the
                                // server reports no next page.
                                isHaveNext = roomData.isHasNext();
                            }
                        } else {
                            ResponseHelper.showErrorStatus(rep);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed load-more goes back to the previous offset so the page is
                        // requested again.
                        if (start > 0)
                            start = start - count;
                        ResponseThrowable ex = (ResponseThrowable) throwable;
                        Utils.showToast(ex.message);
                        // A refresh or a load-more may have started this request, so both
                        // indicators are stopped.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onItemClick(Object data, int position) {
        ThemeRoomInfo roomInfo = (ThemeRoomInfo) data;
        // The room id of the tapped item picks the room to open in the stream screen.
        EnterRoomUtils.toPullStreamActivity(mActivity,roomInfo.getRoomid());
    }



}
