/*
 * Delivers objects from any thread to a listener on the Android main thread through a Handler
 * bound to the main Looper, and postDelayed schedules runnables on that same thread.
 */
package com.veltefen.messagesdk.socket.messenger;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veltefen.messagesdk.socket.websocket.interfaces.IThreadMessenger;

public class HandlerMessenger implements IThreadMessenger {

    public OnMessageListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive while no listener is set are discarded, not kept.
            if (listener != null) {
                listener.onMessage(message.obj);
            }
        }
    };

    @Override
    public void cleanup() {
    }

    @Override
    public void notify(Object data) {
        // obtainMessage takes a Message from the pool instead of allocating a new one each time.
        Message msg = handler.obtainMessage();
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        this.listener = listener;
    }
}
