/*
 * Runs a one-to-one chat screen with another user, whose id, name, avatar and flags arrive as
 * intent extras. `initView` wires the views, and `initData` connects and handshakes on a worker
 * thread, loads stored history through `ChatMessageModel`, then builds a `ChatAdapter` over the
 * model's own message list. `MyReceiver` is registered in `onResume` and unregistered in `onStop`;
 * it turns send-success, send-failure and incoming-message broadcasts into model updates and
 * adapter refreshes. Typed text passes the model's permission check before `sendMsg` runs, and
 * pulling down loads older messages from the database.
 */
package com.evvario.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.adapter.ChatAdapter;
import com.evvario.adapter.ChatGridAdapter;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.emoji.EmojiTalkParser;
import com.evvario.entity.ChatEmojiInfo;
import com.evvario.entity.NotificationNumber;
import com.evvario.model.ChatMessageModel;
import com.evvario.ui.R;
import com.evvario.ui.adapter.ChatPagerAdapter;
import com.evvario.utils.CommonData;
import com.evvario.utils.ConnectOfManager;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.MYConstants;
import com.evvario.utils.SmileyParser;
import com.evvario.utils.Utils;
import com.evvario.views.ChatPagerListener;
import com.evvario.widget.MyDialog;
import com.evvario.widget.PullToRefreshView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener {
    public ImageView iv_chat_back, bt_chat_shortcut_message, bt_chat_emoji, iv_gift, iv_block_user;
    public Button btn_chat_send, btn_chat_add;
    public LinearLayout lv_emoji_contains;
    public ListView mListView;
    public LinearLayout ll_chat_add;
    public EditText et_chat_context;
    public TextView tv_chat_title;
    public PullToRefreshView pushv_chat_contain;
    public RelativeLayout rl_gift;
    public InputMethodManager im;//输入法
    public ConnectOfManager connectOfManager;

    public int uid;//自己的uid
    public int fuid = 0;//对话方的uid
    public int f_gender = 0;//对话方的性别
    public String favatar = "";//对话方的头像
    /**
     * Text to send automatically once history has loaded; `type` decides whether it goes through
     * the send button or `sendCustomMessage`.
     */
    public String autosend;
    /**
     * Stays 0 unless the launching intent carries a "type" extra.
     */
    public int type;

    /**
     * Registered in `onResume` and unregistered in `onStop`, so broadcasts are only handled while
     * the screen is in the foreground.
     */
    public MyReceiver receiver;
    public IntentFilter intentFilter;

    public String isOfficial = "";//是否官方人员
    /**
     * Set by `initChatViewPager`; the emoji and add toggles only hide a visible panel once this
     * has been set.
     */
    public boolean flage;

    public ChatAdapter adapter;
    public ChatDao chatDao;

    public static String CHAT_VOC_DURATION_MAX = "chat_voc_duration_max";
    public int maxTime;

    public ChatMessageModel mChatMessageModel;

    public String fnickname = "";

    /**
     * Scratch buffer used to join the current input with a tapped emoji; it is replaced with an
     * empty buffer after each tap.
     */
    public StringBuffer stringBuffer;

    public SmileyParser parser;

    public float mDecibel;

    /**
     * Created anew by each `showBlockDialog` call; the dialog's two buttons reach `onClick`, which
     * dismisses it.
     */
    public MyDialog blockDialog;

    /**
     * While true, a tap outside the input and send button hides the keyboard. `btn_chat_add` flips
     * it, and the emoji, send and input actions set it back to true.
     */
    public boolean first = true;

    public boolean isEditClick = false;

    /**
     * Holds the last refusal message returned by the send-permission check.
     */
    public String noteMessage;

    /**
     * 复制
     */
    public static final int MENU_COPY = 0;
    /**
     * 删除
     */
    public static final int MENU_DELETE = 1;
    /**
     * 重发
     */
    public static final int MENU_RESEND = 2;


    /**
     * When non-empty, `sendMsg` sends this text instead of the input field and leaves the field
     * untouched; it is cleared after any accepted send.
     */
    public String mReSendMsg = "";

    @Override
    public int onBindLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initView() {
        iv_chat_back = findViewById(R.id.iv_chat_back);
        tv_chat_title = findViewById(R.id.tv_chat_title);
        iv_block_user = findViewById(R.id.iv_block_user);
        pushv_chat_contain = findViewById(R.id.pushv_chat_contain);
        pushv_chat_contain.setOnHeaderRefreshListener(this);
        mListView = findViewById(R.id.lv_chat_context);
        et_chat_context = findViewById(R.id.et_chat_context);
        ll_chat_add = findViewById(R.id.ll_chat_add);
        rl_gift = findViewById(R.id.rl_gift);
        iv_chat_back.setOnClickListener(this);
        iv_block_user.setOnClickListener(this);
        ll_chat_add.setVisibility(View.GONE);
        // Own user id from shared preferences, 0 if none is stored.
        uid = (Integer) ApiSPUtils.getInstance().get("uid", 0);

        bt_chat_shortcut_message = findViewById(R.id.bt_chat_shortcut_message);
        bt_chat_shortcut_message.setOnClickListener(this);

        bt_chat_emoji = findViewById(R.id.bt_chat_emoji);
        bt_chat_emoji.setOnClickListener(this);

        // The input starts non-focusable, so the first tap reaches `onClick` instead of opening
        // the keyboard directly; that handler then enables focus and shows the keyboard.
        et_chat_context = findViewById(R.id.et_chat_context);
        et_chat_context.setFocusable(false);
        et_chat_context.setFocusableInTouchMode(false);
        et_chat_context.setOnClickListener(this);
        btn_chat_send = findViewById(R.id.btn_chat_send);
        btn_chat_send.setOnClickListener(this);
        btn_chat_add = findViewById(R.id.btn_chat_add);
        btn_chat_add.setOnClickListener(this);
        btn_chat_send.setVisibility(View.VISIBLE);

        findViewById(R.id.chat_help_v1).setVisibility(View.VISIBLE);
        findViewById(R.id.chat_help_v2).setVisibility(View.VISIBLE);

        chatDao = new ChatDao();

        connectOfManager = ConnectOfManager.getInstance();

        // Requires the launching intent to carry extras.
        Bundle extras = getIntent().getExtras();
        fuid = extras.getInt("fuid");
        favatar = extras.getString("favatar");
        fnickname = extras.getString("fnickname");
        f_gender = extras.getInt("f_gender");
        isOfficial = extras.getString("isOfficial");
        if (extras.containsKey("autosend")) {
            autosend = extras.getString("autosend");
        }
        if (extras.containsKey("type")) {
            type = extras.getInt("type");
        }
    }

    @Override
    public void initData() {
        // Connecting and sending the handshake payload block, so they run off the UI thread; title
        // changes are posted back with `runOnUiThread`.
        new Thread() {
            @Override
            public void run() {
                try {
                    connectOfManager.connect(uid);
                    connectOfManager.sendMessage(fuid + "", strType, ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when connecting threw, so the title always ends up showing either
                    // the nickname or the not-connected text.
                    if (connectOfManager.isConnectAndAuthor()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_chat_title.setText(fnickname);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_chat_title.setText(R.string.not_connected);
                            }
                        });
                    }
                }
            }
        }.start();
        stringBuffer = new StringBuffer();
        parser = new SmileyParser(this);

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.showself.receive_openfiremsg");
        intentFilter.addAction("com.showself.send_openfiremsg_success");
        intentFilter.addAction("com.showself.action_openfire_msg_sendfail");
        intentFilter.addAction("com.showself.action_openfire_login_success");
        intentFilter.addAction("com.showself.action_openfire_connect_close");
        // The receiver gets a high priority so it sees these ordered broadcasts early and can
        // abort them in `onReceive`.
        intentFilter.setPriority(1000);
        receiver = new MyReceiver();

        mChatMessageModel = new ChatMessageModel(fuid, CommonData.newInstance().getLoginInfo(),
                isOfficial, chatDao, favatar, fnickname);
        // The callback runs after stored messages are loaded. Only then is the emoji container
        // looked up, the auto-send performed, the gift button wired and `im` assigned.
        mChatMessageModel.getMessageFromSql(this, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ChatActivity.this, 21),
                        DensityUtil.dip2px(ChatActivity.this, 20));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.setMarginEnd(DensityUtil.dip2px(ChatActivity.this, 8));
                lv_emoji_contains = findViewById(R.id.ll_chat_emoji);
                lv_emoji_contains.setVisibility(View.GONE);

                // For any type other than 24, the text goes through the send button, and so
                // through the permission check. Type 24 goes straight to `sendCustomMessage`
                // without that check.
                if (!TextUtils.isEmpty(autosend) && type != 24) {
                    et_chat_context.setText(autosend);
                    btn_chat_send.performClick();
                } else if (type == 24 && !TextUtils.isEmpty(autosend)) {
                    sendCustomMessage(autosend, type, false);
                }

                iv_gift = findViewById(R.id.iv_chat_send_gift);
                iv_gift.setOnClickListener(ChatActivity.this);

                im = (InputMethodManager) et_chat_context.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);// 输入法控制
            }
        });

        // The adapter is given the model's list, and every later refresh passes that same list
        // back. Deleting first removes the row from the database, then from the model.
        adapter = new ChatAdapter(this, mChatMessageModel.getMessageInfos(), favatar, fuid, new ChatAdapter.CallBack() {

            @Override
            public void buyProp(int type) {
                ChatActivity.this.buyProp(type);
            }

            @Override
            public void deleteMsg(String infoId, long time, int position) {
                chatDao.deleteChatMainMsg(infoId, time, uid, position); // 删除消息
                ChatActivity.this.deleteMsg(infoId);
            }

            @Override
            public void useProp(int type) {
                ChatActivity.this.useProp(type);
            }

            @Override
            public void sendCustomMessage(String message, int messageType, boolean isOf) {
                ChatActivity.this.sendCustomMessage(message, messageType, isOf);
            }

        });
        adapter.setIsOfficial(isOfficial);
        mListView.setAdapter(adapter);
        // Scrolls to the last row so the newest message is visible.
        mListView.setSelection(adapter.getCount());
    }

    public void useProp(int type) {

    }

    public void buyProp(int type) {
    }

    /**
     * JSON payload sent to the other party right after connecting in `initData`.
     */
    public String strType = "{\"type\":4,\"_seq\":\"0\"}";


    /**
     * A null id is ignored; otherwise the adapter is refreshed once the model reports the deletion
     * done.
     */
    public void deleteMsg(String infoId) {
        if (infoId != null) {
            mChatMessageModel.deleteMessage(infoId, new ChatMessageModel.IMsgCallback() {
                @Override
                public void msgCall() {
                    adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    public void initChatViewPager(LinearLayout layout) {
        flage = true;

        List<GridView> gvs = new ArrayList<>();
        List<ChatEmojiInfo> chatEmojiInfos = Utils.getChatEmojiFromHttp();
        if (chatEmojiInfos.size() > 0) {
            int cot = 28;
            int pageCont = 0;//页数
            if (chatEmojiInfos.size() % cot == 0) {
                pageCont = chatEmojiInfos.size() / cot;
            } else {
                pageCont = chatEmojiInfos.size() / cot + 1;
            }
            List<ChatEmojiInfo> chatEmojiInfos2;
            for (int i = 0; i < pageCont; i++) {
                // Every page but the last takes a full 28 items; the last takes whatever remains
                // up to the list size.
                if (i < pageCont - 1) {
                    chatEmojiInfos2 = chatEmojiInfos.subList(i * cot + 0, i * cot + cot);
                } else {
                    chatEmojiInfos2 = chatEmojiInfos.subList(i * cot + 0, chatEmojiInfos.size());
                }

                GridView gView = (GridView) LayoutInflater.from(this).inflate(R.layout.chat_pager_grid1, null);
                ChatGridAdapter adapter = new ChatGridAdapter(this, chatEmojiInfos2);
                gView.setAdapter(adapter);
                gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The current text and the tapped emoji's text are joined, the field is
                        // cleared, and the joined text is re-added after `SmileyParser`
                        // replacement. Appending rather than setting leaves the cursor at the end.
                        stringBuffer.append(et_chat_context.getText().toString());
                        TextView tv_emoji = view.findViewById(R.id.tv_chat_emoji);
                        stringBuffer.append(tv_emoji.getText());
                        et_chat_context.setText("");
                        et_chat_context.append(parser.replace(stringBuffer.toString()));
                        stringBuffer = new StringBuffer("");
                    }
                });
                gvs.add(gView);
            }
        }

        View baseView = LayoutInflater.from(this).inflate(R.layout.chat_pager, null);
        ViewPager vp = baseView.findViewById(R.id.chat_viewPager);
        // The first dot starts highlighted and the rest plain; a 5-pixel spacer goes between dots
        // but not after the last one.
        ImageView[] dots = new ImageView[gvs.size()]; // 当前底部小点
        ViewGroup group = baseView.findViewById(R.id.chat_viewGroup);
        group.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(10, 10);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(5, 10);
        for (int i = 0; i < gvs.size(); i++) {
            ImageView imgView = new ImageView(ChatActivity.this);
            imgView.setLayoutParams(lp);
            dots[i] = imgView;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.foucson);
            } else {
                dots[i].setBackgroundResource(R.drawable.foucssoff);
            }
            group.addView(imgView);

            if (i != gvs.size() - 1) {
                View view = new View(this);
                view.setLayoutParams(lp1);
                group.addView(view);
            }
        }
        ChatPagerAdapter adapter = new ChatPagerAdapter(gvs);
        vp.setAdapter(adapter);
        ChatPagerListener listener = new ChatPagerListener(gvs, dots);
        vp.setOnPageChangeListener(listener);
        vp.setCurrentItem(300);
        // Appends to the container; callers clear it with `removeAllViews` first so pickers do not
        // stack.
        layout.addView(baseView);
    }

    /*
     * 点击输入框之外隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event) && isShouldHideInput(btn_chat_send, event) && first) {
                im.hideSoftInputFromWindow(et_chat_context.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns true when the touch falls outside the view's window bounds; touches exactly on an
     * edge count as outside because the comparisons are strict. A null view returns false, so with
     * nothing focused the keyboard is never hidden.
     */
    private boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop); // 获取输入框当前的location位置
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Handles the five actions in the filter. The three message actions fall through to
     * `abortBroadcast`, so lower-priority receivers do not get them. Login success and connection
     * close only change the title and return without aborting.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.showself.send_openfiremsg_success".equals(intent.getAction())) {
                updateUploadFileResult(true, intent.getStringExtra("info_id"), 0);
            } else if ("com.showself.receive_openfiremsg".equals(intent.getAction())) {
                // Reads the newest `size + 1` stored rows before the model processes the intent.
                // The first row's text is then used to fetch any emoji before the list refreshes
                // and scrolls down.
                List<MessageInfo> infos = chatDao.getChatlimitMessage(uid, fuid, 0, mChatMessageModel.getMessageInfos().size() + 1);
                mChatMessageModel.receiverMessageFromOp(context, intent);
                if (infos != null && infos.size() > 0) {
                    EmojiTalkParser.downloadEmoji(infos.get(0).getMessage(), new EmojiTalkParser.CallBack() {
                        @Override
                        public void onSuccess() {
                            adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
                            mListView.setSelection(adapter.getCount());
                        }
                    });
                }
            } else if ("com.showself.action_openfire_msg_sendfail".equals(intent.getAction())) {
                // A missing `msgid` becomes "-1". Failure reports status 1, while success above
                // reports status 0.
                updateUploadFileResult(false, intent.getLongExtra("msgid", -1) + "", 1);
            } else if ("com.showself.action_openfire_login_success".equals(intent.getAction())) {
                tv_chat_title.setText(fnickname);
                return;
            } else if ("com.showself.action_openfire_connect_close".equals(intent.getAction())) {
                tv_chat_title.setText(R.string.not_connected);
                return;
            } else {
                return;
            }
            abortBroadcast(); // 中断广播
        }
    }

    /**
     * Forwards a send result to the model; the adapter is only refreshed if it has already been
     * built, since this can run from a broadcast.
     */
    private void updateUploadFileResult(boolean send_success, String infoId, int sendStatus) {
        mChatMessageModel.updateUploadFileResult(send_success, infoId, sendStatus, new ChatMessageModel.IMsgCallback() {
            @Override
            public void msgCall() {
                if (adapter != null)
                    adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
            }
        });
    }


    @Override
    public void onResume() {
        chatDao.updateNotReadMsgNum(1, fuid, uid);
        NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(uid));
        Intent intentupdata = new Intent(MYConstants.NOTIFICATION_NUM_BROADCAST_ACTION);
        sendBroadcast(intentupdata);

        registerReceiver(receiver, intentFilter);
        mListView.setSelection(adapter.getCount());
        super.onResume();
    }

    @Override
    public void onStop() {
        unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;

            case R.id.bt_chat_emoji:
                mListView.setSelection(adapter.getCount());
                et_chat_context.setVisibility(View.VISIBLE);
                btn_chat_add.setBackgroundResource(R.drawable.icon_chat_add_visible);
                ll_chat_add.setVisibility(View.GONE);
                rl_gift.setVisibility(View.GONE);
                first = true;
                // The panel is emptied first; a visible panel is then hidden, otherwise a fresh
                // picker is built and shown. Other panels and the keyboard are closed either way.
                lv_emoji_contains.removeAllViews();
                im.hideSoftInputFromWindow(et_chat_context.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                if (lv_emoji_contains.getVisibility() == View.VISIBLE && flage) {
                    lv_emoji_contains.setVisibility(View.GONE);
                } else {
                    initChatViewPager(lv_emoji_contains);
                    lv_emoji_contains.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_chat_add:
                lv_emoji_contains.removeAllViews();
                // Flips `first` and swaps the button icon between keyboard and emoji, then toggles
                // the emoji panel the same way as the emoji button.
                if (first) {
                    first = false;
                    btn_chat_add.setBackgroundResource(R.drawable.icon_keyboard_input);
                } else {
                    first = true;
                    btn_chat_add.setBackgroundResource(R.drawable.icon_emoji_input);
                }
                mListView.setSelection(adapter.getCount());
                et_chat_context.setVisibility(View.VISIBLE);
                ll_chat_add.setVisibility(View.GONE);
                rl_gift.setVisibility(View.GONE);
                im.hideSoftInputFromWindow(et_chat_context.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                if (lv_emoji_contains.getVisibility() == View.VISIBLE && flage) {
                    lv_emoji_contains.setVisibility(View.GONE);
                } else {
                    initChatViewPager(lv_emoji_contains);
                    lv_emoji_contains.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.btn_chat_send:
                // The permission check reports back through the callback: success sends, failure
                // stores and shows the reason. The lines after it run at once, whatever the
                // result.
                mChatMessageModel.checkSendMsgRight(ChatActivity.this, uid,
                        fuid, new ChatMessageModel.CheckCallback() {
                            @Override
                            public void success() {
                                sendMsg();
                            }

                            @Override
                            public void failed(String message) {
                                noteMessage = message;
                                Utils.showToast(message);
                            }
                        });

                first = true;
                btn_chat_add.setBackgroundResource(R.drawable.icon_emoji_input);
                break;

            case R.id.et_chat_context:
                isEditClick = true;
                // The list scrolls to the bottom after a 150 ms delay rather than at once.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(adapter.getCount());
                    }
                }, 150);
                // Focus is enabled here because `initView` disabled it; only after this can the
                // field take typing and show the keyboard.
                et_chat_context.setFocusable(true);
                et_chat_context.setFocusableInTouchMode(true);
                et_chat_context.requestFocus();
                first = true;
                btn_chat_add.setBackgroundResource(R.drawable.icon_emoji_input);
                lv_emoji_contains.setVisibility(View.GONE);
                ll_chat_add.setVisibility(View.GONE);
                rl_gift.setVisibility(View.GONE);
                im.showSoftInput(et_chat_context, 0);
                break;
            case R.id.tv_clean_gift_correct:
                // No break here, so confirming also falls into the cancel case and dismisses the
                // dialog while the block request runs.
                addBlockUser();
            case R.id.tv_clean_gift_cancel:
                blockDialog.dismiss();
                break;
            case R.id.iv_block_user:
                showBlockDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 添加黑名单
     */
    private void addBlockUser() {
        MyModel.newInstance().addBlockUser(uid + "", fuid + "")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        rep.getStatus().getStatuscode();
                        Utils.showToast(rep.getStatus().getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToast(((ResponseThrowable) e).message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 显示拉黑确认弹窗
     */
    private void showBlockDialog() {
        blockDialog = new MyDialog();
        View view = View.inflate(ChatActivity.this, R.layout.layout_block, null);
        TextView tv_clean_gift_correct = view.findViewById(R.id.tv_clean_gift_correct);
        TextView tv_clean_gift_cancel = view.findViewById(R.id.tv_clean_gift_cancel);

        tv_clean_gift_correct.setOnClickListener(this);
        tv_clean_gift_cancel.setOnClickListener(this);
        blockDialog.showCustomDialog(ChatActivity.this, view, 1.0f, Gravity.CENTER, DensityUtil.dip2px(257),
                DensityUtil.dip2px(142), R.style.dialog_transparent);
    }


    /**
     * Attaches a watcher that shows the send button only while the input holds text, and hides it
     * when the text is empty.
     */
    private void editTextAddFocus() {
        et_chat_context.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(et_chat_context.getText().toString() == null || "".equals(et_chat_context.getText().toString()))) {
                    btn_chat_send.setVisibility(View.VISIBLE);
                } else {
                    btn_chat_send.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A pending resend text is sent in preference to the input. Empty or all-whitespace text is
     * skipped by the `\s*` full match; for example, "  " sends nothing. The emoji panel is still
     * hidden after 100 ms.
     */
    private void sendMsg() {
        // 发送文本
        String msg = "";
        if (!TextUtils.isEmpty(mReSendMsg)) {
            msg = mReSendMsg;
        } else {
            msg = et_chat_context.getText().toString();
        }
        if (msg != null && !msg.equals("") && !msg.matches("\\s*")) {
            mChatMessageModel.sendMessageToOF(this, msg);
            // Only a freshly typed message clears the input, so a resend leaves any draft in
            // place.
            if (TextUtils.isEmpty(mReSendMsg)) {
                et_chat_context.setText("");
            }

            // The list refreshes only once any emoji in the message have been fetched.
            EmojiTalkParser.downloadEmoji(msg, new EmojiTalkParser.CallBack() {
                @Override
                public void onSuccess() {
                    adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
                    mListView.setSelection(adapter.getCount());
                }
            });

            mReSendMsg = "";
        }
        if (lv_emoji_contains.getVisibility() == View.VISIBLE) {
            lv_emoji_contains.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_emoji_contains.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Sends structured content through the model without the blank-text check, clears the input,
     * and refreshes and scrolls at once.
     */
    public void sendCustomMessage(String shareJson, int msgType, boolean isOf) {

        mChatMessageModel.sendCustomMessage(shareJson, msgType);
        et_chat_context.setText("");
        adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
        mListView.setSelection(adapter.getCount());
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (mChatMessageModel.isHasMoreData()) {
            final int current_position = mChatMessageModel.getMessageInfos().size();
            mChatMessageModel.getMessageFromSql(this, new Runnable() {
                @Override
                public void run() {
                    pushv_chat_contain.onHeaderRefreshComplete();
                    adapter.notifiyChanged(mChatMessageModel.getMessageInfos(), true);
                    // Selection is delayed 50 ms after the adapter refresh.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.setSelection(mChatMessageModel.getMessageInfos().size()
                                    - current_position);
                        }
                    }, 50);
                }
            });
        } else {
            Utils.showToast(R.string.not_have_more);
            pushv_chat_contain.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationNumber.getShareNotificationNum().setChatNum(chatDao.getChatNum(uid));
    }
}
