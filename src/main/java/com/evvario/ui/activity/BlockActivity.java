/*
 * Shows the signed-in user's block list in a paged, pull-to-refresh list, and a tap on a row
 * unblocks that user. start and count are the offset and page size of each request. Refresh resets
 * start to 0, load-more advances it by one page, and getBlockList replaces the rows when start is
 * 0 and appends them otherwise. isHaveNext, set from the size of the last page, decides whether
 * load-more fetches again. A failed page moves start back so the same page is requested next time,
 * and a successful unblock removes the matching row locally.
 */
package com.evvario.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.BlockAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.BlockListBean;
import com.evvario.entity.UserInfo;
import com.evvario.listener.MyOnClickListener;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.Utils;

import helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BlockActivity extends BaseActivity implements View.OnClickListener, MyOnClickListener {

    public ImageView iv_block_back;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycler;
    public List<UserInfo> lists;
    public BlockAdapter adapter;
    public LinearLayout no_data;
    /**
     * Offset of the page being requested, moved up and down in steps of count.
     */
    public int start = 0;
    public int count = 20;
    /**
     * True only when the last page came back full; load-more checks it before fetching.
     */
    public boolean isHaveNext = false;

    @Override
    public void initData() {
        // Loads the first page, using lists, adapter, no_data and refreshLayout as assigned in
        // initView.
        getBlockList();
    }

    @Override
    public void initView() {
        iv_block_back = (ImageView) findViewById(R.id.iv_block_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.block_refresh_layout);
        recycler = (RecyclerView) findViewById(R.id.block_recycler);
        no_data = (LinearLayout) findViewById(R.id.ll_no_block_data);

        iv_block_back.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(BlockActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                //加载更多
                if (isHaveNext) {
                    // Advances to the next page, e.g. from 0 to 20, so the request asks for rows
                    // 20 to 39.
                    start = start + count;
                    getBlockList();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Resetting start to 0 makes the response handler clear the old rows before adding
                // the new ones.
                start = 0;
                getBlockList();
            }
        });

        // The request handlers fill this list in place and then call notifyDataSetChanged on the
        // adapter built from it.
        lists = new ArrayList<>();
        adapter = new BlockAdapter(this, lists, this);
        recycler.setAdapter(adapter);
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_block;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_block_back:
                finish();
                break;
        }
    }

    /**
     * 获取屏蔽列表
     */
    private void getBlockList() {
        MyModel.newInstance().getBlockList("" + CommonData.newInstance().getLoginInfo().getUid(), start, count)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<BlockListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<BlockListBean> baseRep) {
                        // Status 0 means success; any other code is passed to ResponseHelper and
                        // the page step is undone.
                        if (baseRep.getStatus().getStatuscode() == 0) {
                            // A null body, a null list or an empty list ends paging. On the first
                            // page this clears the old rows; on a later page the rows already
                            // shown stay. The empty-state view appears only when no rows remain.
                            if (baseRep.getData() == null || baseRep.getData().getBlocklist() == null || baseRep.getData().getBlocklist().size() <= 0) {
                                isHaveNext = false;
                                if (start == 0) {
                                    lists.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                no_data.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                            } else {
                                no_data.setVisibility(View.GONE);
                                if (start == 0) {
                                    lists.clear();
                                }
                                // A short page marks the end: with count 20, a page of 20 rows
                                // sets isHaveNext true and a page of 7 sets it false.
                                if (baseRep.getData().getBlocklist().size() < count) {
                                    isHaveNext = false;
                                } else {
                                    isHaveNext = true;
                                }
                                lists.addAll(baseRep.getData().getBlocklist());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ResponseHelper.handleResponse(baseRep);
                            if (start > 0) {
                                // Undoes the advance made by load-more. For example, a failed
                                // request at 40 leaves start at 20, so the next load-more asks for
                                // 40 again.
                                start = start - count;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is cast to ResponseThrowable to get the message shown in the
                        // toast.
                        ResponseThrowable throwable = (ResponseThrowable) e;
                        Utils.showToast(throwable.message);
                        if (start > 0) {
                            start = start - count;
                        }
                        // onComplete does not run after onError, so both the refresh and the
                        // load-more indicators are stopped here too.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        // Stops both the refresh and the load-more indicator, whichever one
                        // started this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 移除
     */
    private void removeBlockList(final String oid) {
        MyModel.newInstance().removeBlockList(oid)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        // The status code is read before ResponseHelper handles the response,
                        // which happens for success and failure alike.
                        int code = baseRep.getStatus().getStatuscode();
                        ResponseHelper.handleResponse(baseRep);
                        if (code == 0) {
                            // Finds the row by the uid sent in this request, and removes
                            // the row locally only after the server reports status 0.
                            for (int i = 0; i < lists.size(); i++) {
                                if (oid.equals("" + lists.get(i).getUid())) {
                                    lists.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable throwable = (ResponseThrowable) e;
                        Utils.showToast(throwable.message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onItemClick(View view, Object t, int position) {
        // The clicked item is cast to UserInfo. Its uid, turned into a string, is both the request
        // argument and the key used to find the row to remove.
        UserInfo item = (UserInfo) t;
        removeBlockList("" + item.getUid());
    }
}
