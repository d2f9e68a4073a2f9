/*
 * Runs Runnables carried in Message.obj on this thread's own looper, holding back messages that
 * arrive before the looper exists. onLooperPrepared builds the Handler on the looper thread, then,
 * under the instance lock, sets the prepared flag and flushes the pending list.
 * passMessageToHandler takes the same lock, so each message is either buffered before that flush
 * or sent directly after it. quitLooper posts the code -1, which the handler turns into
 * processLooperQuitRequest on the looper thread. getInstance hands out one static instance until
 * setLooperInstanceToNull clears it.
 */
package com.dalderio.inc.exammerapp_azadp3.Sync;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class HandlerThreadLooper extends HandlerThread {
    private final String TAG = HandlerThreadLooper.class.getSimpleName();
    private Handler mHandler;
    private volatile boolean isLooperPrepared;
    private List<Message> messages;
    /**
     * Shared instance returned by getInstance; quitting the looper does not clear it, only
     * setLooperInstanceToNull does.
     */
    private static HandlerThreadLooper handlerThreadLooper;
    public HandlerThreadLooper(String name) {
        super(name);
        AppLog.i(TAG,"HandlerThreadLooper: name--->"+name);
    }

    public HandlerThreadLooper(String name, int priority) {
        super(name, priority);
    }

    /**
     * Creates the instance only when none is held, so later calls ignore threadName; the caller
     * still has to start() the thread before onLooperPrepared runs.
     */
    public static HandlerThreadLooper getInstance(String threadName) {
        if (handlerThreadLooper == null) {
            handlerThreadLooper = new HandlerThreadLooper(threadName);
        }
        return handlerThreadLooper;
    }

    public void setLooperInstanceToNull() {
        handlerThreadLooper = null;
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        AppLog.i(TAG,"onLooperPrepared");
        // The no-argument Handler binds to the calling thread's Looper, and onLooperPrepared runs
        // on this thread, so every message is handled here.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                AppLog.i(TAG,"Current Thread--->"+Thread.currentThread());
                AppLog.i(TAG,"Message Handled--->"+msg.what);
                if(msg.what == -1) {//the custom message used to quit the looper, sent by quitLooper()
                    processLooperQuitRequest();

                }
                else if(msg.obj!=null && msg.obj instanceof Runnable){
                    ((Runnable)msg.obj).run();
                }
            }
        };
        synchronized (this) {
            isLooperPrepared = true;
            executePendingMessages();
        }
        AppLog.i(TAG,"OnLooper Prepared end");
    }

    /**
     * Unlike passMessageToHandler, nothing is buffered: before the looper is prepared the code is
     * only logged and never sent.
     */
    public void passEmptyMessageToHandler(int code) {
        if (isLooperPrepared) {
            mHandler.sendEmptyMessage(code);
        } else {
            AppLog.w(getClass().getSimpleName(), "Looper not prepared yet");
        }
    }

    public synchronized void passMessageToHandler(Message message) {
        AppLog.i(TAG,"passMessageToHandler -->"+isLooperPrepared);
        if (isLooperPrepared) {
            mHandler.sendMessage(message);
        } else {
            AppLog.i(getClass().getSimpleName(), "Adding to pending messages");
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(message);
        }
    }

    /**
     * Sends buffered messages in the order they were added, then discards the list so a later call
     * with nothing pending does nothing.
     */
    public synchronized void executePendingMessages(){
        if(messages!=null && messages.size()>0){
            AppLog.i(TAG,"messages.size()--->"+messages.size());
            for(Message message:messages) {
                AppLog.i(getClass().getSimpleName(), "Executing pending message");
                mHandler.sendMessage(message);
            }
            messages.clear();
            messages = null;

        }
    }

    public void quitLooper() {
        //the quit itself is processed on the looper's own thread
        AppLog.i(TAG,"Current Thread--->"+Thread.currentThread());
        // Because the quit code is queued like any other message, messages already sent are
        // handled before the looper stops.
        if (isLooperPrepared) {
            mHandler.sendEmptyMessage(-1);
        } else {
            AppLog.w(getClass().getSimpleName(), "Looper not prepared yet");
        }
    }

    /**
     * Looper.myLooper() returns the calling thread's looper, so this quits this thread's looper
     * only when reached through message -1; quitSafely, available from API 18, lets already-due
     * messages finish, while quit discards pending ones.
     */
    public void processLooperQuitRequest(){
        AppLog.i(TAG,"Current Thread--->"+Thread.currentThread());
        Looper loop = Looper.myLooper();
        if (loop != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                loop.quitSafely();
            } else {
                loop.quit();
            }
        }
    }
}
