/*
 * Robolectric tests that drive the dialog, network and router bridge modules the way page script
 * would. call() invokes handlerMethod on the JavaScript interface that BridgeWebView registers,
 * with callback id cb3, idles the main looper, and parses the last evaluated script back into the
 * module's JSON answer. setUp starts a StubServer for the network calls and clears JSBridge's
 * reflected handlers before building the web view; tearDown stops the server. Tests cover dialog
 * text and button answers, GET and POST results and error codes, route opening with string extras,
 * and ending a route flow.
 */
package com.calvalio.pub.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.bridge.IBridgeHandler;
import com.calvalio.Loopers;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.limit_pay.LimitPayActivity;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.webcontainer.jsbridge.BridgeJavaScriptInterface;
import com.calvalio.webcontainer.jsbridge.BridgeTiny;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.JSBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StubServer;

/**
 * The page calls the @GscModule modules by name through handlerMethod, as its JS would.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {

    private StubServer server;
    private Activity activity;
    private BridgeWebView webView;
    private BridgeJavaScriptInterface page;

    @Before
    public void setUp() {
        // Each test gets its own server; tests that stop it early rely on the failure that
        // follows.
        server = new StubServer().start();
        // JSBridge.INSTANCE is shared across tests, so handlers cached earlier are cleared before
        // this test builds its web view.
        JSBridge.INSTANCE.getReflectMethodHandlers().clear();
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        // The object registered under BridgeTiny.JS_OBJECT is what page script would call; casting
        // it lets the test call handlerMethod directly.
        page = (BridgeJavaScriptInterface) shadowOf(webView).getJavascriptInterface(BridgeTiny.JS_OBJECT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page calls module.method(args); returns the page's answer once it comes, or null. */
    private JSONObject call(String module, String method, String... args) throws Exception {
        // Evaluating a null script resets the shadow's last evaluated script, so a null read
        // afterwards means the module has not answered yet.
        webView.evaluateJavascript(null, null);
        // Arguments are method, module name, callback id and the JSON arguments.
        page.handlerMethod(method, module, "cb3", args);
        shadowOf(Looper.getMainLooper()).idle();
        // Methods whose names start with do are the network calls, which answer later, so the test
        // waits until a script is evaluated; other methods answer, if at all, while the looper
        // idles.
        if (method.startsWith("do")) {
            Loopers.idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        }
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Methods that answer only later, such as the dialogs before a button is pressed, leave no
        // script here and give null.
        return script == null ? null : answer(script);
    }

    /** The page callback's id must be the page's; returns the answer it got. */
    private static JSONObject answer(String script) throws Exception {
        // The text between the first '(' and the last ')' is wrapped in brackets and read as a
        // JSON array, e.g. fn("cb3","{...}") gives ["cb3","{...}"], whose second element is the
        // answer as a JSON string.
        JSONArray reply = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
        assertEquals("cb3", reply.getString(0));
        return new JSONObject(reply.getString(1));
    }

    private TextView dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ResourceUtil maps the view name to its id so the views of the latest shown dialog can be
        // found.
        return dialog.findViewById(ResourceUtil.getId(activity, id));
    }

    @Test
    public void dialogShowsTheBeanAndAnswersCancelOrConfirm() throws Exception {
        String bean = "{\"title\":\"存档\",\"msg\":\"覆盖云端存档？\",\"leftBtnTitle\":\"不了\",\"rightBtnTitle\":\"覆盖\",\"isShowLeftBtn\":false}";
        // showDefaultAlertDialog answers nothing until a button is pressed, so call returns null.
        assertNull(call(GscDialogModule.NAME, "showDefaultAlertDialog", bean));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("存档", dialogView("tv_gsc_dialog_alert_title").getText().toString());
        assertEquals("覆盖云端存档？", dialogView("tv_gsc_dialog_alert_msg").getText().toString());
        assertEquals("不了", dialogView("btn_gsc_dialog_alert_cancel").getText().toString());
        assertEquals("覆盖", dialogView("btn_gsc_dialog_alert_confirm").getText().toString());
        // Pressing cancel answers with data 1; confirm below answers with data 2 and code 0.
        dialogView("btn_gsc_dialog_alert_cancel").performClick();
        assertEquals("1", lastAnswer().getString("data"));

        call(GscDialogModule.NAME, "showAlertDialog", bean);
        // The bean sets isShowLeftBtn false, and showAlertDialog hides the cancel button for it.
        assertEquals(View.GONE, dialogView("btn_gsc_dialog_alert_cancel").getVisibility());
        dialogView("btn_gsc_dialog_alert_confirm").performClick();
        assertEquals("2", lastAnswer().getString("data"));
        assertEquals("0", lastAnswer().getString("code"));
    }

    /**
     * Idles the looper so the button's answer is evaluated, then reads it.
     */
    private JSONObject lastAnswer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return answer(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void dialogOnAContextThatIsNotAnActivityAnswersCode1() {
        final List<String> results = new ArrayList<>();
        // Called directly with the application context, not an activity, so the module answers at
        // once through the callback with code 1 instead of showing a dialog.
        new GscDialogModule().showAlertDialogWithOneBtn(RuntimeEnvironment.getApplication(), "{\"title\":\"t\"}", new IBridgeHandler.BridgeCallback() {
            @Override
            public void onResult(String result) {
                results.add(result);
            }
        });
        assertEquals("[{\"code\":\"1\",\"message\":\"current context has problem\"}]", results.toString());
    }

    private String request(String path, String params) {
        // Builds the network bean: a host list holding this server's url, the path, one header and
        // the params object.
        return "{\"host\":[\"" + server.url() + "\"],\"path\":\"" + path + "\",\"headers\":{\"X-Page\":\"web\"},\"params\":" + params + "}";
    }

    @Test
    public void networkGetAndPostAgainstTheStandIn() throws Exception {
        // Reading a key that was never saved gives the server's own error code and message.
        JSONObject missing = call(GscNetworkModule.NAME, "doGet", request("/web/note", "{\"key\":\"slot1\"}"));
        assertEquals("1001", missing.getString("code"));
        assertEquals("no note named slot1", missing.getString("message"));

        JSONObject saved = call(GscNetworkModule.NAME, "doPost", request("/web/note", "{\"key\":\"slot1\",\"value\":\"lv9\"}"));
        assertEquals("0", saved.getString("code"));
        // data holds the response body as a string, so it is parsed again to reach its fields.
        assertEquals("saved", new JSONObject(saved.getString("data")).getString("message"));

        JSONObject read = call(GscNetworkModule.NAME, "doGet", request("/web/note", "{\"key\":\"slot1\"}"));
        assertEquals("lv9", new JSONObject(read.getString("data")).getJSONObject("data").getString("value"));
    }

    @Test
    public void networkHttpErrorsGiveTheirCodeAndPostNeverGives0() throws Exception {
        // An unknown path gives the HTTP status as the code.
        assertEquals("404", call(GscNetworkModule.NAME, "doGet", request("/web/none", "{}")).getString("code"));

        // With the server stopped no host answers: GET reports -1 and POST reports 1, so a failed
        // POST is not reported with code 0.
        server.stop();
        assertEquals("-1", call(GscNetworkModule.NAME, "doGet", request("/web/note", "{\"key\":\"k\"}")).getString("code"));
        assertEquals("1", call(GscNetworkModule.NAME, "doPost", request("/web/note", "{\"key\":\"k\"}")).getString("code"));
    }

    @Test
    public void networkEmptyOrPlainBodyIsPassedOnWhole() throws Exception {
        // A plain or empty body is not JSON and is passed on whole in data.
        server.on("/web/empty", c -> c.send(200, "text/plain", ""));
        assertEquals("", call(GscNetworkModule.NAME, "doGet", request("/web/empty", "{}")).getString("data"));
        server.on("/web/empty", c -> c.send(200, "text/plain", "ok"));
        assertEquals("ok", call(GscNetworkModule.NAME, "doPost", request("/web/empty", "{}")).getString("data"));
    }

    @Test
    public void routePageOpensTheRouteWithStringExtras() throws Exception {
        // routePage answers nothing; it starts the route's activity from the current activity,
        // each params entry becoming a string extra.
        assertNull(call(GscRouterModule.NAME, "routePage", "{\"path\":\"/gsc_limit_pay_library/LimitPayActivity\",\"params\":{\"slot\":\"3\",\"mode\":\"load\"}}"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LimitPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("slot"));
        assertEquals("load", started.getStringExtra("mode"));
    }

    @Test
    public void notifyFinishAndInterruptEndTheRouteFlow() throws Exception {
        final List<String> ends = new ArrayList<>();
        RouteProcessServiceImpl.FlowCallback flow = new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
                ends.add("finish");
            }

            @Override
            public void onCancel() {
                ends.add("cancel");
            }
        };
        // Each call ends the running flow, so a flow is started before each; notifyInterrupt
        // reaches onCancel and notifyFinish reaches onFinish, in that order.
        RouteProcessServiceImpl.startLoginFlow(flow);
        call(GscRouterModule.NAME, "notifyInterrupt");
        RouteProcessServiceImpl.startLoginFlow(flow);
        call(GscRouterModule.NAME, "notifyFinish", "{\"uid\":\"42\"}");

        assertEquals("[cancel, finish]", ends.toString());
    }
}
