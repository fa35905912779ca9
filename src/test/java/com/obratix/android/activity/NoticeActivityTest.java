/*
 * Shows NoticeActivity for notices published on the test api and checks what the waiting caller's
 * Future gets back. config builds the launch extras for a given appId, and show builds the
 * activity and waits until it either finishes or shows its content. A text notice closed by its
 * button gives null, and a blocking notice left with back gives a 91001 error. No notice, or a
 * failed load, finishes the screen at once with null.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.obratix.android.ErrorCodes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends ScreenTestBase {

    private static Bundle config(String appId) {
        return extras("intent", "notice", "appId", appId, "channel", "1", "serverId", "s1",
                "merchantId", "m1", "key", "k1", "appKey", "k1");
    }

    private NoticeActivity show() {
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, started()).setup().get();
        // The screen ends in one of these two states once its notice has loaded or failed.
        until(() -> notice.isFinishing() || notice.contentLayout.getVisibility() == View.VISIBLE);
        return notice;
    }

    @Test
    public void textNoticeThatOnlyClosesWakesTheCallerWithoutResult() throws Exception {
        api.publishNotice("g1", 1, "今晚维护", 1);
        Future<String> answer = open(NoticeActivity.class, config("g1"));
        NoticeActivity notice = show();
        // A text notice puts its message in contentText.
        assertEquals("今晚维护", notice.contentText.getText().toString());
        assertEquals(View.VISIBLE, notice.contentText.getVisibility());

        notice.closeButton.performClick();
        assertNull(answer(answer));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void blockingNoticeAnswers91001() throws Exception {
        api.publishNotice("g2", 2, "停服", 0);
        Future<String> answer = open(NoticeActivity.class, config("g2"));
        NoticeActivity notice = show();
        // This notice shows an image, and the test waits until the drawable is set.
        assertEquals(View.VISIBLE, notice.imageView.getVisibility());
        until(() -> notice.imageView.getDrawable() != null);

        // Back on a blocking notice answers result -1 with code 91001 and that code's standard
        // message from ErrorCodes.
        notice.onBackPressed();
        JSONObject result = new JSONObject(answer(answer));
        assertEquals(-1, result.getInt("result"));
        assertEquals(91001, result.getInt("error_code"));
        assertEquals(ErrorCodes.getMessage(91001), result.getString("error_msg"));
    }

    @Test
    public void noNoticeOrALoadErrorClosesAtOnceAndWakesTheCaller() throws Exception {
        // g3 has no published notice, and a null appId cannot load; both cases close the screen
        // and give null.
        for (String appId : new String[]{"g3", null}) {
            Future<String> answer = open(NoticeActivity.class, config(appId));
            NoticeActivity notice = show();
            assertTrue(notice.isFinishing());
            assertNull(answer(answer));
            assertNotNull(notice.contentLayout);
        }
    }
}
