/*
 * Shows a paged list of users linked to the user id passed in the arguments: tagId 0 loads that
 * user's followings, and any other tagId loads their fans. initData and pull-to-refresh fetch from
 * offset 0, and load-more moves start forward by count only while the last page came back full.
 * getFans and getFollowings share start, isHasNext and lists. They clear lists on a first-page
 * result, append otherwise, and move start back when a request fails. Clicking an item's action
 * toggles the follow state and reloads from offset 0, while clicking the row opens OtherActivity
 * for that user.
 */
package com.evvario.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evvario.adapter.RelationAdapter;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.FollowBean;
import com.evvario.entity.UserInfo;
import com.evvario.listener.MyOnClickListener;
import com.evvario.ui.R;
import com.evvario.ui.activity.OtherActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Passed to RelationAdapter both as a constructor argument and as its item click listener, so both
 * onItemClick overloads receive clicks from that adapter.
 */
public class RelationFragment extends BaseFragment implements MyOnClickListener, BaseAdapter.OnItemClickListener {

    /**
     * Offset of the page being requested. 0 means the first page, and the code only ever resets it
     * to 0 or moves it up or down by count.
     */
    public int start = 0;
    /**
     * Page size sent with every request and used to decide whether another page may exist.
     */
    public int count = 20;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycler;
    /**
     * Backing list shared with the adapter. It is changed in place and the adapter is then
     * notified, so it must not be reassigned after initView.
     */
    public List<UserInfo> lists;
    public RelationAdapter adapter;
    /**
     * Stays false until a full page arrives, so load-more before any result just reports no more
     * data.
     */
    public boolean isHasNext = false;
    /**
     * Read from the arguments. 0 selects followings, and any other value selects fans.
     */
    public int tagId;
    /**
     * Owner of the list, sent to both list requests and to the adapter. It is a different id from
     * the logged-in user used for follow actions.
     */
    public int uid;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_relation;
    }

    @Override
    public void initView(View view) {
        // Without arguments both fields stay 0, so the fragment lists followings for user id 0.
        if (getArguments() != null) {
            tagId = getArguments().getInt("tagId");
            uid = getArguments().getInt("uid");
        }
        refreshLayout = findViewById(R.id.relation_refreshLayout);
        recycler = findViewById(R.id.relation_recycler);

        lists = new ArrayList<UserInfo>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        adapter = new RelationAdapter(getContext(), lists, this, uid);
        adapter.setItemClickListener(this);
        recycler.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with count 20: after a first page of 20 rows, start becomes 20 and the
                // second page is requested; if that fails, the request callbacks put start back to
                // 0.
                if (isHasNext) {
                    start = start + count;
                    if (tagId == 0) {
                        getFollowings();
                    } else {
                        getFans();
                    }
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting start makes the response handler clear lists, so a refresh replaces
                // the rows instead of appending them.
                start = 0;
                if (tagId == 0) {
                    getFollowings();
                } else {
                    getFans();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Reads tagId set in initView and uses the list and adapter created there, so initView
        // must run first.
        if (tagId == 0) {
            getFollowings();
        } else {
            getFans();
        }
    }

    @Override
    public void onItemClick(View view, Object object, int pos) {
        // The clicked object must be a UserInfo. Relation values 2 and 3 lead to an unfollow and
        // any other value to a follow, with the target id turned into a String by concatenation.
        UserInfo userInfo = (UserInfo) object;
        //获取关注情况
        if (userInfo.getRelation() == 2 || userInfo.getRelation() == 3) {
            //取消关注
            unFollowUser(userInfo.getUid()+"");
        } else {
            //关注用户
            followUser(userInfo.getUid()+"");
        }
    }

    /**
     * 用户关注
     */
    private void followUser(String uid) {
        // The loading indicator is hidden in onComplete or onError, not in onNext.
        showLoading(true);
        // The parameter uid shadows the field: here it is the clicked user's id, while the acting
        // user's id comes from the stored login info.
        MyModel.newInstance().followUser(CommonData.newInstance().getLoginInfo().getUid()+"",uid+"")
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        int statuscode = baseRep.getStatus().getStatuscode();
                        Utils.showToast(baseRep.getStatus().getMessage());
                        // A nonzero status only shows the server message and leaves the list as it
                        // is.
                        if(statuscode == 0){
                            // 从第一页重新加载，加载更多之后也不会重复追加
                            start = 0;
                            if (tagId == 0) {
                                getFollowings();
                            } else {
                                getFans();
                            }
                            // Posts an Event with code 4 through EventBusUtils after every
                            // successful follow.
                            EventBusUtils.sendEvent(new Event<>(4));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cast requires the error to be a ResponseThrowable, whose message is
                        // shown as a toast.
                        ResponseThrowable responseThrowable = (ResponseThrowable) e;
                        Utils.showToast(responseThrowable.message);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * Same flow as followUser, calling the unfollow endpoint: loading indicator, toast of the
     * server message, and a reload from offset 0 on status 0.
     */
    private void unFollowUser(String uid) {
        showLoading(true);
        MyModel.newInstance().unFollowUser(CommonData.newInstance().getLoginInfo().getUid()+"",uid+"")
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        int statuscode = baseRep.getStatus().getStatuscode();
                        Utils.showToast(baseRep.getStatus().getMessage());
                        if(statuscode == 0){
                            // 从第一页重新加载，加载更多之后也不会重复追加
                            start = 0;
                            if (tagId == 0) {
                                getFollowings();
                            } else {
                                getFans();
                            }
                            EventBusUtils.sendEvent(new Event<>(4));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable responseThrowable = (ResponseThrowable) e;
                            Utils.showToast(responseThrowable.message);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    @Override
    public void onItemClick(Object object, int pos) {
        UserInfo userInfo = (UserInfo) object;
        Intent intent = new Intent(getContext(),OtherActivity.class);
        intent.putExtra("uid",userInfo.getUid());
        startActivity(intent);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * getFans
     */
    private void getFans() {
        // Requests the page at the current start. Callers set start before calling this.
        MyModel.newInstance().getFans(uid + "",
                start, count)
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<FollowBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<FollowBean> resp) {
                        if (resp.getStatus().getStatuscode() == 0) {
                            if (resp.getData() != null) {
                                if (resp.getData().getList() != null) {
                                    // Only a first-page result clears old rows. Later pages are
                                    // appended to what is already shown.
                                    if (start == 0) {
                                        lists.clear();
                                    }
                                    // 满一页才可能还有下一页
                                    isHasNext = resp.getData().getList().size() >= count;
                                    lists.addAll(resp.getData().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A null list empties the view through the adapter's clear and
                                    // leaves isHasNext unchanged.
                                    adapter.clear();
                                }
                            }
                        } else {
                            Utils.showToast(resp.getStatus().getMessage());
                            // Undoes the load-more step so the same offset is requested again. For
                            // example, start 40 falls back to 20, and the next load-more asks for
                            // 40 again.
                            if (start > 0) {
                                start = start - count;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable responseThrowable = (ResponseThrowable) e;
                        Utils.showToast(responseThrowable.message);
                        if (start > 0) {
                            start = start - count;
                        }
                        // onComplete does not follow onError in RxJava, so both indicators must be
                        // finished here as well.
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

    /**
     * getFollowings
     */
    private void getFollowings() {
        // Same handling as getFans, but against the followings endpoint for the same uid, start
        // and count.
        MyModel.newInstance().getFollowings(uid + "",
                start, count)
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<FollowBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<FollowBean> resp) {
                        if (resp.getStatus().getStatuscode() == 0) {
                            if (resp.getData() != null) {
                                if (resp.getData().getList() != null) {
                                    if (start == 0) {
                                        lists.clear();
                                    }
                                    // 满一页才可能还有下一页
                                    isHasNext = resp.getData().getList().size() >= count;
                                    lists.addAll(resp.getData().getList());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.clear();
                                }
                            }
                        } else {
                            Utils.showToast(resp.getStatus().getMessage());
                            if (start > 0) {
                                start = start - count;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable responseThrowable = (ResponseThrowable) e;
                        Utils.showToast(responseThrowable.message);
                        if (start > 0) {
                            start = start - count;
                        }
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

    /**
     * t is stored as tagId and u as uid; initView reads both back from the arguments.
     */
    public static RelationFragment newInstance(int t,int u) {
        RelationFragment fragment = new RelationFragment();
        Bundle args = new Bundle();
        args.putInt("tagId", t);
        args.putInt("uid", u);
        fragment.setArguments(args);
        return fragment;
    }

}
