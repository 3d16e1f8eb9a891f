package com.evvario.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evvario.adapter.ChatMenuAdapter;
import com.evvario.common.base.BaseAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.db.entity.chat.MessageUserInfo;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.entity.NotificationNumber;
import com.evvario.ui.R;
import com.evvario.ui.activity.ChatActivity;
import com.evvario.utils.MYConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @des  消息列表页
 */
public class MsgFragment extends BaseFragment implements BaseAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * The current loader thread. While it is alive, further getMessage calls are dropped, not
     * queued.
     */
    public Thread getMsgThread;

    public ChatMenuAdapter adapter;

    public ArrayList<MessageUserInfo> subscripUserInfos = new ArrayList<>();
    /**
     * Backing list of the adapter. sortAndUpdata rebuilds it on every load.
     */
    public List<MessageUserInfo> userInfos;
    /**
     * Carries one query result from the loader thread to runnable on the UI thread. Null means no
     * result is waiting.
     */
    public List<MessageUserInfo> tempMsgs;
    public ArrayList<MessageUserInfo> chatUserInfos = new ArrayList<>();

    public ChatDao chatDao;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recycler;
    public LinearLayout ll_no_msg;
    public ImageView iv_msg_back;

    public boolean hasMore = true;
    /**
     * Paging state: startindex is the database offset and recordnum the page size. A page shorter
     * than recordnum ends paging.
     */
    public int startindex;
    public int recordnum = 20;
    public boolean showBack;

    public MyReceiver receiver;

    public NotificationNumber notificationNumber = NotificationNumber.getShareNotificationNum();

    public static MsgFragment newInstance(boolean showBack){
        MsgFragment fragment =  new MsgFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack",showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_msg;
    }


    @Override
    public void initView(View view) {
        // Assumes creation through newInstance, because getArguments() is used without a null
        // check.
        showBack = getArguments().getBoolean("showBack",false);
        iv_msg_back = findViewById(R.id.iv_msg_back);
        refreshLayout = findViewById(R.id.msg_refresh_layout);
        recycler = findViewById(R.id.msg_recycler);
        ll_no_msg = findViewById(R.id.ll_no_msg);
        iv_msg_back.setOnClickListener(this);
        if(showBack){
            iv_msg_back.setVisibility(View.VISIBLE);
        }else{
            iv_msg_back.setVisibility(View.GONE);
        }
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resets paging so the reload starts again from the first page.
                chatUserInfos.clear();
                startindex = 0;
                hasMore = true;
                getMessage(runnable);
                refreshlayout.finishRefresh();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        userInfos = new ArrayList<>();
        adapter = new ChatMenuAdapter(getContext(),userInfos);
        adapter.setItemClickListener(this);
        recycler.setAdapter(adapter);
        chatDao = new ChatDao();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.showself.receive_openfiremsg");
        receiver = new MyReceiver();
        // Registered here and unregistered in onDestroy. The broadcast triggers a full reload.
        getContext().registerReceiver(receiver,intentFilter);
        getMessage(runnable);
    }

    @Override
    public void initData() {

    }

    // Loads the next page of chat users off the UI thread, then posts the callback to the UI thread
    private void getMessage(final Runnable runnable){
        if(getMsgThread!= null && getMsgThread.isAlive()){
            return;
        }
        if(hasMore){
            getMsgThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    tempMsgs = null;
                    // The uid is read from preferences with default 0. The cast expects it stored
                    // as an Integer.
                    tempMsgs = chatDao.queryUserInfo((Integer) ApiSPUtils.getInstance().get("uid",0), startindex, recordnum);
                    if(runnable != null ){
                        // Adapter and view updates must run on the UI thread, so the result is
                        // handed over through runOnUiThread.
                        mActivity.runOnUiThread(runnable);
                    }
                }
            });
            getMsgThread.start();
        }
    }


    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (tempMsgs != null) {
                if (startindex == 0) {
                    chatUserInfos.clear();
                }
                // With recordnum 20, a full page of 20 moves startindex to 20 for the next call. A
                // page of 7 sets hasMore to false and leaves startindex unchanged.
                if (tempMsgs.size() < recordnum) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    startindex += recordnum;
                }
                chatUserInfos.addAll(tempMsgs);
                // Clearing the pending result keeps it from being appended a second time.
                tempMsgs.clear();
                tempMsgs = null;
                sortAndUpdata();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msg_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object data, int position) {
       final MessageUserInfo userInfo = (MessageUserInfo) data;
       Intent intent = new Intent();
       int fuid = userInfos.get(position).getFuid();
        intent.setClass(getContext(), ChatActivity.class);
        Bundle b = new Bundle();

        int count = 0;
        // This contact's unread messages are subtracted from the shared chat total before the chat
        // opens. The broadcast below tells listeners the number changed.
        count = chatDao.getMessageUserNotReadNum((Integer) ApiSPUtils.getInstance().get("uid",0), userInfo.getFuid());
        notificationNumber.setChatNum(notificationNumber.getChatNum() - count);

        b.putInt("fuid", fuid);
        b.putString("favatar", userInfos.get(position).getAvatar());
        b.putInt("relation", userInfos.get(position).getRelation());
        b.putString("fnickname", userInfos.get(position).getNickname());
        b.putInt("f_gender", userInfos.get(position).getGender());
        b.putString("isOfficial", userInfos.get(position).getIsOfficial());

        intent.putExtras(b);
        startActivity(intent);
        getContext().sendBroadcast(new Intent(MYConstants.NOTIFICATION_NUM_BROADCAST_ACTION));
    }

    @Override
    public void onDestroy() {
        if(receiver != null)
           getContext().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start recounts unread chats from the database and reloads the list from the first
        // page.
        NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum((Integer) ApiSPUtils.getInstance().get("uid", 0)));
        chatUserInfos.clear();
        startindex = 0;
        hasMore = true;
        getMessage(runnable);
    }

    public void sortAndUpdata() {
        userInfos.clear();
        // Subscription entries and chat users are merged. The final order comes from the sort
        // alone.
        userInfos.addAll(subscripUserInfos);
        userInfos.addAll(chatUserInfos);
        Collections.sort(userInfos, new MyComparator());
        adapter.notifyDataSetChanged();
        // The empty-state view shows only when both sources are empty.
        if (userInfos.size() > 0) {
            ll_no_msg.setVisibility(View.GONE);
        } else {
            ll_no_msg.setVisibility(View.VISIBLE);
        }
    }

    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Same reset and reload as onStart, driven by an incoming-message broadcast.
            NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum((Integer) ApiSPUtils.getInstance().get("uid",0)));
            chatUserInfos.clear();
            startindex = 0;
            hasMore    = true;
            getMessage(runnable);
        }
    }

    // Unread count descending, then newest first
    public class MyComparator implements Comparator<MessageUserInfo> {

        @Override
        public int compare(MessageUserInfo p1, MessageUserInfo p2) {
            if (p1.getNotReadNum() != p2.getNotReadNum()) {
                // Higher unread count first. With 5 and 2 this returns 2 - 5 = -3, so the entry
                // with 5 sorts ahead.
                return p2.getNotReadNum() - p1.getNotReadNum();
            } else {
                // For equal unread counts, the later dateline sorts first.
                if (p2.getDateline() > p1.getDateline()) {
                    return 1;
                }
                if (p2.getDateline() < p1.getDateline()) {
                    return -1;
                }
                return 0;
            }
        }
    }
}
