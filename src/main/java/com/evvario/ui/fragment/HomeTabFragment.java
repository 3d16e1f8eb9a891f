/*
 * One grid page of rooms for a tag, with pull-to-refresh, paged load-more and a recommendation
 * footer. Tag 3 reads the viewing history instead of tag data, and tag 2 uses its own empty-state
 * text and image. Each page request either replaces or appends to roomList depending on start,
 * updates the adapter's header and size flags, and records whether more pages exist. After each
 * request that completes without error the recommendations are fetched and shown as a footer, and
 * taps on rooms open the room by id.
 */
package com.evvario.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.TabRecyclerAdapter;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.HallData;
import com.evvario.entity.RecommendInfo;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.Utils;

import common.util.response.helper.ResponseHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class HomeTabFragment extends BaseFragment implements BaseAdapter.OnItemClickListener {
    /**
     * Set from each successful page; decides whether load-more fetches another page.
     */
    public boolean isHaveNext;
    public int tagId;
    public TabRecyclerAdapter adapter;
    public RecyclerView recycler;
    public SmartRefreshLayout refreshLayout;
    public ArrayList<ThemeRoomInfo> roomList;
    public ArrayList<ThemeRoomInfo> footRoomList;
    /**
     * Offset of the page to request; 0 means the first page, and each load-more adds count.
     */
    public int start = 0;
    public int count = 20;
    /**
     * Text and image given to the adapter for the empty state, chosen from tagId in initView.
     */
    public String noMoreData;
    public int noMoreDataImg;

    @Override
    public boolean enableLazyData() {
        return true;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_home_tag;
    }

    @Override
    public void initView(View view) {
       if (getArguments()!=null){
           tagId = getArguments().getInt("tagId");
       }
        recycler = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        roomList = new ArrayList<>();
        footRoomList = new ArrayList<>();
        // Tag 2 gets the follow texts and image; tag 3 gets the history text and every other tag
        // the generic text, and both of those use the history image.
        if (tagId == 2){
            noMoreData = getString(R.string.no_more_follow);
            noMoreDataImg = R.drawable.icon_no_follow;
        }else {
            noMoreData = getString(tagId == 3 ? R.string.no_more_history : R.string.no_more_data);
            noMoreDataImg = R.drawable.icon_no_history;
        }
        adapter = new TabRecyclerAdapter(getContext(),roomList,noMoreData,noMoreDataImg);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        // Two columns: position 0 and every position after the rooms span both columns, the rest
        // one. With 5 rooms and a header count of 1, positions 1 to 5 take one column each and
        // position 6 onward spans two.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) { //header
                    return 2;
                } else if (position >= roomList.size() + adapter.getHeaderCount()) { //footer
                    return 2;
                }else//others
                    return 1;
            }
        });
        recycler.setLayoutManager(manager);
        adapter.setItemClickListener(this);
        adapter.setmFooterItemClickListener(this);
        recycler.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at offset 0, which makes onNext clear the list instead of
                // appending.
                start = 0;
                getTagsData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                if (isHaveNext){
                    // With count 20 the offsets go 0, 20, 40 on successive loads.
                    start = start + count;
                    getTagsData();
                }else{
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    @Override
    public void initData() {
        getTagsData();
    }

    private void getRecommend() {
        HomeModel.newInstance().getRecommend()
                .compose(RxAdapter.<BaseRep<RecommendInfo>>bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<RecommendInfo>>() {
                    @Override
                    public void onError(Throwable ex) {
                        ResponseThrowable responseThrowable = (ResponseThrowable) ex;
                        Utils.showToast(responseThrowable.message);
                        // A failed recommendation request hides the footer rather than leaving
                        // stale entries shown.
                        adapter.setShowFooter(false);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BaseRep<RecommendInfo> recommendInfoBaseRep) {
                        if (recommendInfoBaseRep.getStatus().getStatuscode()==0){
                            // The footer is shown only when the reply succeeds and holds at least
                            // one entry; an empty or failed reply hides it.
                            if (recommendInfoBaseRep.getData().getEntities()!=null&&recommendInfoBaseRep.getData().getEntities().size()>0){
                                adapter.setShowFooter(true);
                                footRoomList.clear();
                                footRoomList.addAll(recommendInfoBaseRep.getData().getEntities());
                                adapter.setFootRoomList(footRoomList);
                            }else {
                                adapter.setShowFooter(false);
                            }
                        }else {
                            adapter.setShowFooter(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    private void getTagsData() {

        Observer<BaseRep<HallData>> observer = new Observer<BaseRep<HallData>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<HallData> hallDataBaseRep) {
                if (hallDataBaseRep.getStatus().getStatuscode() == 0) {
                    if (hallDataBaseRep.getData() != null) {
                        HallData data = hallDataBaseRep.getData();
                        if (data.getRooms() != null && data.getRooms().size() > 0) {
                            adapter.setShowHeader(false);
                            // Only the first page clears the list, so later pages append: after
                            // offsets 0 and 20 the list holds up to 40 rooms.
                            if (start==0) roomList.clear();
                            roomList.addAll(data.getRooms());
                            // The flag is false once the list holds more than 12 rooms and true
                            // for 12 or fewer; for example 13 rooms set it false.
                            if (roomList.size()>12){
                                adapter.setRoomSizeOver12(false);
                            }else{
                                adapter.setRoomSizeOver12(true);
                            }
                        } else {
                            // With no rooms returned, history keeps its current list while other
                            // tags clear it; both show the header.
                            if (tagId==3){
                                adapter.setShowHeader(true);
                                adapter.setRoomSizeOver12(true);
                            }else{
                                roomList.clear();
                                adapter.setShowHeader(true);
                                adapter.setRoomSizeOver12(true);
                            }

                        }
                        adapter.notifyDataSetChanged();
                        isHaveNext = data.isHasNext();
                    } else if (tagId==3) {
                        adapter.setShowHeader(true);
                        adapter.setRoomSizeOver12(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ResponseHelper.handleFailure(hallDataBaseRep);
                }
            }

            @Override
            public void onError(Throwable e) {
                ResponseThrowable responseThrowable = (ResponseThrowable) e;
                Utils.showToast(responseThrowable.message);
                // Undoes the offset step from onLoadMore so the next load-more asks for the same
                // page again; a failure at offset 40 sets it back to 20.
                if (start > 0) start = start - count;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onComplete() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Recommendations are fetched only after a page request completes, not after an
                // error.
                getRecommend();
            }
        };
        Observable<BaseRep<HallData>> observable;
        // Tag 3 reads the viewing history by offset; every other tag requests tag data with the
        // tag string built by ResponseHelper.appendTag.
        if (tagId!=3){
            observable  = HomeModel.newInstance().getTagsData(ResponseHelper.appendTag(new StringBuilder(), tagId, ""), start, count)
                    .compose(RxAdapter.<BaseRep<HallData>>bindToLifecycle(getLifecycleProvider()));
        } else{
            observable = HomeModel.newInstance().getThemeHistory(start, count)
                    .compose(RxAdapter.<BaseRep<HallData>>bindToLifecycle(getLifecycleProvider()));
        }
        observable.subscribe(observer);

    }

    public static HomeTabFragment newInstance(int tagId){
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tagId",tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(Object o, int pos) {
        ThemeRoomInfo roomInfo = (ThemeRoomInfo) o;
        EnterRoomUtils.toPullStreamActivity(mActivity,roomInfo.getRoomid());
    }
}
