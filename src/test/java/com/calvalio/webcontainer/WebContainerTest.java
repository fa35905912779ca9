/*
 * Drives the web container's JS bridge the way a page would. Each test registers handlers through
 * BridgeHandlerController, calls the BridgeJavaScriptInterface that the BridgeWebView exposes
 * under BridgeTiny.JS_OBJECT, idles the main looper, and then reads the last script the view
 * evaluated to see the reply. The call helper expects that script to be a
 * JS_DISPATCHER.JS_ON_RESPONSE call whose first argument is the callback id and whose second is
 * the answer. Handler registrations are static, so setUp drops them all before each test.
 * UpDataModel fields and RecordingLogService.EVENTS are static too and keep their values between
 * tests.
 */
package com.calvalio.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.base.router.launcher.Router;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.service.ILogService;
import com.calvalio.limit_pay.LimitPayActivity;
import com.calvalio.pub.GSCPubCommon;
import com.calvalio.webcontainer.bridgehandler.BridgeResultCallback;
import com.calvalio.webcontainer.jsbridge.BridgeJavaScriptInterface;
import com.calvalio.webcontainer.jsbridge.BridgeTiny;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page's calls, made on the bridge object the web view exposes, as the page's JS would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Log service that generalHandlersToastReportAndRedirect registers with the Router under the
     * log interface path, so report_event calls land here. Only logData records anything.
     */
    public static class RecordingLogService implements ILogService {
        /**
         * Static, so it is shared by every instance the Router creates and kept across tests; the
         * test clears it before the call it checks.
         */
        static final List<String> EVENTS = new ArrayList<>();

        @Override
        public void init(Context context) {
        }

        @Override
        public void logData(String eventType, String eventName, String result, Map<String, String> extra) {
            // Flattens one event to type/name/result/extra, with the map in its toString form (for
            // example click/buy/1/{item=7}), so a whole list can be compared as one string.
            EVENTS.add(eventType + "/" + eventName + "/" + result + "/" + extra);
        }

        @Override
        public void trackDataClick(String type, String eventType, String eventName, String skipUrl, Map<String, String> extra) {
        }

        @Override
        public void trackDataPageView(String type, String eventType, String eventName, String skipUrl, Map<String, String> extra) {
        }
    }

    private Activity activity;
    private BridgeWebView webView;
    private BridgeJavaScriptInterface page;

    @Before
    public void setUp() {
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        // Drops every handler registered by an earlier test, so each test starts with none.
        BridgeHandlerController.unregisterHandlerAll();
        // setup() takes the Activity through create, start and resume, so the web view gets a live
        // context that can start activities and show toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BridgeWebView(activity);
        // The Robolectric shadow keeps each object added with addJavascriptInterface; fetching the
        // one under BridgeTiny.JS_OBJECT gives the same object a page script would call.
        page = (BridgeJavaScriptInterface) shadowOf(webView).getJavascriptInterface(BridgeTiny.JS_OBJECT);
    }

    /** The page calls a handler; returns what the page's callback got, or null. */
    private String call(String handler, String data) throws Exception {
        // Evaluating a null script sets the shadow's last evaluated script to null, so a handler
        // that never answers leaves null instead of the previous call's reply.
        webView.evaluateJavascript(null, null);
        // cb7 is the callback id the page passes; the reply script must echo it back as its first
        // argument.
        page.handler(handler, data, "cb7");
        // Runs whatever the bridge queued on the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // No script means nothing answered: the name is unregistered, the container callback is
        // gone, or the handler did not call back.
        if (script == null) {
            return null;
        }
        // A reply has the form JS_DISPATCHER.JS_ON_RESPONSE(...); the script itself is the failure
        // message.
        assertTrue(script, script.startsWith(BridgeTiny.JS_DISPATCHER + "." + BridgeTiny.JS_ON_RESPONSE + "("));
        // The text between the first '(' and the last ')' is the argument list, and wrapping it in
        // brackets parses it as a JSON array. For example, the arguments "cb7","x" become
        // ["cb7","x"]. This needs every argument to be a JSON literal.
        JSONArray args = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
        assertEquals("cb7", args.getString(0));
        // The answer comes back as a string argument, so JSON answers are still text that the test
        // parses itself.
        return args.getString(1);
    }

    @Test
    public void businessInfoFromUpDataModelOrFromTheGivenStrings() throws Exception {
        // Static session values read by the parameterless registerBusinessHandler. The role and
        // server names carry quotes and a backslash, which checks that they survive escaping into
        // the reply script and back.
        UpDataModel.app_id = "2001";
        UpDataModel.uid = "uid-42";
        UpDataModel.access_key = "tok-9";
        UpDataModel.role = "Lin \"Fox\" \\1";
        UpDataModel.cpServerName = "S1 \"Dawn\"";
        BridgeHandlerController.registerBusinessHandler();

        // getGameInfo, getUserInfo and getDeviceInfo each answer a JSON object built from the
        // values above.
        JSONObject game = new JSONObject(call("getGameInfo", ""));
        assertEquals("2001", game.getString("appid"));
        JSONObject user = new JSONObject(call("getUserInfo", ""));
        assertEquals("uid-42", user.getString("uid"));
        assertEquals("tok-9", user.getString("token"));
        assertEquals("Lin \"Fox\" \\1", user.getString("role_name"));
        assertEquals("S1 \"Dawn\"", user.getString("cp_name"));
        JSONObject device = new JSONObject(call("getDeviceInfo", ""));
        // Under Robolectric the device info is expected to report os_name Android and network_type
        // mobile.
        assertEquals("Android", device.getString("os_name"));
        assertEquals("mobile", device.getString("network_type"));

        // Registering again with three strings replaces the answers. They come back verbatim, with
        // the arguments taken in the order device, game, user.
        BridgeHandlerController.registerBusinessHandler("{\"d\":1}", "{\"g\":1}", "{\"u\":1}");
        assertEquals("{\"d\":1}", call("getDeviceInfo", ""));
        assertEquals("{\"g\":1}", call("getGameInfo", ""));
        assertEquals("{\"u\":1}", call("getUserInfo", ""));
    }

    @Test
    public void aViewBuiltInCodeTakesAClientAndAnswersThePage() throws Exception {
        // A view that is given its own WebViewClient still answers the page; kvRead of a key never
        // written gives an empty string.
        webView.setWebViewClient(new WebViewClient());
        assertEquals("", call("kvRead", "{\"key\":\"none\"}"));
    }

    @Test
    public void confirmAndCancelReachTheContainerCallbackUntilUnregistered() throws Exception {
        final List<String> results = new ArrayList<>();
        // The container callback receives the page's confirm and cancel; the general handlers are
        // registered after it.
        BridgeHandlerController.registerContainerCallback(new BridgeResultCallback() {
            @Override
            public void onConfirm() {
                results.add("confirm");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        BridgeHandlerController.registerGeneralHandler();

        // Each answer is a status 0 object whose msg repeats the handler name.
        assertEquals("{\"status\":\"0\",\"msg\":\"confirm\"}", call("confirm", "{}"));
        assertEquals("{\"status\":\"0\",\"msg\":\"cancel\"}", call("cancel", "{}"));
        assertEquals("[confirm, cancel]", results.toString());

        // Without a container callback, confirm and cancel give no reply at all, while other
        // general handlers such as toast keep answering.
        BridgeHandlerController.unregisterContainerCallback();
        assertNull(call("confirm", "{}"));
        assertNull(call("cancel", "{}"));
        assertEquals("{\"status\":\"0\",\"msg\":\"toast\"}", call("toast", "still here"));
    }

    @Test
    public void generalHandlersToastReportAndRedirect() throws Exception {
        // Makes the Router build RecordingLogService for the log interface path, so the event that
        // report_event sends reaches EVENTS.
        Router.getInstance().register("/gsc_log_interface_library/LogInterface", RecordingLogService.class);
        BridgeHandlerController.registerGeneralHandler();

        call("toast", "保存成功");
        // A second idle runs anything queued by the toast handler's own work before ShadowToast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        RecordingLogService.EVENTS.clear();
        // The nested extra object arrives in logData as a map, printed as {item=7}.
        call("report_event", "{\"event_type\":\"click\",\"event_name\":\"buy\",\"result\":\"1\",\"extra\":{\"item\":\"7\"}}");
        assertEquals("[click/buy/1/{item=7}]", RecordingLogService.EVENTS.toString());

        // common_redirect starts the activity routed at path and puts each params entry into the
        // started intent as a string extra.
        call("common_redirect", "{\"path\":\"/gsc_limit_pay_library/LimitPayActivity\",\"params\":{\"from\":\"web\"}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LimitPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("web", started.getStringExtra("from"));
    }

    @Test
    public void nativeSchemeOpensOnlyItsOwnScheme() throws Exception {
        // The handler is bound to one scheme. A URL with that scheme is started as an intent with
        // the URL as its data and answers status 0; any other URL answers status 1 and starts
        // nothing.
        BridgeHandlerController.registerNativeSchemeBridgeHandler("gscgame");

        assertEquals("{\"status\":\"0\",\"msg\":\"native_scheme\"}", call("native_scheme", "gscgame://shop?item=7"));
        assertEquals("gscgame://shop?item=7", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("{\"status\":\"1\",\"msg\":\"native_scheme\"}", call("native_scheme", "https://shop.example/7"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void customHandlersAnswerUntilUnregistered() throws Exception {
        // A custom handler answers with whatever it passes to onCallBack; the quote in a"b checks
        // escaping.
        BridgeHandlerController.registerBridgeHandler("echo", new JSBridgeHandler() {
            @Override
            public void handler(Context context, String data, JSCallBackFunction function) {
                function.onCallBack("echo:" + data);
            }
        });
        BridgeHandlerController.registerGeneralHandler();
        assertEquals("echo:a\"b", call("echo", "a\"b"));

        // unregisterHandler drops just one name, while unregisterHandlerAll also drops the general
        // handlers.
        BridgeHandlerController.unregisterHandler("echo");
        assertNull(call("echo", "x"));
        assertEquals("{\"status\":\"0\",\"msg\":\"toast\"}", call("toast", "x"));

        BridgeHandlerController.unregisterHandlerAll();
        assertNull(call("toast", "x"));
    }

    @Test
    public void kvReadReturnsWhatKvWroteAndLocalHandlersComeFirst() throws Exception {
        // kvRead and kvWrite answer with no registration in this test; an unknown key reads as an
        // empty string.
        assertEquals("", call("kvRead", "{\"key\":\"level\"}"));
        call("kvWrite", "{\"key\":\"level\",\"value\":\"12\"}");
        assertEquals("12", call("kvRead", "{\"key\":\"level\"}"));

        // A global handler under the same name does not override the view's own kvRead, so the
        // stored 12 still comes back.
        BridgeHandlerController.registerBridgeHandler("kvRead", new JSBridgeHandler() {
            @Override
            public void handler(Context context, String data, JSCallBackFunction function) {
                function.onCallBack("global");
            }
        });
        assertEquals("12", call("kvRead", "{\"key\":\"level\"}"));
    }

    @Test
    public void finishWithJsonReachesItsHandlerWithoutAnswering() throws Exception {
        final List<String> got = new ArrayList<>();
        // finishWithJson and goBackNativeWithJson both deliver their JSON to this one handler, in
        // call order; its onCallBack produces no script.
        BridgeHandlerController.registerBridgeHandler("finish_with_json_js_bridge", new JSBridgeHandler() {
            @Override
            public void handler(Context context, String data, JSCallBackFunction function) {
                got.add(data);
                function.onCallBack("ignored");
            }
        });
        // Clears the last evaluated script, so the final null check sees only what these two calls
        // produce.
        webView.evaluateJavascript(null, null);

        page.finishWithJson("{\"status\":\"0\"}");
        page.goBackNativeWithJson("{\"status\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[{\"status\":\"0\"}, {\"status\":\"1\"}]", got.toString());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void nativeCallsAPageHandlerAndGetsItsReplyOnce() throws Exception {
        final List<String> replies = new ArrayList<>();
        // The native side calls a page handler; the bridge evaluates a JS_DISPATCHER.JS_ON_CALL
        // script with the name, the data and a callback id.
        webView.callHandler("functionInJs", "ping", data -> replies.add(data));
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith(BridgeTiny.JS_DISPATCHER + "." + BridgeTiny.JS_ON_CALL + "("));
        JSONArray args = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
        assertEquals("functionInJs", args.getString(0));
        assertEquals("ping", args.getString(1));

        // The page answers twice with the same id, but only the first answer reaches the Java
        // callback, so an id is spent once it is used.
        page.response("pong", args.getString(2));
        page.response("again", args.getString(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pong]", replies.toString());
    }
}
