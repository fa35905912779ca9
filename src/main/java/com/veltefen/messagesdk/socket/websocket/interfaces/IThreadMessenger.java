package com.veltefen.messagesdk.socket.websocket.interfaces;

/**
 * Hands messages of the socket client over to one thread.
 */
public interface IThreadMessenger {

    void cleanup();

    void notify(Object data);

    void postDelayed(Runnable runnable, long delayMillis);

    void setOnMessageListener(OnMessageListener listener);

    interface OnMessageListener {
        void onMessage(Object data);
    }
}
