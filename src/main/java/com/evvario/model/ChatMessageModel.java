/*
 * Keeps the in-memory message list for one conversation between the logged-in user (uid) and a
 * peer (fuid), loads older pages from the ChatDao, and appends sent text, custom and media
 * messages. Each send builds a MessageInfo whose sysdateline is one past the last list entry,
 * inserts it, rewrites the conversation record, then hands JSON to MessageSender keyed by the
 * insert id. Images pass through a queue: selected paths are compressed into mUploadImagePaths,
 * popped one at a time, and updateListView replaces the placeholder and pops the next. Several
 * paths set isShow on the first message and on any message more than 300 seconds after the one
 * before it.
 */
package com.evvario.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.common.db.entity.chat.MessageUserInfo;
import com.evvario.common.db.provider.ChatDao;
import com.evvario.emoji.EmojiChatParser;
import com.evvario.entity.LoginInfo;
import com.evvario.manager.UploaderFileManager;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.ChatInfoToJson;
import com.evvario.utils.ConnectOfManager;
import com.evvario.utils.DLog;
import com.evvario.utils.MessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChatMessageModel {
    /**
     * Peer user id; every query, record and send in this class is scoped to the pair (uid, fuid).
     */
    public int fuid;
    public LoginInfo resultInfo;
    /**
     * Taken from resultInfo in the constructor, so resultInfo must be non-null when the model is
     * built.
     */
    public int uid;
    /**
     * Set after each page load to list size plus page size, but the next page's offset is read
     * from messageInfos.size(), not from this field.
     */
    public int startindex = 0;// 已加载的记录数
    public int recordnum = 20;// 每次读取的记录数量
    public boolean isMore = true;// 是否有更多，默认为true
    /**
     * Ordered oldest first. receiverMessageFromOp replaces this object, so a list obtained earlier
     * from getMessageInfos stops tracking it.
     */
    public List<MessageInfo> messageInfos = new ArrayList<>();
    /**
     * Holds the running page-load thread so getMessageFromSql can refuse to start a second one.
     */
    public Thread getMsgThread;
    public String favatar = "";
    public String fnickname = "";
    public String isOfficial;
    public int relation;
    public ChatDao serviceCenterDao;
    public Handler netHandler;
    /**
     * Sent to the peer by receiverMessageFromOp when a message of any type other than 4 arrives
     * from fuid.
     */
    public String strType = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * FIFO queue of compressed image paths waiting for upload; startShowAndUploadImage takes its
     * head.
     */
    public ArrayList<String> mUploadImagePaths;
    public ArrayList<String> mSelectImagePaths;
    public UploaderFileManager mUploaderFileManager;
    /**
     * Path of the image currently uploading; updateListView uses it to find the placeholder to
     * replace.
     */
    public String uploadFilePath = "";
    public boolean isUploadFileState = false;



    /**
     * @param fuid
     * @param resultInfo
     * @param isOfficial
     * @param serviceCenterDao
     * @param favatar
     * @param fnickname
     */
    public ChatMessageModel(int fuid, LoginInfo resultInfo,
                            String isOfficial, ChatDao serviceCenterDao, String favatar,
                            String fnickname) {
        super();
        this.fuid = fuid;
        this.resultInfo = resultInfo;
        this.uid = resultInfo.getUid();
        this.isOfficial = isOfficial;
        this.serviceCenterDao = serviceCenterDao;
        this.favatar = favatar;
        this.fnickname = fnickname;
    }

    /**
     * UI刷新消息数据
     */
    public interface IMsgCallback {
        void msgCall();
    }

    /**
     * Storing the selection immediately starts compression, so the callback may fire later with
     * the compressed batch.
     */
    public void setmSelectImagePaths(ArrayList<String> mSelectImagePaths, ICompressFileCallBack callBack) {
        this.mSelectImagePaths = mSelectImagePaths;
        preparedToUploadFile(callBack);
    }

    public interface ICompressFileCallBack {
        void callback(ArrayList<String> paths);
    }

    public interface CheckCallback {
        void success();
        void failed(String errorMsg);
    }

    public interface IUploadFileCallBack {
        void onSuccess(String callbackPath, String filePath);
        void onFailed();
    }

    /**
     * An empty or null selection does nothing and the callback is never called.
     */
    private void preparedToUploadFile(final ICompressFileCallBack callback) {
        if (mSelectImagePaths != null && mSelectImagePaths.size() > 0) {
            if (mUploaderFileManager == null) {
                mUploaderFileManager = UploaderFileManager.getInstance();
            }
            mUploaderFileManager.compressAndSendFile(mSelectImagePaths,new UploaderFileManager.SendFileCallBack() {
                @Override
                public void callback(ArrayList<String> uploadPaths) {
                    // Compressed paths are appended, so paths from a previous selection that are
                    // not yet uploaded stay ahead in the queue.
                    if (mUploadImagePaths == null) {
                        mUploadImagePaths = new ArrayList<>();
                    }
                    mUploadImagePaths.addAll(uploadPaths);
                    // The callback receives only this batch, not the whole queue, and is skipped
                    // if the queue is still empty.
                    if (mUploadImagePaths.size() > 0) {
                        callback.callback(uploadPaths);
                    }
                }
            });
        }
    }

    public void startShowAndUploadImage(BaseActivity context) {
        DLog.i("tag","---ssss----"+">>上传图片");
        // Precondition: the queue is non-null and non-empty, because remove(0) on an empty list
        // throws.
        String pop = mUploadImagePaths.remove(0);
        uploadPhoto(context, pop);
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    private void uploadPhoto(BaseActivity context, String filePath) {
        // Records which path is in flight and flags the upload state that getIsUploadFileState
        // reports.
        uploadFilePath = filePath;
        isUploadFileState = true;
        HashMap<Object, Object> paramsMap = new HashMap<>();

        paramsMap.put("imagePath", uploadFilePath);
    }

    public boolean getIsUploadFileState() {
        return isUploadFileState;
    }

    public void refrush(IUploadFileCallBack callback, final int type,
                        final HashMap<Object, Object> map) {
    }

    /**
     * 文件上传结果
     *
     * @param isSuccess 是否成功
     * @param key       图片url 发送结果 成功状态的key
     * @param state     失败时的查找方式：0 按url，1 按id
     * @param callback  UI回调
     */

    public void updateUploadFileResult(boolean isSuccess, String key, int state, IMsgCallback callback) {
        // On success the key is compared to message ids, so it must be non-null here; on failure a
        // null or empty key matches nothing.
        if (isSuccess) {
            for (int i = 0; i <= messageInfos.size() - 1; i++) {
                // The matching message moves to state 3; every message with that id is marked, not
                // just the first.
                if (!TextUtils.isEmpty(messageInfos.get(i).getId()) && key.equals(messageInfos.get(i).getId())) {
                    messageInfos.get(i).setState(3);
                }

                // The same pass recomputes time headers: with datelines 1000 and 1400 the gap is
                // 400, above 300, so the second message shows its time.
                if (i < messageInfos.size() - 1) {
                    messageInfos.get(0).isShow = true;
                    long timeSecond = messageInfos.get(i + 1).getDateline() - messageInfos.get(i).getDateline();
                    if (timeSecond > 300) {
                        messageInfos.get(i + 1).isShow = true;
                    }
                }
            }
        } else {
            if (messageInfos != null) {
                // The state argument selects the lookup: 0 matches by url, 1 by id, any other
                // value changes nothing; only the first match moves to state 4.
                if (state == 0) {
                    for (MessageInfo info : messageInfos) {
                        if (!TextUtils.isEmpty(key) && key.equals(info.getUrl())) {
                            info.setState(4);
                            break;
                        }
                    }
                } else if (state == 1) {
                    for (MessageInfo info : messageInfos) {
                        if (!TextUtils.isEmpty(key) && key.equals(info.getId())) {
                            info.setState(4);
                            break;
                        }
                    }
                }
            }
        }

        // The UI callback runs on both success and failure, even when nothing matched.
        callback.msgCall();

    }

    /**
     * 发送自定义类型消息
     *
     * @param type 消息类型
     */
    public void sendCustomMessage(String content, int type) {
        // datelines are in seconds, compared with the 300-second header gap.
        long currentTimeInMill = System.currentTimeMillis();
        long timeSecond = currentTimeInMill / 1000;
        long dateline = 0;
        // sysdateline orders local sends: if the last entry has 57 the new message gets 58, and an
        // empty list gives 0.
        if (messageInfos != null && messageInfos.size() != 0) {
            dateline = messageInfos.get(messageInfos.size() - 1).getSysdateline();
            dateline = dateline + 1;
        }

        MessageInfo info = new MessageInfo(uid, fuid, content, type, 0,
                timeSecond, uid, "", 12.0, 13.0,
                resultInfo.getAvatar(), resultInfo.getGender(), 0,
                "", "", dateline);
        info.setState(2);
        // A time header is shown when the new message is more than 300 seconds after the last one
        // in the list.
        if (messageInfos.size() > 0) {
            if (timeSecond - messageInfos.get(messageInfos.size() - 1).getDateline() > 300) {
                info.isShow = true;
            }
        }

        // The message is added before the insert, so if the insert fails it stays in the list with
        // state 2 and no id.
        messageInfos.add(info);

        long index = -1;
        try {
            index = serviceCenterDao.insertMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A negative index means the insert threw or failed; the conversation record and the send
        // are then skipped.
        if (index < 0)
            return;

        // 更新会话记录
        if (resultInfo != null) {
            MessageUserInfo userInfo = new MessageUserInfo(uid, fuid,
                    content, type, 2, timeSecond, uid,
                    favatar, resultInfo.getGender(), fnickname, relation, fuid);
            try {
                serviceCenterDao.insertUser(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The database row index becomes the message id, which updateUploadFileResult and
        // deleteMessage later match against.
        info.setId(index + "");

        String messageJson = "";
        if (resultInfo != null) {
            messageJson = ChatInfoToJson.messageToJson(info, resultInfo.getNickname(), relation);
        }

        // The JSON stays empty when resultInfo is null, yet the send still goes out with the row
        // index.
        MessageSender.getInstance(EvvaRioApp.getInstance().getApplicationContext())
                .sendMessage(fuid, index, messageJson, serviceCenterDao);

    }

    /**
     * UI刷新消息数据
     *
     * @param activity
     * @param url
     * @param duration
     * @param isstate
     * @param mediatype 为2时发送消息
     */
    public void updateListView(final BaseActivity activity, String url,
                               String duration, boolean isstate, final int mediatype,
                               final IMsgCallback callback) {
        long currentTimeInMill = System.currentTimeMillis();
        long timeSecond = currentTimeInMill / 1000;
        // An empty url returns before the list or database is touched, so the callback does not
        // run.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long dateline = 0;

        if (messageInfos != null && messageInfos.size() != 0) {
            dateline = messageInfos.get(messageInfos.size() - 1).getSysdateline();
            dateline = dateline + 1;
        }

        MessageInfo info = new MessageInfo(uid, fuid, null, 2, mediatype,
                timeSecond, uid, url, 12.0, 13.0,
                resultInfo.getAvatar(), resultInfo.getGender(), 0,
                duration, "", dateline);
        if (messageInfos.size() > 0) {
            if (timeSecond - messageInfos.get(messageInfos.size() - 1).getDateline() > 300) {
                info.isShow = true;
            }
        }
        // isstate true means an upload finished: the placeholder whose url equals uploadFilePath
        // is replaced in place, keeping its position.
        if (isstate) {
            int index = -1;
            for (int i = 0; i < messageInfos.size(); i++) {
                // Each message's url must be non-null here, since equals is called on it.
                if (messageInfos.get(i).getUrl().equals(uploadFilePath)) {
                    index = i;
                    break;
                }
            }

            // If no placeholder matches, the new message is not added to the list but is still
            // inserted below.
            if (index >= 0) {
                messageInfos.remove(index);
                messageInfos.add(index, info);
            }
        } else {
            messageInfos.add(info);
        }

        // Only a finished upload is stored and sent; a plain placeholder (isstate false) stays in
        // memory only.
        if (isstate) {
            long id = -1;
            try {
                id = serviceCenterDao.insertMessage(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A failed insert returns without the callback and without starting the next queued
            // upload.
            if (id < 0) {
                return;
            }
            // 更新会话记录
            if (resultInfo != null) {
                MessageUserInfo userInfo = new MessageUserInfo(uid, fuid,
                        null, 2, mediatype, timeSecond, uid,
                        favatar, resultInfo.getGender(), fnickname, relation, fuid);

                try {
                    serviceCenterDao.insertUser(userInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            info.setId(id + "");

            String messageJson = ChatInfoToJson.messageToJson(info, resultInfo.getNickname(), relation);
            // Only mediatype 2 goes to MessageSender; other media types are stored without being
            // sent.
            if (mediatype == 2) {
                MessageSender.getInstance(EvvaRioApp.getInstance().getApplicationContext())
                        .sendMessage(fuid, id, messageJson, serviceCenterDao);
            }
            // While images remain queued, the next upload starts and the callback is skipped; it
            // runs after the last image.
            if (mUploadImagePaths != null && mUploadImagePaths.size() > 0) {
                startShowAndUploadImage(activity);
                return;
            }
        }
        // Reached for placeholders and for the final finished upload.
        callback.msgCall();
    }

    /**
     * 得到聊天记录(数据库里得到)
     */
    public void getMessageFromSql(final Activity activity, final Runnable success) {
        // A load already in progress makes this call a no-op, so rapid scroll triggers cannot
        // fetch the same page twice.
        if (getMsgThread != null && getMsgThread.isAlive()) {
            return;
        }

        // Once a short page has cleared isMore, no further loads start.
        if (isMore) {
            getMsgThread = new Thread(new Runnable() {
                public void run() {
                    // The offset is the current list size, so each call fetches the next older
                    // block of recordnum messages.
                    final List<MessageInfo> messageData = serviceCenterDao
                            .getChatlimitMessage(uid, fuid, messageInfos.size(), recordnum);
                    if (messageData != null) {
                        // Reversed to oldest first; a null result ends the load without running
                        // success.
                        Collections.reverse(messageData);
                        // The list is only changed on the UI thread, where sending and receiving also change it.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                // On the first load the list is cleared before the page is
                                // prepended.
                                if (startindex == 0) {
                                    messageInfos.clear();
                                }

                                // A page shorter than recordnum, for example 12 of 20, means the
                                // oldest records are reached.
                                if (messageData.size() < recordnum) {
                                    isMore = false;
                                } else {
                                    isMore = true;
                                }

                                startindex = messageInfos.size() + messageData.size();
                                for (MessageInfo messageInfo : messageData) {
                                    EmojiChatParser.replace(messageInfo
                                            .getMessage());
                                }

                                // The page is sorted by ascending dateline before being put in
                                // front of the existing, newer messages.
                                Collections.sort(messageData, new Comparator<MessageInfo>() {

                                    @Override
                                    public int compare(MessageInfo lhs, MessageInfo rhs) {
                                        if (lhs.getDateline() >= rhs.getDateline()) {
                                            return 1;
                                        } else return -1;
                                    }

                                });
                                messageInfos.addAll(0, messageData);
                                // Headers are recomputed over the whole list because the boundary
                                // between the old page and existing messages changed.
                                for (int i = 0; i < messageInfos.size() - 1; i++) {
                                    messageInfos.get(0).isShow = true;
                                    long timeSecond = messageInfos.get(i + 1).getDateline() - messageInfos.get(i).getDateline();
                                    if (timeSecond > 300) {
                                        messageInfos.get(i + 1).isShow = true;
                                    }
                                }
                                // success runs only after the list is updated; a null Runnable is
                                // allowed.
                                if (success != null) {
                                    success.run();
                                }
                            }
                        });
                    }
                }
            });
            getMsgThread.start();
        }
    }


    /**
     * 发送权限检查，目前总是回调成功
     *
     * @param fromActivity
     */
    public void checkSendMsgRight(final Activity fromActivity, int type, int len, final CheckCallback checkCallback) {

        // type, len and fromActivity are ignored here.
        checkCallback.success();
    }

    /**
     * 接收到消息，就更新UI进行显示
     */
    public void receiverMessageFromOp(Context context, Intent intent) {
        // The intent must carry "from" as a decimal integer string, since it is parsed with
        // Integer.parseInt.
        Bundle bundle = intent.getExtras();
        String sender = bundle.getString("from");
        int type = bundle.getInt("type");
        if (Integer.parseInt(sender) == fuid) {
            // A message from the open peer is answered with strType unless its type is 4, and one
            // unread message is recorded for the pair.
            if (type != 4) {
                ConnectOfManager.getInstance()
                        .sendMessage(fuid + "", strType, context);
            }
            serviceCenterDao.updateNotReadMsgNum(1, fuid, uid);
        }

        // The list is reloaded with one more record than before, starting from the newest: 20
        // shown gives 21 loaded, so the arrival is included.
        messageInfos = serviceCenterDao.getChatlimitMessage(uid, fuid, 0, messageInfos.size() + 1);

        // The query result is newest first; reversing restores oldest first.
        Collections.reverse(messageInfos);

        // No UI callback runs here; the caller must refresh the display itself.
        for (int i = 0; i < messageInfos.size() - 1; i++) {
            messageInfos.get(0).isShow = true;
            long timeSecond = messageInfos.get(i + 1).getDateline() - messageInfos.get(i).getDateline();
            if (timeSecond > 300) {
                messageInfos.get(i + 1).isShow = true;
            }
        }

    }


    /**
     * 发送文本消息，并在会话记录中写入官方标识
     *
     * @param messageStr 发送消息
     */
    public void sendMessageToOF(final Context context, String messageStr) {
        // Same numbering and header rules as sendCustomMessage, but the message has type 1 and
        // carries messageStr.
        long currentTimeInMill = System.currentTimeMillis();
        long timeSecond = currentTimeInMill / 1000;
        long dateline = 0;
        if (messageInfos != null && messageInfos.size() != 0) {
            dateline = messageInfos.get(messageInfos.size() - 1).getSysdateline();
            dateline = dateline + 1;
        }

        MessageInfo info = new MessageInfo(uid, fuid, messageStr, 1, 0,
                timeSecond, uid, "", 12.0, 13.0,
                resultInfo.getAvatar(),
                resultInfo.getGender(), 0,
                "", "", dateline);
        info.setState(2);
        if (messageInfos.size() > 0) {
            if (timeSecond - messageInfos.get(messageInfos.size() - 1).getDateline() > 300) {
                info.isShow = true;
            }
        }

        // Unlike sendCustomMessage, the message joins the list only after a successful insert, so
        // a failed insert leaves the list unchanged.
        long index = -1;
        try {
            index = serviceCenterDao.insertMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (index < 0)
            return;

        // 更新会话记录
        if (resultInfo != null) {
            MessageUserInfo userInfo = new MessageUserInfo(uid, fuid, messageStr, 1,
                    2, timeSecond, uid,
                    favatar, resultInfo.getGender(), fnickname, relation, fuid);
            // The conversation record carries the isOfficial flag given in the constructor.
            userInfo.setIsOfficial(isOfficial);

            try {
                serviceCenterDao.insertUser(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        info.setId(index + "");

        // resultInfo is used without a null check here, so it must be set.
        String messageJson = ChatInfoToJson.messageToJson(info, resultInfo.getNickname(), relation);
        // The message is added after it gets its id, so later result lookups by id can find it.
        messageInfos.add(info);

        MessageSender.getInstance(context).sendMessage(fuid, index, messageJson, serviceCenterDao);

    }

    public List<MessageInfo> getMessageInfos() {
        return messageInfos;
    }


    /**
     * 按id删除消息并刷新UI
     *
     * @param id
     */
    public void deleteMessage(String id, IMsgCallback msgCall) {
        if (id == null)
            return;
        // Only the first message with this id is removed, and the callback runs only if one was
        // found.
        int size = messageInfos.size();
        for (int i = 0; i < size; ++i) {
            if (id.equals(messageInfos.get(i).getId())) {
                messageInfos.remove(i);
                msgCall.msgCall();
                break;
            }
        }
    }

    public void setNetHandler(Handler netHandler) {
        this.netHandler = netHandler;
    }

    /**
     * Reflects the last page load: false once a page returned fewer than recordnum records.
     */
    public boolean isHasMoreData() {
        return isMore;
    }
}
