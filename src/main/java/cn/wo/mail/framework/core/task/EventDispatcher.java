/*
 * Fans events out to every handler held by HandlerRegistry, building one Message per handler. The
 * four-argument send puts the error in obj, the payload under "obj" and the type under "event";
 * dispatchPackage puts transfer details in a Bundle; the two-argument send is dispatchPackage with
 * only tag and error. Holding the registry lock makes registration wait until delivery is queued.
 */
package cn.wo.mail.framework.core.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.wo.mail.framework.core.HandlerRegistry;
import cn.wo.mail.framework.core.util.AppLog;

import java.io.Serializable;

public class EventDispatcher extends HandlerRegistry {
    /**
     * Sends the event to every registered handler.
     */
    public void send(int tag, int type, Serializable channel, Object error) {
        synchronized (this) {
            // With no handlers nothing is built or sent.
            if (handlers.size() == 0) return;
            for (Handler handler : handlers) {
                // A fresh Message each pass, because one Message instance cannot sit in two
                // queues.
                Message m = new Message();
                m.what = tag;
                m.obj = error;

                Bundle bundle = new Bundle();
                bundle.putSerializable("obj", channel);
                bundle.putInt("event", type);
                m.setData(bundle);

                if (handler != null)
                    handler.sendMessage(m);
            }
        }
    }

    public void send(int tag, int error) {
        // Passes total and status as 0 and both strings as null.
        dispatchPackage(tag, error, 0, null, null, 0);
    }

    public void dispatchPackage(int tag, int error, int total, String packageId, String filePath, int status) {
        synchronized (this) {
            if (handlers.size() == 0) return;
            for (Handler h : handlers) {
                Message m = new Message();
                m.what = tag;

                Bundle bundle = new Bundle();
                bundle.putString("packageId", packageId);
                bundle.putString("filePath", filePath);
                // The status argument is stored under the "speed" key, so receivers read it there.
                bundle.putInt("speed", status);
                bundle.putInt("size", total);
                bundle.putInt("code", error);

                m.setData(bundle);

                if (m != null && h != null)
                    h.sendMessage(m);
                else
                    AppLog.warn("core", handlers.toString());
            }
        }
    }

}
