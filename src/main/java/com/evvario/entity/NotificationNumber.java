/*
 * Process-wide holder of the unread chat count, reached through a single shared instance that is
 * created lazily.
 */
package com.evvario.entity;

/**
 * 未读私聊消息数(进程内共享)
 */
public class NotificationNumber {

    public static volatile NotificationNumber notificationNumber = null;
    public int chatNum;

    public static NotificationNumber getShareNotificationNum() {
        // Double-checked locking: the volatile field makes the new instance visible to other
        // threads, and the second check inside the lock stops two threads from each creating one.
        if (notificationNumber == null) {
            synchronized (NotificationNumber.class) {
                if (notificationNumber == null) {
                    notificationNumber = new NotificationNumber();
                }
            }
        }
        return notificationNumber;
    }

    public int getChatNum() {
        return chatNum;
    }

    public void setChatNum(int chatNum) {
        this.chatNum = chatNum;
    }
}
