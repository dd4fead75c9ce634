package com.jalnovia.mail.ui.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.wo.mail.framework.core.Channels;
import cn.wo.mail.framework.core.task.EventDispatcher;

import com.jalnovia.mail.business.data.IError;

import java.io.Serializable;

/**
 * The event bus between the core and the screens. Every channel name below is the one bus, the
 * engine's global channel: the task handlers post task results on it (what = task id, "event" 1
 * for a reply, 2 for an error reply, 3 when no reply came, the reply in obj, the task's payload
 * under "obj"), and the business layer posts its own events (what = event id, with an int under
 * "code", a text under "msg" and/or an object in obj). Screens register their Handlers and pick
 * the ids they handle.
 */
public class ActivityStateRegistry {

    public static final UICenter handlerRegistry = new UICenter();
    public static final UICenter HandlerRegistry = handlerRegistry, INSTANCE = handlerRegistry,
            instance = handlerRegistry, registry = handlerRegistry, handlers = handlerRegistry,
            ChangeObserver = handlerRegistry, changeObserver = handlerRegistry,
            ActionLogger = handlerRegistry, actionLogger = handlerRegistry,
            ActionLoggerText = handlerRegistry, StatisticsHelper = handlerRegistry,
            statisticsHelper = handlerRegistry, statistics = handlerRegistry,
            AccountNotifier = handlerRegistry, accountNotifier = handlerRegistry,
            AccountAuthObserver = handlerRegistry, VersionObserver = handlerRegistry,
            ContactSyncObserver = handlerRegistry, MessageObserver = handlerRegistry,
            PushManager2 = handlerRegistry, ForegroundHandlers = handlerRegistry,
            accountRegistry = handlerRegistry, adStateNotifier = handlerRegistry,
            dataRegistry = handlerRegistry, destroyRegistry = handlerRegistry,
            dispatcher = handlerRegistry, eventHandler = handlerRegistry,
            eventListeners = handlerRegistry, folderNotifier = handlerRegistry,
            loginHandlers = handlerRegistry, loginNotifier = handlerRegistry,
            loginState = handlerRegistry, mainRegistry = handlerRegistry,
            messageBuilder = handlerRegistry, messageSender = handlerRegistry,
            pageRegistry = handlerRegistry, resumeListeners = handlerRegistry,
            resumeRegistry = handlerRegistry, settingState = handlerRegistry,
            stateDispatcher = handlerRegistry, tracker = handlerRegistry,
            updateHandlers = handlerRegistry, accountStateHandlers = handlerRegistry,
            settingStatusHandlers = handlerRegistry;

    public interface DataCallback<T> {
        void onEvent(T data);
    }

    /**
     * @param what      the task or event id
     * @param errorCode the server's result code, null when there was no usable reply
     * @param msg       the text to show
     */
    public interface ErrorCallback {
        void onEvent(int what, String errorCode, String msg);
    }

    public interface ResultCallback<T, R> {
        void onResult(T result, R request);
    }

    /**
     * Handles a task result: a reply of the class given whose code (IError) is "0" goes to
     * onData, anything else to onError. Either callback may be null.
     */
    public static <T> void handleResponse(Message msg, Class<T> cls, String desc, DataCallback<T> onData,
                                          ErrorCallback onError) {
        T result = result(msg, cls, desc, onError);
        if (result != null && onData != null) {
            onData.onEvent(result);
        }
    }

    /**
     * As handleResponse, with the payload the task sent (when of the request class) beside the
     * reply.
     */
    public static <T, R> void parseResult(Message msg, Class<T> cls, Class<R> requestCls, String desc,
                                          ResultCallback<T, R> onResult, ErrorCallback onError) {
        T result = result(msg, cls, desc, onError);
        if (result != null && onResult != null) {
            Serializable request = msg.getData().getSerializable("obj");
            onResult.onResult(result, requestCls.isInstance(request) ? requestCls.cast(request) : null);
        }
    }

    private static <T> T result(Message msg, Class<T> cls, String desc, ErrorCallback onError) {
        int event = msg.getData().getInt("event");
        if (event == 1 && cls.isInstance(msg.obj)) {
            T result = cls.cast(msg.obj);
            if (!(result instanceof IError) || IError.CODE_OK.equals(((IError) result).getCode())) {
                return result;
            }
            IError error = (IError) result;
            if (onError != null) {
                String text = TextUtils.isEmpty(error.getDesc()) ? desc + "失败" : error.getDesc();
                onError.onEvent(msg.what, error.getCode(), text);
            }
        } else if (onError != null) {
            onError.onEvent(msg.what, null, event == 3 ? desc + "失败，请检查网络连接" : desc + "失败");
        }
        return null;
    }

    /**
     * The int an event carries under "code".
     */
    public static int getErrorCode(Message msg) {
        return msg.getData().getInt("code");
    }

    /**
     * The bus, under the names its callers give it.
     */
    public static class UICenter {
        private final EventDispatcher channel = Channels.globalChannel;

        public void register(Handler handler) {
            channel.addHandler(handler);
        }

        public void unregister(Handler handler) {
            channel.removeHandler(handler);
        }

        public void addHandler(Handler handler) {
            register(handler);
        }

        public void removeHandler(Handler handler) {
            unregister(handler);
        }

        public void registerHandler(Handler handler) {
            register(handler);
        }

        public void unregisterHandler(Handler handler) {
            unregister(handler);
        }

        public void addListener(Handler handler) {
            register(handler);
        }

        public void removeListener(Handler handler) {
            unregister(handler);
        }

        public void addObserver(Handler handler) {
            register(handler);
        }

        public void removeObserver(Handler handler) {
            unregister(handler);
        }

        /**
         * An event with an int under "code" and an object in obj (also under "obj" when
         * Serializable); not sent.
         */
        public Message buildMessage(int what, int code, Object obj) {
            Message m = build(what, obj);
            m.getData().putInt("code", code);
            return m;
        }

        /**
         * An event with a text under "msg" and an object in obj; not sent.
         */
        public Message buildErrorMessage(int what, String text, Object obj) {
            Message m = build(what, obj);
            m.getData().putString("msg", text);
            return m;
        }

        private static Message build(int what, Object obj) {
            Message m = new Message();
            m.what = what;
            m.obj = obj;
            Bundle data = new Bundle();
            if (obj instanceof Serializable) {
                data.putSerializable("obj", (Serializable) obj);
            }
            if (obj instanceof String) {
                data.putString("msg", (String) obj);
            }
            m.setData(data);
            return m;
        }

        private void deliver(Message m) {
            synchronized (channel) {
                for (Handler handler : channel.handlers) {
                    Message copy = Message.obtain(m);
                    copy.setData(new Bundle(m.getData()));
                    handler.sendMessage(copy);
                }
            }
        }

        public void post(int what, int code) {
            deliver(buildMessage(what, code, null));
        }

        public void post(int what, Object obj) {
            deliver(build(what, obj));
        }

        public void postCode(int what, int code, Object obj) {
            deliver(buildMessage(what, code, obj));
        }

        public void postMessage(int what, String text, Object obj) {
            deliver(buildErrorMessage(what, text, obj));
        }

        public void notifyObservers(int what, int code, Object obj) {
            postCode(what, code, obj);
        }

        public void notifyObservers(int what, int code) {
            post(what, code);
        }

        public void notifyObservers(int what, String text) {
            post(what, text);
        }

        public void send(int what, int code) {
            post(what, code);
        }

        public void send(int what, Object obj) {
            post(what, obj);
        }

        public void sendMessage(int what, int code) {
            post(what, code);
        }

        public void sendText(int what, String text) {
            post(what, text);
        }

        public void sendEvent(int what, Object obj) {
            post(what, obj);
        }

        public void dispatch(int what, int code) {
            post(what, code);
        }

        public void dispatch(int what, Object obj) {
            post(what, obj);
        }

        public void dispatchState(int what, int code) {
            post(what, code);
        }

        public void notifyChange(int what, int code) {
            post(what, code);
        }

        public void notifyFailure(int what, Object obj) {
            post(what, obj);
        }

        public void recordEvent(int what, int code) {
            post(what, code);
        }

        public void logAction(int what, int code) {
            post(what, code);
        }

        public void logEvent(int what, String text) {
            post(what, text);
        }

        public void onEvent(int what, int code) {
            post(what, code);
        }

        public void onEvent(int what, Object obj) {
            post(what, obj);
        }

        public void report(int what, Object obj) {
            post(what, obj);
        }
    }
}
