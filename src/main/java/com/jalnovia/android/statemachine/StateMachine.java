/*
 * Runs a Looper on its own thread and routes each message through handler chains to the registered
 * callbacks. Callers must call start() first. sendMessage holds messages in pendingMessages until
 * the processor thread has created its LooperHandler, then flushes them in arrival order. On the
 * looper thread the main chain runs; its root ChainHandler picks the chain for msg.what from
 * chainsByWhat, or calls the callbacks registered for that code. quit() stops the looper and
 * clears the thread, so sending again needs another start().
 */
package com.jalnovia.android.statemachine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.jalnovia.android.util.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class StateMachine {

    /**
     * Stateless and shared by every machine; they reach the instance only through the machine
     * argument.
     */
    private static StateHandler directHandler = new DirectHandler();
    private static StateHandler chainHandler = new ChainHandler();

    private Handler handler;
    private ProcessorThread processorThread;
    private ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue();
    private MessageRegistry registry = new MessageRegistry();
    /**
     * Rooted at ChainHandler, so with no general state handlers every message goes straight to the
     * per-code lookup.
     */
    private HandlerChain chain = new HandlerChain(chainHandler);
    /**
     * Chains keyed by msg.what, each rooted at directHandler, so the last link falls through to
     * the callback registry.
     */
    private SparseArray<HandlerChain> chainsByWhat = new SparseArray();
    private Map extraData = new HashMap<String, Object>();
    private String tag;
    private Context context;

    public StateMachine(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    /**
     * Runs on the looper thread. Each callback has its own try, so a callback that throws is
     * logged and the remaining ones still run.
     */
    private void dispatchMessage(Message msg) {
        List<MessageCallback> handlers = registry.get(msg.what);
        if (handlers.isEmpty()) {
            Logger.debug(tag, "Message handler not found, (what=%d)", msg.what);
        } else {
            for (MessageCallback cb : handlers) {
                try {
                    cb.handleMessage(this, msg);
                } catch (Throwable ex) {
                    Logger.error(tag, ex, "Message handler exception, (what=%d)", msg.what);
                }
            }
        }
    }

    /**
     * Nulling handler before the new thread starts makes sendMessage queue messages until that
     * thread's run() installs its LooperHandler. A call while the thread is alive does nothing.
     */
    public void start() {
        if (processorThread == null || !processorThread.isAlive()) {
            handler = null;
            processorThread = new ProcessorThread();
            processorThread.start();
        }
    }

    public Context getContext() {
        return context;
    }

    public void sendEmptyMessage(int what) {
        sendMessageWithPayload(what, null, null);
    }

    public void sendMessageWithData(int what, Bundle data) {
        sendMessageWithPayload(what, null, data);
    }

    public void sendMessageWithPayload(int what, Object payload, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = payload;
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * The lock on this pairs with ProcessorThread.run, so no message can slip in between the flush
     * and the handler becoming visible. Before any start(), or after quit(), this throws. A thread
     * that has died is restarted, and messages then wait in pendingMessages. A null msg only
     * flushes the queue, which is how the processor thread drains it once it is ready.
     */
    public void sendMessage(Message msg) {
        synchronized (this) {
            if (processorThread == null) {
                throw new IllegalMonitorStateException("Processor Idle");
            }
            if (!processorThread.isAlive()) {
                start();
            }
            if (handler == null) {
                if (msg != null) {
                    pendingMessages.add(msg);
                }
            } else {
                // Queued messages are sent before msg, so the order of arrival is kept.
                if (!pendingMessages.isEmpty()) {
                    while (!pendingMessages.isEmpty()) {
                        Message m = (Message) pendingMessages.poll();
                        handler.sendMessage(m);
                    }
                }
                if (msg != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * A handler added for given codes joins each code's chain, which is created on first use.
     */
    public void addStateHandler(final StateHandler handler, Integer... what) {
        for (Integer w : what) {
            HandlerChain chain = chainsByWhat.get(w);
            if (chain == null) {
                chain = new HandlerChain(directHandler);
                chainsByWhat.put(w, chain);
            }
            chain.addHandler(handler);
        }
        if (what.length == 0) {
            // Outside the loop, chain is the field again, so a handler added with no codes joins
            // the main chain.
            chain.addHandler(handler);
        }
    }

    public void addMessageHandler(MessageCallback cb, Integer... what) {
        for (Integer w : what) {
            registry.register(w, cb);
        }
        if (what.length == 0) {
            // With no codes the callback goes through the registry's one-argument register.
            registry.register(cb);
        }
    }

    /**
     * quitSafely is looked up by reflection, and plain quit() is the fallback when that call
     * fails. Clearing processorThread makes later sendMessage calls throw until start() is called.
     */
    public synchronized void quit() {
        // With no handler yet, the thread sees it is no longer current and exits before looping.
        if (processorThread != null && processorThread.isAlive() && handler != null) {
            Looper looper = handler.getLooper();
            try {
                Method quitSafelyMethod = looper.getClass().getMethod("quitSafely");
                quitSafelyMethod.invoke(looper);
            } catch (Throwable ex) {
                handler.getLooper().quit();
            }
        }
        processorThread = null;
    }

    /**
     * Root of the main chain: it hands the message to the chain for its code, or else straight to
     * the callbacks. It ignores node, so it never passes the message on.
     */
    static class ChainHandler implements StateHandler {
        @Override
        public void handle(HandlerNode node, StateMachine machine, Message msg) {
            HandlerChain chain = machine.chainsByWhat.get(msg.what);
            if (chain != null) {
                chain.dispatch(machine, msg);
            } else {
                machine.dispatchMessage(msg);
            }
        }
    }

    /**
     * Root of each per-code chain. It is reached after the added handlers pass the message on, and
     * it delivers to the callbacks.
     */
    static class DirectHandler implements StateHandler {
        @Override
        public void handle(HandlerNode node, StateMachine machine, Message msg) {
            machine.dispatchMessage(msg);
        }
    }

    /**
     * Created inside the processor thread after Looper.prepare, so it binds to that thread's
     * looper. Exceptions from the chain are logged so the loop keeps running.
     */
    class LooperHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                chain.dispatch(StateMachine.this, msg);
                return;
            } catch (Throwable ex) {
                Logger.error(tag, ex, "Fire message received exception, (what=%d)", msg.what);
            }
        }
    }

    class ProcessorThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            synchronized (StateMachine.this) {
                // A thread replaced by quit() or a later start() before it got the lock returns
                // here without looping.
                if (processorThread != this) {
                    return;
                }
                handler = new LooperHandler();
                sendMessage(null);
            }
            Looper.loop();
        }
    }
}
