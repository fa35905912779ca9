/*
 * Drives the SDK's exit, point and licence agreement screens and the JSBridge used by web pages,
 * and checks how each one reports back. Screens opened through open answer the waiting Future with
 * JSON. The licence screen returns a result code to its caller and records agreement per uid in
 * AgreementStore. JSBridge turns the page's JSON into result extras and finishes the page with
 * JSBRIDGE_FINISH.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.model.AgreementStore;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.ResIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class ObratixScreensTest extends ScreenTestBase {

    @Test
    public void exitConfirmAnswersZeroToTheWaitingCaller() throws Exception {
        // open sets up the waiting caller; the activity is then built from the intent that
        // started() gives.
        Future<String> answer = open(ExitActivity.class, extras("intent", "gameout"));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started()).setup().get();
        exit.findViewById(ResIds.Id.btn_exit_confirm).performClick();

        // Confirm answers result 0.
        assertEquals(0, new JSONObject(answer(answer)).getInt("result"));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitCancelCloseAndBackAnswerMinusOne() throws Exception {
        // 0 stands for the back key, not a view id; cancel, close and back all answer -1.
        for (int view : new int[]{ResIds.Id.btn_exit_cancel, ResIds.Id.iv_close, 0}) {
            Future<String> answer = open(ExitActivity.class, extras("intent", "gameout"));
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started()).setup().get();
            if (view == 0) {
                exit.onBackPressed();
            } else {
                exit.findViewById(view).performClick();
            }
            assertEquals(-1, new JSONObject(answer(answer)).getInt("result"));
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void pointCloseAnswersOneAsText() throws Exception {
        Future<String> answer = open(PointActivity.class, extras("intent", "point", "appId", "g7", "channel", "1"));
        PointActivity point = Robolectric.buildActivity(PointActivity.class, started()).setup().get();
        assertEquals("提示", point.titleView.getText().toString());
        // Launching the point screen stores its appId in SdkConfig.
        assertEquals("g7", SdkConfig.appId);
        point.findViewById(ResIds.Id.close_button).performClick();

        // The close answer carries result as the text "1", not a number.
        assertEquals("1", new JSONObject(answer(answer)).getString("result"));
    }

    @Test
    public void licenceShowsNamesAndSavesTheChoicePerUid() {
        LicenseAgreementActivity agree = licence(LicenseAgreementActivity.IN_TYPE_USER_LOGIN, "42");
        String text = ((TextView) agree.findViewById(ResIds.Id.tv_agreement_content)).getText().toString();
        // The agreement text shows the document name and has no GameName or CPName placeholder
        // left in it.
        assertTrue(text.contains("《Security》") && !text.contains("GameName") && !text.contains("CPName"));
        agree.onBackPressed();
        // Back does not close the licence screen; only its buttons do.
        assertFalse(agree.isFinishing());
        agree.findViewById(ResIds.Id.btn_agree).performClick();
        // Agree, close and disagree return 1001, 1004 and 1008.
        assertEquals(1001, shadowOf(agree).getResultCode());

        LicenseAgreementActivity close = licence(LicenseAgreementActivity.IN_TYPE_TOUR_AUTO_LOGIN, "43");
        close.findViewById(ResIds.Id.iv_close).performClick();
        assertEquals(1004, shadowOf(close).getResultCode());
        LicenseAgreementActivity disagree = licence(LicenseAgreementActivity.IN_TYPE_USER_AUTO_LOGIN, "42");
        disagree.findViewById(ResIds.Id.btn_disagree).performClick();
        assertEquals(1008, shadowOf(disagree).getResultCode());

        AgreementStore store = new AgreementStore(app);
        // Closing or disagreeing does not mark a uid as agreed; agreeing does.
        assertFalse(store.isAgreed("42"));
        assertFalse(store.isAgreed("43"));
        licence(LicenseAgreementActivity.IN_TYPE_TOUR_LOGIN, "44").findViewById(ResIds.Id.btn_agree).performClick();
        assertTrue(store.isAgreed("44"));
    }

    private LicenseAgreementActivity licence(String inType, String uid) {
        Intent intent = new Intent(app, LicenseAgreementActivity.class)
                .putExtra(LicenseAgreementActivity.IN_TYPE, inType)
                .putExtra(LicenseAgreementActivity.UID, uid);
        return Robolectric.buildActivity(LicenseAgreementActivity.class, intent).setup().get();
    }

    @Test
    public void jsBridgeFinishesWithTheTypeOfThePageAnswer() {
        // Expected TYPE_JS for each page JSON: type 1 with status 0 gives 2, type 2 gives 1 and
        // type 0 gives 0. An unknown type, text that is not JSON, or an empty string gives -1.
        String[][] cases = {
                {"{\"type\":\"1\",\"status\":\"0\"}", "2"},
                {"{\"type\":\"2\",\"status\":\"1\"}", "1"},
                {"{\"type\":\"0\"}", "0"},
                {"{\"type\":\"5\"}", "-1"},
                {"not json", "-1"},
                {"", "-1"}};
        for (String[] c : cases) {
            PointActivity page = Robolectric.buildActivity(PointActivity.class).setup().get();
            // With no listener, finishWithJson sets the result and finishes the page.
            new JSBridge(page, "pay", null).finishWithJson(c[0]);
            assertEquals(JSBridge.JSBRIDGE_FINISH, shadowOf(page).getResultCode());
            // The page JSON is used as the failure message, so a failing case shows which input it
            // was.
            assertEquals(c[0], c[1], shadowOf(page).getResultIntent().getStringExtra(JSBridge.TYPE_JS));
            assertTrue(page.isFinishing());
        }

        PointActivity page = Robolectric.buildActivity(PointActivity.class).setup().get();
        new JSBridge(page, "pay", null).finishWithJson("{\"type\":\"1\",\"status\":\"2\",\"event\":\"1\"}");
        Intent data = shadowOf(page).getResultIntent();
        // status and event are passed through as TYPE_STATE and TYPE_EVENT.
        assertEquals("2", data.getStringExtra(JSBridge.TYPE_STATE));
        assertEquals("1", data.getStringExtra(JSBridge.TYPE_EVENT));
    }

    @Test
    public void jsBridgeAgreementEventGoesToItsListenerAndGoBackFinishesEmpty() {
        PointActivity page = Robolectric.buildActivity(PointActivity.class).setup().get();
        String[] heard = new String[1];
        String json = "{\"type\":\"1\",\"event\":\"1\"}";
        // On an agreement page with a listener, the JSON goes to the listener and the page stays
        // open.
        new JSBridge(page, "agreement", j -> heard[0] = j).finishWithJson(json);
        assertEquals(json, heard[0]);
        assertFalse(page.isFinishing());

        // goBackNativeWithJson finishes with an empty TYPE_JSON, whatever JSON it was given.
        new JSBridge(page, "agreement", null).goBackNativeWithJson("{\"x\":1}");
        assertEquals(JSBridge.JSBRIDGE_FINISH, shadowOf(page).getResultCode());
        assertEquals("", shadowOf(page).getResultIntent().getStringExtra(JSBridge.TYPE_JSON));
        assertTrue(page.isFinishing());
    }
}
