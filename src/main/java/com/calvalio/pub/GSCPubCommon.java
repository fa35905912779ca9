/*
 * Connects the game to the SDK. applicationAttach stores the application and registers the routes,
 * and it must run first because init, login and the screens read that application back. init
 * fetches the SDK config and then shows the notice; login, pay, exit, logout and the account calls
 * follow. Server calls go through post, which sorts each reply into success on code 0, failure on
 * another code, or error. Screens that return a result open through waitFor. Ids, the user and the
 * heartbeat live in the static UpDataModel and SdkConfig fields and in the HeartBeatRunner
 * singleton.
 */
package com.calvalio.pub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.base.bridge.GscModuleMethodHandler;
import com.base.router.launcher.Router;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.GSCLoginManager;
import com.calvalio.base.heartBeat.HeartBeatRunner;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessServiceImpl;
import com.calvalio.base.service.UserInfoServiceImpl;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.floatball.api.IFloatingService;
import com.calvalio.pub.modules.GscDialogModule;
import com.calvalio.pub.modules.GscNetworkModule;
import com.calvalio.pub.modules.GscRouterModule;
import com.calvalio.webcontainer.jsbridge.JSBridge;
import com.calvalio.log_interface.LogInterface;
import com.dorrelix.service.ShareService;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;
import com.http.lib.request.Request;
import com.obratix.android.SdkCore;
import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.LicenseAgreementActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.model.AgreementStore;
import com.obratix.android.model.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public facade.
 */
public class GSCPubCommon {

    /**
     * These are the paths given to post; the host comes from the API URL list in GSCBaseConfig.
     */
    public static final String PATH_CONFIG = "/api/client/sdk/config";
    public static final String PATH_LOGOUT = "/api/external/logout/v3";
    public static final String PATH_ZONE = "/api/client/notify/zone";
    public static final String PATH_ROLE = "/api/client/create/role";
    public static final String PATH_DELETE = "/api/external/account/delete/v3";
    /**
     * Must equal the route that applicationAttach registers for the floating service, because
     * loginSuccess looks the service up by this string.
     */
    public static final String FLOATING_SERVICE = "/gsc_floatball_library/FloatingServiceImpl";
    /**
     * SDK_TYPE goes into UpDataModel in init; SDK_VERSION is passed to the tracking init.
     */
    public static final String SDK_TYPE = "1";
    public static final String SDK_VERSION = "1.0";

    /**
     * The code for any reply that is not a server answer: a transport error, a body that is not
     * JSON, a JSON reply without code, or a pay result that does not read.
     */
    public static final int NETWORK_ERROR = -1;
    /**
     * Local codes for a user's choice. LOGIN_CANCEL covers both a cancelled flow and a flow that
     * ends without a user. LICENSE_REFUSED is used when the agreement page closes without
     * agreement, and PAY_CANCEL when the pay screen returns nothing.
     */
    public static final int LOGIN_CANCEL = 6002;
    public static final int LICENSE_REFUSED = 6003;
    public static final int PAY_CANCEL = 6004;
    public static final String LOGIN_CANCEL_MSG = "用户取消登录";
    public static final String LICENSE_REFUSED_MSG = "用户未同意许可协议";
    public static final String PAY_CANCEL_MSG = "用户取消支付";

    /**
     * Created together with the class; getInstance returns this same object every time.
     */
    private static final GSCPubCommon INSTANCE = new GSCPubCommon();

    /**
     * Bound to the main looper, so waitFor results reach callers on the main thread whichever
     * thread waited.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ExitCallbackListener initExitCallback;
    private AccountCallBackListener accountListener;

    /** What a server call answered: its JSON when the code is 0, else an error. */
    private interface Answer {
        void onSuccess(JSONObject json);

        void onFailed(ObraTixError error);

        void onError(ObraTixError error);
    }

    /**
     * Keeps the application and registers the SDK's pages and services.
     */
    public static void applicationAttach(Application application) {
        // Stored first, because init, askAgreement and context() read the application back through
        // CommonUtils.
        CommonUtils.setApplication(application);
        // Each register call maps a path string to a class. The same strings appear in
        // Router.build calls, such as FLOATING_SERVICE and the log interface path used by
        // ReportEvent, so the two must stay equal.
        Router router = Router.getInstance();
        // libraries
        router.register("/gsc_log_interface_library/LogInterface", LogInterface.class);
        // calvalio pages
        router.register("/gsc_base_library/UserInfoServiceImpl", UserInfoServiceImpl.class);
        router.register("/gsc_base_library/RouteProcessServiceImpl", RouteProcessServiceImpl.class);
        // Two paths point to RouteProcessServiceImpl, so either name reaches the same class.
        router.register("/gsc_rn/GscRnRouteService", RouteProcessServiceImpl.class);
        router.register("/gsc_login_failure_library/AgainLoginActivity", com.calvalio.login_failure.AgainLoginActivity.class);
        router.register("/gsc_phone_login_library/SmsCodeActivity", com.calvalio.phone_login.SmsCodeActivity.class);
        router.register("/gsc_pwd_forgot_library/ForgotPwdSelectActivity", com.calvalio.pwd_forgot.ForgotPwdSelectActivity.class);
        router.register("/gsc_login_failure_library/AgainLoginSmsCodeActivity", com.calvalio.login_failure.AgainLoginSmsCodeActivity.class);
        router.register("/gsc_realname_auth_library/RealNameAuthenticationActivity", com.calvalio.real.RealNameAuthenticationActivity.class);
        router.register("/gsc_realname_auth_library/RealNameAuthSuccessActivity", com.calvalio.real.RealNameAuthSuccessActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthActivity", com.calvalio.real_modify.RealNameAuthActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthInvalidActivity", com.calvalio.real_modify.RealNameAuthInvalidActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameAuthMinorActivity", com.calvalio.real_modify.RealNameAuthMinorActivity.class);
        router.register("/gsc_real_auth_modify_library/RealNameSuccessActivity", com.calvalio.real_modify.RealNameSuccessActivity.class);
        router.register("/gsc_limit_pay_library/LimitPayActivity", com.calvalio.limit_pay.LimitPayActivity.class);
        router.register("/gsc_minor_anti_library/MinorAntiActivity", com.calvalio.minor_anti.MinorAntiActivity.class);
        router.register("/gsc_account_unregister_library/AccountUnregisterWaitingPeriodActivity", com.calvalio.account_unregister.AccountUnregisterWaitingPeriodActivity.class);
        // obratix
        SdkCore.init(application);
        router.register("/gsc_obratix_library/ExitActivity", ExitActivity.class);
        router.register("/gsc_obratix_library/NoticeActivity", NoticeActivity.class);
        router.register("/gsc_obratix_library/PointActivity", com.obratix.android.activity.PointActivity.class);
        router.register("/gsc_obratix_library/LicenseAgreementActivity", LicenseAgreementActivity.class);
        router.register("/gsc_obratix_library/PaymentActivity", PaymentActivity.class);
        router.register("/gsc_obratix_library/PrePayActivity", com.obratix.android.activity.PrePayActivity.class);
        // web container
        JSBridge.INSTANCE.registerReflectMethodHandler(new GscModuleMethodHandler(GscDialogModule.class, GscNetworkModule.class, GscRouterModule.class));
        // floating ball and jigsaw
        router.register("/gsc_floatball_library/FloatingServiceImpl", com.calvalio.floatball.model.FloatingServiceImpl.class);
        router.register("/gsc_jigsaw_library/JigsawContainerActivity", com.calvalio.jigsaw.JigsawContainerActivity.class);
        // share and cloud archive
        router.register("/gsc_share_library/ShareService", ShareService.class);
        router.register("/gsc_cloudstorage_library/ArchiveManagerActivity", ArchiveManagerActivity.class);
    }

    public static GSCPubCommon getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the game's ids, fetches the SDK config for them, then shows the notice; a blocking
     * notice or a refused config fails init. The exit listener is only kept.
     */
    public void init(final Activity activity, String merchantId, String appId, String serverId, final String appKey,
                     final InitCallbackListener initCallback, ExitCallbackListener exitCallback) {
        initExitCallback = exitCallback;
        // The host activity set here is what context() and loginSuccess read later; without one,
        // context() falls back to the application and the floating config is skipped.
        CommonUtils.setHostActivity(activity);
        // The ids go into both UpDataModel, which userParams and the floating presenter read, and
        // SdkConfig, which showNotice reads. The app key fills both SdkConfig.appKey and
        // SdkConfig.key.
        UpDataModel.sdk_type = SDK_TYPE;
        UpDataModel.merchant_id = merchantId;
        UpDataModel.app_id = appId;
        UpDataModel.server_id = serverId;
        SdkConfig.merchantId = merchantId;
        SdkConfig.appId = appId;
        SdkConfig.serverId = serverId;
        SdkConfig.appKey = appKey;
        SdkConfig.key = appKey;
        HeartBeatRunner.getInstance().setAppKey(appKey);
        // LinkedHashMap keeps these params in insertion order when post copies them into the
        // request.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("merchant_id", merchantId);
        params.put("app_id", appId);
        params.put("server_id", serverId);
        params.put("app_key", appKey);
        post(PATH_CONFIG, params, new Answer() {
            @Override
            public void onSuccess(JSONObject json) {
                // showNotice at the end of this method reads SdkConfig.channel, so the channel
                // must be stored before that call.
                SdkConfig.channel = json.optString("channel");
                UpDataModel.channel_id = SdkConfig.channel;
                SdkSettings.getInstance().gameName = json.optString("game_name");
                SdkSettings.getInstance().cpName = json.optString("cp_name");
                GSCBaseConfig.getInstance().setRealNameTip(json.optString("real_name_tip"));
                // A reply without heart_interval falls back to 120000; the value is fixed here,
                // and the supplier returns that same value every time it is read.
                final long interval = json.optLong("heart_interval", 120000L);
                HeartBeatRunner.getInstance().setPreDefined(() -> interval);
                String buvid = UpDataModel.curBuvid();
                BaseSDKConnectManager track = BaseSDKConnectManager.getInstance();
                track.initTrack(false, CommonUtils.getApplication(), appId, buvid, appId, buvid, serverId, SdkConfig.channel,
                        merchantId, UpDataModel.getSdk_type(), SDK_VERSION, false);
                // The whole config reply is passed on as text for the tracking settings.
                track.setTrackConfig(activity, json.toString());
                // The notice is shown only after a code-0 config, and init reports success only
                // from within showNotice.
                showNotice(activity, initCallback);
            }

            @Override
            public void onFailed(ObraTixError error) {
                // A refused config and a transport or parse error end init the same way, with no
                // error detail passed on.
                initCallback.onFailed();
            }

            @Override
            public void onError(ObraTixError error) {
                initCallback.onFailed();
            }
        });
    }

    private void showNotice(final Activity activity, final InitCallbackListener initCallback) {
        // The notice gets the ids under the key names it reads, and key and appKey both hold the
        // app key from init.
        final Bundle extras = new Bundle();
        extras.putString("intent", "notice");
        extras.putString("appId", SdkConfig.appId);
        extras.putString("channel", SdkConfig.channel);
        extras.putString("serverId", SdkConfig.serverId);
        extras.putString("merchantId", SdkConfig.merchantId);
        extras.putString("key", SdkConfig.key);
        extras.putString("appKey", SdkConfig.appKey);
        // A null result, meaning the notice returned nothing, lets init succeed; any returned
        // text, even an empty string, fails it.
        waitFor(activity, NoticeActivity.class, extras, result -> {
            if (result == null) {
                initCallback.onSuccess();
            } else {
                initCallback.onFailed();
            }
        });
    }

    /** Told when the signed-in account turns invalid (the heartbeat's token check). */
    public void setAccountListener(final AccountCallBackListener listener) {
        // Each call replaces the heartbeat's token listener. The lambda reads the field when it
        // fires, so setting the field to null stops the calls.
        accountListener = listener;
        HeartBeatRunner.getInstance().setTokenListener(() -> {
            if (accountListener != null) {
                accountListener.onAccountInvalid();
            }
        });
    }

    /**
     * Opens the account page; a user who logs in and (on the uid's first login) agrees to the
     * licence is handed to the game, then the floating ball asks for its config.
     */
    public void login(final CallbackListener callback) {
        // The flow callback is in place before showLogin opens the page. A null user in onFinish
        // and onCancel both report LOGIN_CANCEL.
        RouteProcessServiceImpl.startLoginFlow(new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
                if (user == null) {
                    callback.onFailed(new ObraTixError(LOGIN_CANCEL, LOGIN_CANCEL_MSG));
                } else if (new AgreementStore(CommonUtils.getApplication()).isAgreed(user.uid)) {
                    loginSuccess(user, callback);
                } else {
                    askAgreement(user, callback);
                }
            }

            @Override
            public void onCancel() {
                callback.onFailed(new ObraTixError(LOGIN_CANCEL, LOGIN_CANCEL_MSG));
            }
        });
        GSCLoginManager.getInstance().showLogin("phone");
    }

    private void askAgreement(final UserInfoModel user, final CallbackListener callback) {
        final Application app = CommonUtils.getApplication();
        // The listener is registered before the agreement page starts, so that page's destroy
        // reaches it. onClosed unregisters it at once, so a later agreement page does not call
        // this login's callback again.
        app.registerActivityLifecycleCallbacks(new ActivityClosed(LicenseAgreementActivity.class) {
            @Override
            void onClosed() {
                app.unregisterActivityLifecycleCallbacks(this);
                // The answer is read back from AgreementStore for this uid once the page is
                // destroyed; anything but a stored agreement fails with LICENSE_REFUSED.
                if (new AgreementStore(app).isAgreed(user.uid)) {
                    loginSuccess(user, callback);
                } else {
                    callback.onFailed(new ObraTixError(LICENSE_REFUSED, LICENSE_REFUSED_MSG));
                }
            }
        });
        Context context = context();
        Intent intent = new Intent(context, LicenseAgreementActivity.class);
        intent.putExtra(LicenseAgreementActivity.IN_TYPE, LicenseAgreementActivity.IN_TYPE_USER_LOGIN);
        intent.putExtra(LicenseAgreementActivity.UID, user.uid);
        // The platform requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
        // context, which is what context() returns when no host activity is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void loginSuccess(UserInfoModel user, CallbackListener callback) {
        // The game receives user.access_key as access_token and user.expires as expire_times; the
        // other keys keep the model's names.
        Bundle bundle = new Bundle();
        bundle.putString("uid", user.uid);
        bundle.putString("username", user.username);
        bundle.putString("access_token", user.access_key);
        bundle.putString("expire_times", user.expires);
        bundle.putString("refresh_token", user.refresh_token);
        // The game is told first. The floating config request follows and runs only when both the
        // routed service and a host activity exist; otherwise it is skipped without any notice.
        callback.onSuccess(bundle);
        IFloatingService floating = (IFloatingService) Router.getInstance().build(FLOATING_SERVICE).navigation();
        if (floating != null && CommonUtils.getHostActivity() != null) {
            floating.getConfig(CommonUtils.getHostActivity());
        }
    }

    /** Ends the sign-in at the server; the stored user and the heartbeat end with it. */
    public void logout(final CallbackListener callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // Uses the uid and access key held in UpDataModel at the moment of the call.
        params.put("uid", UpDataModel.getUid());
        params.put("access_key", UpDataModel.getAccess_key());
        post(PATH_LOGOUT, params, new Answer() {
            @Override
            public void onSuccess(JSONObject json) {
                // Only a code-0 reply clears the stored user and stops the heartbeat; on a failure
                // or an error both stay as they were.
                new UserInfoServiceImpl().setUserInfo(null);
                HeartBeatRunner.getInstance().stop();
                callback.onSuccess(new Bundle());
            }

            @Override
            public void onFailed(ObraTixError error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(ObraTixError error) {
                callback.onError(error);
            }
        });
    }

    /** Asks the player on the exit screen; only a confirm calls this listener. */
    public void exit(final ExitCallbackListener callback) {
        // The result must be JSON whose result is 0. With unreadable text, parse gives an empty
        // object and optInt gives -1, so the callback stays uncalled, as it does for null or any
        // other value.
        Bundle extras = new Bundle();
        extras.putString("intent", "gameout");
        waitFor(context(), ExitActivity.class, extras, result -> {
            if (result != null && parse(result).optInt("result", -1) == 0) {
                callback.onExit();
            }
        });
    }

    /**
     * Opens the pay screen with the order and hands its result to the listener: 0 is paid, the
     * cashier's other answers and no result (the player's back) fail, a refused order or a result
     * that does not read is an error. The pay runs as the route process's pay flow: a pay page
     * closed by the player (the pay-limit page's confirm) ends it as the player's cancel.
     */
    public void pay(long uid, String username, String roleName, String serverId, int totalFee, int gameMoney,
                    final String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String orderSign, final OrderCallbackListener callback) {
        Bundle extras = new Bundle();
        extras.putLong(PaymentActivity.KEY_UID, uid);
        extras.putString(PaymentActivity.KEY_USERNAME, username);
        extras.putString(PaymentActivity.KEY_ROLE, roleName);
        extras.putString(PaymentActivity.KEY_SERVER_ID, serverId);
        // The amounts are sent as decimal strings; a totalFee of 600 goes as "600".
        extras.putString(PaymentActivity.KEY_TOTAL_FEE, String.valueOf(totalFee));
        extras.putString(PaymentActivity.KEY_GAME_MONEY, String.valueOf(gameMoney));
        extras.putString(PaymentActivity.KEY_OUT_TRADE_NO, outTradeNo);
        extras.putString(PaymentActivity.KEY_SUBJECT, subject);
        extras.putString(PaymentActivity.KEY_ITEM_DESC, body);
        extras.putString(PaymentActivity.KEY_EXTENSION_INFO, extensionInfo);
        extras.putString(PaymentActivity.KEY_NOTIFY_URL, notifyUrl);
        extras.putString(PaymentActivity.KEY_ORDER_SIGN, orderSign);
        // The pay flow starts before the screen opens, so it is already active while the pay
        // screen is shown; onFinish does nothing for pay.
        RouteProcessServiceImpl.startPayFlow(new RouteProcessServiceImpl.FlowCallback() {
            @Override
            public void onFinish(UserInfoModel user) {
            }

            @Override
            public void onCancel() {
                PaymentActivity.cancelOpen();
            }
        });
        waitFor(context(), PaymentActivity.class, extras, result -> {
            if (result == null) {
                // A screen that returns no result is reported as PAY_CANCEL with the pay-cancel
                // message.
                callback.onFailed(outTradeNo, new ObraTixError(PAY_CANCEL, PAY_CANCEL_MSG));
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // The error is built before the result is read; a missing error_code gives 0 and a
                // missing error_msg gives an empty string.
                ObraTixError error = new ObraTixError(json.optInt("error_code"), json.optString("error_msg"));
                // getInt throws when result is missing or is not a number, so such a reply lands
                // in the catch; for example {"order_no":"A1"} gives onError(-1, that text).
                if (json.getInt("result") == 0) {
                    // optString gives an empty string when order_no is missing.
                    callback.onSuccess(outTradeNo, json.optString("order_no"));
                } else if (json.has("status")) {
                    // the cashier's answer: the order is not paid
                    callback.onFailed(outTradeNo, error);
                } else {
                    // the order was refused before the cashier
                    callback.onError(outTradeNo, error);
                }
            } catch (JSONException e) {
                callback.onError(outTradeNo, new ObraTixError(NETWORK_ERROR, result));
            }
        });
    }

    public void startHeart(Activity activity) {
        HeartBeatRunner.getInstance().start();
    }

    public void stopHeart(Activity activity) {
        HeartBeatRunner.getInstance().stop();
    }

    public void appOnline(Activity activity) {
        HeartBeatRunner.getInstance().resume();
    }

    public void appOffline(Activity activity) {
        HeartBeatRunner.getInstance().pause();
    }

    /**
     * Ends the heartbeat the same way stopHeart and a successful logout do.
     */
    public void appDestroy(Activity activity) {
        HeartBeatRunner.getInstance().stop();
    }

    /** The server and role the player entered. */
    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        // Stored before the post, so createRole, which reads getCpServerId, uses the server from
        // the last notifyZone; this call should therefore come before createRole.
        UpDataModel.cpServerId = serverId;
        UpDataModel.cpServerName = serverName;
        UpDataModel.role = roleName;
        Map<String, String> params = userParams();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        // With a null answer, post drops both the reply and any error, so the caller never learns
        // the outcome.
        post(PATH_ZONE, params, null);
    }

    public void createRole(String roleName, String roleId) {
        Map<String, String> params = userParams();
        // server_id comes from the last notifyZone and not from a parameter; before any
        // notifyZone, it is whatever UpDataModel already holds.
        params.put("server_id", UpDataModel.getCpServerId());
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        post(PATH_ROLE, params, null);
    }

    /** Asks the server to delete the account; the answer's "data" JSON goes in the Bundle. */
    public void closeAccountWithUserInfo(String roleList, final CallbackListener callback) {
        Map<String, String> params = userParams();
        params.put("role_list", roleList);
        post(PATH_DELETE, params, new Answer() {
            @Override
            public void onSuccess(JSONObject json) {
                Bundle bundle = new Bundle();
                // String.valueOf gives the text "null" when data is missing or is not an object,
                // so the Bundle always holds a string.
                bundle.putString("data", String.valueOf(json.optJSONObject("data")));
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailed(ObraTixError error) {
                callback.onFailed(error);
            }

            @Override
            public void onError(ObraTixError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Builds a new map on each call, which the caller then adds to; the user fields are read from
     * UpDataModel at the time of the call.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", UpDataModel.getApp_id());
        params.put("uid", UpDataModel.getUid());
        params.put("access_key", UpDataModel.getAccess_key());
        return params;
    }

    private static Context context() {
        // Prefers the host activity; when none is set it returns the application, and askAgreement
        // adds FLAG_ACTIVITY_NEW_TASK for that case.
        return CommonUtils.getHostActivity() != null ? CommonUtils.getHostActivity() : CommonUtils.getApplication();
    }

    private static JSONObject parse(String text) {
        // Text that is not JSON gives an empty object, so callers read defaults instead of
        // catching an exception.
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** A screen's result, read on the main thread. */
    private interface Result {
        /**
         * A null value means the screen closed without a result; showNotice and pay handle that
         * case apart from any text.
         */
        void on(String result);
    }

    /** Opens the screen from a waiting thread; its result comes back on the main thread. */
    private void waitFor(final Context context, final Class<?> screen, final Bundle extras, final Result result) {
        // Each call starts a new thread named after the screen, for example gsc-PaymentActivity,
        // so two waits can run at the same time.
        new Thread(() -> {
            final String answer = ActivityNavigator.startActivityAndWait(context, screen, extras);
            main.post(() -> result.on(answer));
        }, "gsc-" + screen.getSimpleName()).start();
    }

    /** Posts to the API hosts; a code other than 0 fails with the server's code and message. */
    private void post(String path, Map<String, String> params, final Answer answer) {
        // The host list is captured so switchLines can tell GSCBaseConfig which list the new order
        // replaces.
        final List<String> hosts = GSCBaseConfig.getInstance().getApiUrls();
        Request request = HttpClientUtils.doPost(hosts).setRequestPath(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Params are copied in the map's iteration order, which LinkedHashMap keeps as
            // inserted.
            request.setParams(param.getKey(), param.getValue());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(okhttp3.Request request, String response) {
                // With no answer, the reply is not even parsed.
                if (answer == null) {
                    return;
                }
                JSONObject json;
                try {
                    // A body that is not JSON counts as an error, not a failure, with the raw body
                    // as the message.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    answer.onError(new ObraTixError(NETWORK_ERROR, response));
                    return;
                }
                // A reply without code reads as NETWORK_ERROR and goes to onFailed, and optInt
                // also accepts "0" given as a string; for example {"code":7,"message":"x"} gives
                // onFailed(7, "x").
                int code = json.optInt("code", NETWORK_ERROR);
                if (code == 0) {
                    answer.onSuccess(json);
                } else {
                    answer.onFailed(new ObraTixError(code, json.optString("message")));
                }
            }

            @Override
            public void onError(okhttp3.Request request, HttpException e) {
                if (answer != null) {
                    answer.onError(new ObraTixError(NETWORK_ERROR, e.getMessage()));
                }
            }

            @Override
            public void switchLines(List<String> order, SwitchState state) {
                // The library's new host order is copied into a fresh list and handed, with the
                // old list, to GSCBaseConfig.
                GSCBaseConfig.getInstance().switchApiUrls(hosts, new LinkedList<>(order));
            }
        });
    }
}
