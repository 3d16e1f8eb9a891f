/*
 * Wraps the default EventBus so register and unregister can be called repeatedly without error,
 * and events are posted through one call.
 */
package com.evvario.utils;

import com.evvario.common.network.entity.Event;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册、注销、发送
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        // EventBus throws when one subscriber is registered twice, so the check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
