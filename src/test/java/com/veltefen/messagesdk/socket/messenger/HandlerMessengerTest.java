/*
 * Checks that HandlerMessenger, called from another thread, hands notify data to its listener on
 * the main looper and runs postDelayed work there only once the looper clock reaches the delay.
 */
package com.veltefen.messagesdk.socket.messenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandlerMessengerTest {

    @Test
    public void messagesAndDelayedRunnablesReachTheMainLooper() throws Exception {
        HandlerMessenger messenger = new HandlerMessenger();
        List<String> heard = new ArrayList<>();
        // The suffix records which looper ran the listener.
        messenger.setOnMessageListener(data -> heard.add(data + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere")));
        Thread socket = new Thread(() -> {
            messenger.notify("hello");
            messenger.postDelayed(() -> heard.add("later"), 500);
        });
        socket.start();
        socket.join();

        // idle runs only tasks already due, so the 500 ms runnable stays queued here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hello on main"), heard);
        // Advancing the clock by the full 500 ms makes the delayed runnable due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("hello on main", "later"), heard);
    }
}
