/*
 * Shows a paged list of rooms for the hall tag, with pull-to-refresh and load-more, and runs a
 * one-minute usage timer that can raise the juvenile-mode dialogs. The refresh listener and the
 * response observer share the paging state in start, count and isHasNext: start is moved before a
 * request and moved back when that request brings nothing. Ticks of a java.util.Timer are posted
 * to mHandler so the dialogs are shown from the main thread. Clicking a row only shows a toast,
 * and the exit button opens JuvenileStateActivity.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvario.adapter.HomeTabRecyclerAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.HomeModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.HallData;
import com.evvario.entity.ThemeRoomInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.JuvenileDialogUtil;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.JuvenileSharedPrefUtil;
import com.evvario.utils.Utils;

import com.app.response.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class JuvenileHallActivity extends BaseActivity implements View.OnClickListener, BaseAdapter.OnItemClickListener {
    public TextView juvenile_exit;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycler;

    public HomeTabRecyclerAdapter adapter;
    public ArrayList<ThemeRoomInfo> lists;
    public Timer mTimer;

    /**
     * Offset of the page being requested. Load-more adds count before fetching, and a failed or
     * empty page takes it back off, so it ends up at the last page that loaded; e.g. start 20
     * becomes 40, and a failure returns it to 20.
     */
    public int start = 0;
    public int count = 20;
    /**
     * Starts false, so a load-more before any response has arrived reports no more data.
     */
    public boolean isHasNext = false;

    @Override
    public void initView() {
        juvenile_exit = (TextView) findViewById(R.id.juvenile_exit);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.juvenile_smart_refresh);
        recycler = (RecyclerView) findViewById(R.id.juvenile_recycler);

        juvenile_exit.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        lists = new ArrayList<>();
        adapter = new HomeTabRecyclerAdapter(this, lists);
        adapter.setItemClickListener(this);
        recycler.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset is advanced here, before the request, so the observer can tell
                // load-more (start > 0) from the first load or a refresh (start == 0).
                if (isHasNext) {
                    start = start + count;
                    getJuvenileData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the response clear the list instead of appending to it.
                start = 0;
                getJuvenileData();
            }
        });
    }

    @Override
    public void initData() {
        getJuvenileData();
        // getJuvenileData only starts an asynchronous request, so the timer starts without waiting
        // for the list.
        startTimer();
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_juvenile_hall;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.juvenile_exit) {
            Intent intent = new Intent(this, JuvenileStateActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 获取大厅展示数据
     */
    private void getJuvenileData() {
        // The hall tag id is turned into a String by concatenating it with "", and the request is
        // bound to the activity lifecycle through RxAdapter.
        HomeModel.newInstance().getTagsData(JuvenileResourceUtil.getHallTagId() + "", start, count)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<HallData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<HallData> value) {
                        // Only status code 0 changes the list; a response with null data leaves
                        // the rows alone and does not notify the adapter.
                        if (value.getStatus().getStatuscode() == 0) {
                            if (value.getData() != null) {
                                if (value.getData().getRooms() != null && value.getData().getRooms().size() > 0) {
                                    //判断是否有下一页
                                    if (value.getData().getRooms().size() < count) {
                                        isHasNext = false;
                                    } else {
                                        isHasNext = true;
                                    }
                                    // Clearing only at offset 0 lets a refresh replace the rows
                                    // while load-more appends to them.
                                    if (start == 0) {
                                        lists.clear();
                                    }
                                    lists.addAll(value.getData().getRooms());
                                } else {
                                    // A null or empty room list clears every row only on first load
                                    // or refresh. A load-more past the last full page keeps the rows.
                                    if (start == 0) {
                                        lists.clear();
                                    } else {
                                        start = start - count;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // The start > 0 guard keeps a failed first load or refresh from making
                            // the offset negative.
                            if (start > 0) {
                                start = start - count;
                            }
                            ResponseHelper.handleStatusError(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (start > 0) {
                            start = start - count;
                        }
                        // The error is cast to ResponseThrowable to get its message. Both
                        // indicators are finished here because RxJava does not call onComplete
                        // after onError.
                        ResponseThrowable responseThrowable = (ResponseThrowable) e;
                        Utils.showToast(responseThrowable.message);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onComplete() {
                        // The same observer serves the first load, refresh and load-more, so both
                        // indicators are finished.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onItemClick(Object data, int position) {
        // Rows never open a room; tapping one only shows this toast.
        Utils.showToast("您当前处于青少年模式");
    }

    @Override
    public void receiveEvent(Event event) {
        // Code 7 closes the hall. Code 9 calls startTimer, which creates no second timer while one
        // is running but shows the close dialog again during the forbidden period.
        if (event.getCode() == 7) {
            finish();
        } else if (event.getCode() == 9) {
            startTimer();
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        // 离开大厅(关闭青少年模式)后不再计时、不再弹出提示
        stopTimer();
        super.onDestroy();
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // During the forbidden period no timer is started; the close dialog is posted on mHandler
        // 300 ms later.
        if (JuvenileDialogUtil.isForbiddenPeriod()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JuvenileDialogUtil.showCloseJuvenileDialog();
                }
            }, 300);
        } else if (null == mTimer) {
            // The null check means only one timer runs at a time, however often startTimer is
            // called.
            mTimer = new Timer();
            // The first run has delay 0 and runs right away, then it repeats every 60000 ms at a
            // fixed rate on the Timer's own thread.
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread: 1 is passed for the logged-in uid each minute, and
                    // the stored span is read back below and compared with getTimeLimit().
                    JuvenileSharedPrefUtil.saveJuvenileTimeSpan(CommonData.newInstance().getLoginInfo().getUid(), 1);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checking again on every tick makes the close dialog appear when the
                            // forbidden period begins while the hall is open.
                            if (JuvenileDialogUtil.isForbiddenPeriod()) {
                                stopTimer();
                                JuvenileDialogUtil.showCloseJuvenileDialog();
                            } else if (JuvenileSharedPrefUtil.getJuvenileTimeSpan(CommonData.newInstance().getLoginInfo().getUid()) >= JuvenileResourceUtil.getTimeLimit()) {
                                // 今日时长用完：停止计时，输入密码清空时长后(event 9)重新计时
                                stopTimer();
                                JuvenileDialogUtil.showTimeOutDialog();
                            }
                        }
                    });
                }
            }, 0, 1000 * 60);
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (null != mTimer) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let the next
            // startTimer build a new one.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it posts to that
     * thread's looper; it is only used through post and postDelayed, and handleMessage adds
     * nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
