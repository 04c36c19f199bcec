/*
 * Process-wide singleton that turns BaseEvent subclasses into StatusEvent posts on the default
 * EventBus. dispatch picks a handler by the event's runtime type, and a ContextEvent is also
 * forwarded to the optional PayResultListener before its status is posted.
 */
package com.solvino.module.auxiliary.event;

import de.greenrobot.event.EventBus;

/**
 * 内容：事件分发器
 *
 */
public class EventDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile EventDispatcher instance = null;

    public PayResultListener getListener() {
        return listener;
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    private PayResultListener listener;

    public static EventDispatcher getInstance() {

        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }

        return instance;
    }

    public void dispatch(BaseEvent event) {

        // Events that already carry a result, or whose type matches none of the four branches, are
        // dropped without any post; a null event throws NullPointerException here.
        if (event.getResult() == null) {

            if (event instanceof ContextEvent)
                handleContext((ContextEvent) event);
            else if (event instanceof ErrorEvent)
                handleError((ErrorEvent) event);
            else if (event instanceof LaunchEvent)
                handleLaunch((LaunchEvent) event);
            else if (event instanceof PayFailEvent)
                handlePayFail((PayFailEvent) event);
        }
    }

    private void handleError(ErrorEvent event) {
        StatusEvent statusEvent = new StatusEvent(StatusEvent.NO_CODE);
        EventBus.getDefault().post(statusEvent);
    }

    private void handleLaunch(LaunchEvent event) {
        EventBus.getDefault().post(new StatusEvent(EventCode.CODE_102));
    }

    private void handlePayFail(PayFailEvent event) {
        EventBus.getDefault().post(new StatusEvent(EventCode.CODE_103));
    }

    private void handleContext(ContextEvent event) {
        if (listener != null)
            listener.onPayResult(event.getName(), event.getInfo());

        // Posted after the listener call, so subscribers see CODE_101 only once onPayResult has
        // returned.
        EventBus.getDefault().post(new StatusEvent(StatusEvent.CODE_101));
    }

    public interface PayResultListener {
        public void onPayResult(String resultCode, String resultMsg);
    }
}
