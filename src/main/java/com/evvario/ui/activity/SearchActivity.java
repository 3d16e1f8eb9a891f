/*
 * Searches rooms by keyword and shows them page by page in a two-column grid, with a footer of
 * recommended rooms and a row of past keywords. A search starts from the Enter key, a history
 * entry or pull-to-refresh. getSearch asks for count rooms starting at offset start: offset 0
 * replaces the list and larger offsets append to it, and load-more advances start by count while
 * the server's is_next flag is 1. Recommended rooms load once in initData and again on each
 * refresh that has a keyword. Keywords are added without duplicates to a list shared through
 * CommonData, and showHistory copies that list into the history row.
 */
package com.evvario.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.network.helper.ResponseHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.SearchHistoryAdapter;
import com.evvario.adapter.TabRecyclerAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.RecommendInfo;
import com.evvario.entity.SearchInfo;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnItemClickListener {
    public ImageView iv_back;
    public EditText searchEdit;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout ll_history, ll_no_search_data;
    public RecyclerView recycler, historyRecycler;

    /**
     * Offset of the next page to request. It is reset to 0 for each new search, raised by count on
     * load-more, and lowered by count again when that page fails, so the next load-more asks for
     * the same page.
     */
    public int start = 0;
    /**
     * Page size. With 20, successive load-mores request offsets 0, 20, 40 and so on.
     */
    public int count = 20;
    /**
     * Set from the server's is_next flag on each successful reply that has data. While it is
     * false, load-more stops in a no-more-data state.
     */
    public boolean isHaveNext;
    /**
     * Keyword of the current search, reused by refresh and load-more. An empty Enter clears it, so
     * refresh then does nothing.
     */
    public String keyword;

    public TabRecyclerAdapter adapter;
    /**
     * roomList backs the result grid; footRoomList holds the recommended rooms handed to the
     * adapter's footer.
     */
    public ArrayList<ThemeRoomInfo> roomList, footRoomList;//房间列表

    /**
     * Local copy of the shared history, refilled by showHistory.
     */
    public ArrayList<String> historyList;
    public SearchHistoryAdapter historyAdapter; //历史记录adapter

    @Override
    public int onBindLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.search_refreshLayout);
        ll_history = findViewById(R.id.ll_history);
        recycler = findViewById(R.id.search_recycler);
        historyRecycler = findViewById(R.id.history_recycler);
        ll_no_search_data = findViewById(R.id.ll_no_search_data);

        iv_back.setOnClickListener(this);

        roomList = new ArrayList<>();
        footRoomList = new ArrayList<>();
        historyList = new ArrayList<>();
        adapter = new TabRecyclerAdapter(this, roomList,"",0);
        adapter.setShowHeader(false);
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        /* 设置每个item的跨度 */
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0, and every position from the first one after the rooms onward, spans
                // both columns; the rooms between take one column each. With 5 rooms and a header
                // count of 1, positions 1 to 5 take one column each, while 0 and 6 onward fill the
                // row.
                if (position == 0) {
                    return 2;
                } else if (position >= roomList.size() + adapter.getHeaderCount()) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recycler.setLayoutManager(manager);
        adapter.setItemClickListener(this);
        // Clicks on grid items and on footer items both go to onItemClick below.
        adapter.setmFooterItemClickListener(this);
        recycler.setAdapter(adapter);

        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(this);
        historyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        historyAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // Reads the history in reverse: position p maps to entry size − 1 − p. With
                // history a, b, c, position 0 gives c, the last-added keyword.
                keyword = historyAdapter.getListData().get(historyAdapter.getListData().size() - 1 - position);
                searchEdit.setText(keyword);
                // A search started from history always begins at the first page.
                start = 0;
                getSearch(keyword);
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        showHistory();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at the first page. With a keyword it reruns the search and the
                // recommendations, and getSearch ends the refresh animation itself; without one
                // the animation ends here at once.
                start = 0;
                if (keyword != null && !keyword.equals("")) {
                    getSearch(keyword);
                    getRecommend();
                } else {
                    refreshlayout.finishRefresh();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (isHaveNext) {
                    // Load-more advances the offset by one page, for example from 0 to 20, and
                    // keeps the current keyword.
                    start = start + count;
                    getSearch(keyword);
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Handles only Enter key events. A null event, which an editor action can deliver,
            // returns false and is left to the system.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是回车键
                if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    // The key press is consumed without searching, so one press of Enter searches
                    // once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // A blank entry clears the keyword and shows a toast instead of searching.
                    if (searchEdit.getText().toString().trim() != null && !searchEdit.getText().toString().trim().equals("")) {
                        keyword = searchEdit.getText().toString().trim();
                        start = 0;
                        getSearch(keyword);
                    } else {
                        keyword = "";
                        Utils.showToast(getString(R.string.search_none));
                    }
                    // The keyboard is hidden after either outcome.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {
        // Only the recommendations load up front; the result grid stays empty until a search.
        getRecommend();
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

    @Override
    public void onItemClick(Object item, int position) {
        // Handles both result clicks and footer clicks. The item must be a ThemeRoomInfo, and its
        // room id opens that room.
        EnterRoomUtils.toPullStreamActivity(this, ((ThemeRoomInfo) item).getRoomid());
    }

    /**
     * 获取推荐房间
     */
    private void getRecommend() {
        HomeModel.newInstance().getRecommend()
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<RecommendInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<RecommendInfo> entity) {
                        // A success with at least one entity shows the footer with a fresh copy of
                        // the entities in footRoomList. An empty list, a non-zero status or an
                        // error hides the footer, and every outcome redraws the grid.
                        if (entity.getStatus().getStatuscode() == 0) {
                            if (entity.getData().getEntities() != null && entity.getData().getEntities().size() > 0) {
                                adapter.setShowFooter(true);
                                footRoomList.clear();
                                footRoomList.addAll(entity.getData().getEntities());
                                adapter.setFootRoomList(footRoomList);
                            } else {
                                adapter.setShowFooter(false);
                            }
                        } else {
                            adapter.setShowFooter(false);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToast(((ResponseThrowable) e).message);
                        adapter.setShowFooter(false);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 搜索
     */
    private void getSearch(final String keyword) {
        // The loading view is cleared again in onComplete or onError.
        showLoading(true);
        HomeModel.newInstance().getSearch(keyword,start,count)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<SearchInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<SearchInfo> entity) {
                        if (entity.getStatus().getStatuscode() == 0) {
                            if (entity.getData() != null) {
                                if (entity.getData().getRooms() != null && entity.getData().getRooms().size() > 0) {
                                    // A reply for offset 0 replaces the list; later pages are
                                    // appended to it.
                                    if (start == 0) {
                                        roomList.clear(); //下拉刷新
                                    }
                                    roomList.addAll(entity.getData().getRooms());

                                    if (roomList.size() > 0) {
                                        adapter.setRoomSizeOver12(false);
                                        ll_no_search_data.setVisibility(View.GONE);
                                    } else {
                                        adapter.setRoomSizeOver12(true);
                                        ll_no_search_data.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A reply with no rooms, even for a later page, empties the
                                    // grid and shows the no-data view.
                                    roomList.clear();
                                    adapter.setRoomSizeOver12(false);
                                    ll_no_search_data.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                                // is_next is read only when data is present, so a reply without
                                // data keeps the previous value.
                                isHaveNext = entity.getData().getIs_next() == 1;
                            }
                            // Every successful reply, with or without rooms, records the keyword
                            // in the shared history; a keyword already there is not added again.
                            if (!CommonData.newInstance().getSearchHistoryList().contains(keyword)) {
                                CommonData.newInstance().getSearchHistoryList().add(keyword);
                            }
                            showHistory();
                        } else {
                            ResponseHelper.handleError(entity);
                            // A rejected page rolls the offset back so the next load-more retries
                            // it; a failure at 40 returns start to 20, and offset 0 stays 0.
                            if (start > 0) {
                                start = start - count;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToast(((ResponseThrowable) e).message);
                        // onComplete does not run after an error, so the offset rollback and the
                        // ending of the refresh, load-more and loading states are done here as
                        // well.
                        if (start > 0) {
                            start = start - count;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        showLoading(false);
                    }
                });
    }

    /**
     * 显示历史记录
     */
    private void showHistory() {
        // An empty shared history hides the whole history section. Otherwise the local list is
        // refilled from the shared list and redrawn.
        if (CommonData.newInstance().getSearchHistoryList().size() > 0) {
            ll_history.setVisibility(View.VISIBLE);
            historyList.clear();
            historyList.addAll(CommonData.newInstance().getSearchHistoryList());
            historyAdapter.notifyDataSetChanged();
        } else {
            ll_history.setVisibility(View.GONE);
        }
    }
}
