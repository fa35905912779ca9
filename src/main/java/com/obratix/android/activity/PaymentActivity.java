/*
 * Runs one pay from order creation to the caller's wake-up. onCreate copies the intent extras into
 * bundle and item, shows subject and fee, wires the cashier web view to a JSBridge subclass, and
 * starts CreateOrderTask. The task creates the order off the main thread. On success onPostExecute
 * loads the cashier URL; on a refusal doInBackground posts a runnable to the main handler that
 * opens another screen, keeps this one, or writes a failure result. The static accessors let the
 * nested task read and set this screen's fields. Results travel through
 * ActivityNavigator.resultMap keyed by callingPid, and must be written before finishPayment wakes
 * the caller.
 */
package com.obratix.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.SdkCore;
import com.obratix.android.ErrorCodes;
import com.obratix.android.SdkFacade;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.PaymentReporter;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.helper.IntentHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStore;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStore;
import com.obratix.android.task.TaskRunner;
import com.obratix.android.utils.JsonParser;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressUtils;
import com.obratix.android.utils.ResIds;
import com.obratix.android.utils.ToastUtils2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay screen. Opened through ActivityNavigator with the order in its extras (the KEY_*
 * names). It shows the order, creates it at the server (CreateOrderTask) and loads the
 * cashier page into its web view. The page ends the pay through the JS bridge: its JSON becomes
 * the waiting caller's result. Back, the page's goBackNativeWithJson and a pay-limit page's
 * confirm end the pay without a result.
 */
public class PaymentActivity extends BaseActivity {
    /**
     * The name the cashier page's script calls the bridge by.
     */
    public static final String JS_NAME = "JSBridge";
    public static final String PAGE_TYPE = "pay";

    /**
     * Extra names the game's order arrives under; most match the form field names createPayOrder
     * sends.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_ROLE = "role";
    public static final String KEY_SERVER_ID = "server_id";
    public static final String KEY_TOTAL_FEE = "total_fee";
    public static final String KEY_GAME_MONEY = "game_money";
    public static final String KEY_OUT_TRADE_NO = "out_trade_no";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_ITEM_DESC = "item_desc";
    public static final String KEY_EXTENSION_INFO = "extension_info";
    public static final String KEY_NOTIFY_URL = "notify_url";
    public static final String KEY_ORDER_SIGN = "order_sign";

    /** The game's item: its uid, description and extension info. */
    public static class Item {
        public long uid;
        public String item_desc;
        public String extension_info;
    }

    /**
     * Never null after onCreate: without extras it is an empty Bundle, so each getter below
     * returns null.
     */
    public Bundle bundle;
    /**
     * Key into ActivityNavigator.resultMap and the id passed to notifyCaller; getInt gives 0 when
     * the extra is missing.
     */
    public int callingPid;
    public Item item = new Item();
    /**
     * Stays empty until setPayParams finds an order_no, so a failure reported before the cashier
     * URL arrives sends an empty recharge order number.
     */
    public String rechargeOrderNo = "";
    public String serverSupportPay;
    public String payInfo;
    public Map<String, String> payParams;
    public JSONObject payConfig;
    public PaymentReporter reporter;
    /**
     * Main-thread handler; the task posts its refusal handling here because doInBackground runs on
     * a background thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog progressDialog;
    /**
     * Set when an order submit starts; the refusal branches clear it before leaving or staying on
     * this screen.
     */
    public boolean submitting;
    public WebView payView;

    /** The pay screen open now, if any. */
    static PaymentActivity open;

    /**
     * The order inside matters: open is set before any early exit, the layout is inflated before
     * findViewById, and the reporter exists before doPaySubmit because the task's failure path
     * reports through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        open = this;
        setContentView(ResIds.Layout.activity_payment);

        // Used in place of the extras for the rest of the screen's life, and passed on whole to
        // the screens a refusal opens.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        callingPid = bundle.getInt(ActivityNavigator.CALLING_PID);
        // Read as a long; a missing extra gives 0, which doInBackground replaces with the stored
        // user's uid when that is non-zero.
        item.uid = bundle.getLong(KEY_UID);
        item.item_desc = bundle.getString(KEY_ITEM_DESC);
        item.extension_info = bundle.getString(KEY_EXTENSION_INFO);

        ((TextView) findViewById(ResIds.Id.tv_pay_subject)).setText(getSubject(this));
        ((TextView) findViewById(ResIds.Id.tv_pay_fee)).setText(getTotalFee(this));

        // The cashier page stays hidden until onPostExecute has an order to load.
        payView = findViewById(ResIds.Id.pay_web_view);
        payView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the cashier page's own navigations inside this view.
        payView.setWebViewClient(new WebViewClient());
        // The bridge is an anonymous subclass so both calls from the page also end this pay screen
        // after the base JSBridge handling.
        payView.addJavascriptInterface(new JSBridge(this, PAGE_TYPE, null) {
            @JavascriptInterface
            @Override
            public void finishWithJson(String json) {
                // A null json leaves any earlier entry in resultMap in place. The result is
                // written before finishPayment so the caller finds it when woken.
                if (json != null) {
                    ActivityNavigator.resultMap.put(callingPid, json);
                }
                super.finishWithJson(json);
                finishPayment();
            }

            @JavascriptInterface
            @Override
            public void goBackNativeWithJson(String json) {
                super.goBackNativeWithJson(json);
                finishPayment();
            }
        }, JS_NAME);

        reporter = new PaymentReporter(this);
        doPaySubmit();
    }

    /**
     * Shows a progress dialog the player cannot cancel and runs the order task with no captcha
     * model and no parameters; onPostExecute dismisses the dialog on success and failure alike.
     */
    public void doPaySubmit() {
        submitting = true;
        progressDialog = ProgressDialog.show(this, null, "订单提交中，请稍候...", true, false);
        TaskRunner.execute(new CreateOrderTask(this, null), new String[]{});
    }

    /**
     * Back ends the pay at once, even while the order is still being created.
     */
    @Override
    public void onBackPressed() {
        finishPayment();
    }

    /** Wakes the waiting caller (its result, if any, is already written) and closes. */
    public void finishPayment() {
        // The caller is woken first; any result it reads must already be in resultMap.
        new ActivityNavigator(this).notifyCaller(callingPid, false);
        // Guarded because back, the bridge and cancelOpen can each end the pay, and a second call
        // should not call finish() again; notifyCaller still runs on every call.
        if (!isFinishing()) {
            finish();
        }
    }

    /** Ends the pay on the open pay screen, if any, as the player's cancel. */
    public static void cancelOpen() {
        // Does nothing when no pay screen is open.
        if (open != null) {
            open.finishPayment();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so a newer pay screen set in open is not lost when
        // this one is destroyed later.
        if (open == this) {
            open = null;
        }
        // Dismissed here because an open dialog would outlive its destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Drops refusal runnables the task posted but that have not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static accessors used by CreateOrderTask to reach this screen's fields and extras.
     */
    static WebView getPayView(PaymentActivity pa) {
        return pa.payView;
    }

    static void setServerSupportPay(PaymentActivity pa, String serverSupportPay) {
        pa.serverSupportPay = serverSupportPay;
    }

    static void setPayInfo(PaymentActivity pa, String payInfo) {
        pa.payInfo = payInfo;
    }

    static String getPayInfo(PaymentActivity pa) {
        return pa.payInfo;
    }

    static PaymentReporter getReporter(PaymentActivity pa) {
        return pa.reporter;
    }

    /**
     * An absent or empty order_no keeps the previous recharge order number. Example: a parsed map
     * holding order_no "A1" sets it to "A1".
     */
    static void setPayParams(PaymentActivity pa, Map<String, String> payParams) {
        pa.payParams = payParams;
        if (!TextUtils.isEmpty(payParams.get("order_no"))) {
            pa.rechargeOrderNo = payParams.get("order_no");
        }
    }

    /**
     * Reads the pay config from SdkConfig, where onPostExecute just stored it; a parse failure is
     * logged and payConfig keeps its prior value, null on the first order.
     */
    static void loadPayConfig(PaymentActivity pa) {
        try {
            pa.payConfig = new JSONObject(SdkConfig.payConfig);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    static ProgressDialog getProgressDialog(PaymentActivity pa) {
        return pa.progressDialog;
    }

    static void setProgressDialog(PaymentActivity pa, ProgressDialog progressDialog) {
        pa.progressDialog = progressDialog;
    }

    static Context getActivityContext(PaymentActivity pa) {
        return pa;
    }

    static Item getItem(PaymentActivity pa) {
        return pa.item;
    }

    /**
     * Each bundle getter returns null when its extra was not passed.
     */
    static String getUsername(PaymentActivity pa) {
        return pa.bundle.getString(KEY_USERNAME);
    }

    static String getRole(PaymentActivity pa) {
        return pa.bundle.getString(KEY_ROLE);
    }

    static String getOutTradeNo(PaymentActivity pa) {
        return pa.bundle.getString(KEY_OUT_TRADE_NO);
    }

    static String getTotalFee(PaymentActivity pa) {
        return pa.bundle.getString(KEY_TOTAL_FEE);
    }

    static String getGameMoney(PaymentActivity pa) {
        return pa.bundle.getString(KEY_GAME_MONEY);
    }

    static String getSubject(PaymentActivity pa) {
        return pa.bundle.getString(KEY_SUBJECT);
    }

    static String getRechargeOrderNo(PaymentActivity pa) {
        return pa.rechargeOrderNo;
    }

    static String getNotifyUrl(PaymentActivity pa) {
        return pa.bundle.getString(KEY_NOTIFY_URL);
    }

    static String getOrderSign(PaymentActivity pa) {
        return pa.bundle.getString(KEY_ORDER_SIGN);
    }

    static String getServerId(PaymentActivity pa) {
        return pa.bundle.getString(KEY_SERVER_ID);
    }

    static Handler getHandler(PaymentActivity pa) {
        return pa.handler;
    }

    static Bundle getBundle(PaymentActivity pa) {
        return pa.bundle;
    }

    static void setSubmitting(PaymentActivity pa, boolean submitting) {
        pa.submitting = submitting;
    }

    static int getCallingPid(PaymentActivity pa) {
        return pa.callingPid;
    }

    /** Creates the order at the server, then loads the cashier page; a refused order ends the pay. */
    public static class CreateOrderTask extends AsyncTask<String, String, String[]> {
        /**
         * Set in doInBackground and read later by the main-thread runnables, which choose their
         * reports by it.
         */
        public boolean touristLogin;
        public final PaymentActivity activity;
        public final CaptchModel captchModel;
        /**
         * Holds the refused code for the failure toast; stays 0 when the order succeeds.
         */
        public int errorCode;

        public CreateOrderTask(final PaymentActivity paymentActivity, final CaptchModel captchModel) {
            super();
            this.activity = paymentActivity;
            this.captchModel = captchModel;
            this.errorCode = 0;
        }

        /**
         * Every refusal, and the case with neither login found, returns null, so only the dialogs
         * are closed. createPayOrder's array has four entries.
         */
        @Override
        public void onPostExecute(final String[] array) {
            if (array != null && array.length >= 3) {
                PaymentActivity.getPayView(this.activity).setVisibility(View.VISIBLE);
                final String url = array[0];
                PaymentActivity.setServerSupportPay(this.activity, array[1]);
                // Stored globally in SdkConfig so loadPayConfig can parse it below.
                SdkConfig.payConfig = array[2];
                // Failures while storing the pay info or passing it to the reporter are dropped,
                // so loading the cashier page still goes ahead.
                try {
                    PaymentActivity.setPayInfo(this.activity, array[3]);
                    if (PaymentActivity.getReporter(this.activity) != null) {
                        PaymentActivity.getReporter(this.activity).setPayInfo(PaymentActivity.getPayInfo(this.activity));
                    }
                }
                catch (Throwable t) {}
                // The cashier URL's own parameters supply the recharge order number used in later
                // reports.
                PaymentActivity.setPayParams(this.activity, JsonParser.parseParams(url));
                if (!TextUtils.isEmpty(SdkConfig.payConfig)) {
                    PaymentActivity.loadPayConfig(this.activity);
                }
                // The SDK fields are appended after '&', which joins them onto the query string
                // the cashier URL already has.
                PaymentActivity.getPayView(this.activity).loadUrl(url + "&supportSdk=alipay&version=" + SdkCore.getInstance().getVersion());
            }
            if (PaymentActivity.getProgressDialog(this.activity) != null) {
                PaymentActivity.getProgressDialog(this.activity).dismiss();
                PaymentActivity.setProgressDialog(this.activity, null);
            }
            // Also closes any progress shown through ProgressUtils.
            ProgressUtils.dismiss();
        }

        /**
         * The account login is checked first, so when both an account and a tourist user are
         * stored, the account user pays.
         */
        @Override
        public String[] doInBackground(String... params) {
            try {
                boolean logined = SdkFacade.loginManager.checkIsLogined(PaymentActivity.getActivityContext(this.activity));
                this.touristLogin = SdkFacade.loginManager.checkIsTouristLogined(PaymentActivity.getActivityContext(this.activity));
                if (logined) {
                    // The uid sent starts as the extras' uid and is replaced by the stored user's
                    // uid when that is non-zero; item_uid is still the extras' value. Example:
                    // extras uid 0, stored uid 123 give uid "123" and item_uid "0".
                    String uid = String.valueOf(PaymentActivity.getItem(this.activity).uid);
                    UserStore userStore = new UserStore(PaymentActivity.getActivityContext(this.activity));
                    UserParcelable user = userStore.getUser();
                    if (user != null && user.uid_long != 0L) {
                        uid = String.valueOf(user.uid_long);
                    }

                    return SdkFacade.RemoteCalls.createPayOrder(this.activity, user.access_token, String.valueOf(PaymentActivity.getItem(this.activity).uid), uid, PaymentActivity.getUsername(this.activity), PaymentActivity.getRole(this.activity), PaymentActivity.getOutTradeNo(this.activity), PaymentActivity.getTotalFee(this.activity), PaymentActivity.getGameMoney(this.activity), PaymentActivity.getSubject(this.activity), PaymentActivity.getItem(this.activity).item_desc, PaymentActivity.getItem(this.activity).extension_info, PaymentActivity.getNotifyUrl(this.activity), PaymentActivity.getOrderSign(this.activity), this.captchModel, PaymentActivity.getServerId(this.activity));
                } else if (this.touristLogin) {
                    String uid = String.valueOf(PaymentActivity.getItem(this.activity).uid);
                    TouristUserStore touristUserStore = new TouristUserStore(PaymentActivity.getActivityContext(this.activity));
                    TouristUserParceable touristUser = touristUserStore.getUser();
                    if (touristUser != null && touristUser.uid_long != 0L) {
                        uid = String.valueOf(touristUser.uid_long);
                    }

                    return SdkFacade.RemoteCalls.createPayOrder(this.activity, touristUser.access_token, String.valueOf(PaymentActivity.getItem(this.activity).uid), uid, PaymentActivity.getUsername(this.activity), PaymentActivity.getRole(this.activity), PaymentActivity.getOutTradeNo(this.activity), PaymentActivity.getTotalFee(this.activity), PaymentActivity.getGameMoney(this.activity), PaymentActivity.getSubject(this.activity), PaymentActivity.getItem(this.activity).item_desc, PaymentActivity.getItem(this.activity).extension_info, PaymentActivity.getNotifyUrl(this.activity), PaymentActivity.getOrderSign(this.activity), this.captchModel, PaymentActivity.getServerId(this.activity));
                }
            } catch (ObraTixExceptionCode exception) {
                // The refusal is reported to PaymentReporter and as a custom pay event; any
                // failure while reporting is dropped so the code routing below still runs.
                try {
                    PaymentActivity.getReporter(this.activity).reportPay(1, PaymentActivity.getTotalFee(this.activity), PaymentActivity.getUsername(this.activity), PaymentActivity.getRole(this.activity), PaymentActivity.getGameMoney(this.activity), PaymentActivity.getRechargeOrderNo(this.activity), PaymentActivity.getOutTradeNo(this.activity), PaymentActivity.getSubject(this.activity), exception.mCode, PaymentActivity.getOrderSign(this.activity), exception.getErrorMessage(), "", "server_request_failed", "", PaymentActivity.getServerId(this.activity));
                    final Map<String, String> map = new HashMap<String, String>();
                    map.put("result", "1");
                    map.put("code", "" + exception.mCode);
                    map.put("message", exception.getErrorMessage());
                    map.put("total_fee", PaymentActivity.getTotalFee(this.activity));
                    map.put("username", PaymentActivity.getUsername(this.activity));
                    map.put("recharge_order_no", PaymentActivity.getRechargeOrderNo(this.activity));
                    map.put("role", PaymentActivity.getRole(this.activity));
                    map.put("game_money", PaymentActivity.getGameMoney(this.activity));
                    map.put("out_trade_no", PaymentActivity.getOutTradeNo(this.activity));
                    map.put("payMethod", "");
                    map.put("originMessage", "server_request_failed");
                    map.put("originCode", "");
                    map.put("subject", PaymentActivity.getSubject(this.activity));

                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                            "pay", "", "1", map);
                } catch (Throwable e) {

                }

                // The branches below route on the refused code. Each posts its work to the main
                // handler, since this runs off the main thread, and returns null so onPostExecute
                // only closes the dialogs.
                int code = exception.mCode;
                LogUtils.printExceptionStackTrace(exception);
                this.errorCode = exception.mCode;
                String result = "{result:-1,error_code:" + exception.mCode + ",error_msg:" + exception.getMessage() + "}";
                // -15: an account user is reported as not passing the check, then the tourist
                // login opens with this order's bundle. This screen closes with finish(), not
                // finishPayment(), so the caller is not woken here.
                if (code == -15) {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            if (!touristLogin) {
                                new PaymentReporter(PaymentActivity.getActivityContext(CreateOrderTask.this.activity)).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("result", "1");
                                map.put("local_check", "1");
                                map.put("server_check", "0");
                                map.put("method", "doPaySubmit");
                                map.put("content", "resTourist");
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                        "check", "", "1", map);
                            }
                            IntentHelper.startTouristLogin(CreateOrderTask.this.activity, PaymentActivity.getBundle(CreateOrderTask.this.activity));
                            PaymentActivity.setSubmitting(CreateOrderTask.this.activity, false);
                            CreateOrderTask.this.activity.finish();

                        }
                    });
                    return null;
                } else if (code == 200000) {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            IntentHelper.startPayCheck(CreateOrderTask.this.activity, PaymentActivity.getBundle(CreateOrderTask.this.activity));
                            CreateOrderTask.this.activity.finish();
                            PaymentActivity.setSubmitting(CreateOrderTask.this.activity, false);
                        }
                    });
                    return null;
                } else if (code == 200001) {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            PaymentActivity.setSubmitting(CreateOrderTask.this.activity, false);
                        }
                    });
                    return null;
                } else if (code == -410) {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            PaymentActivity.getBundle(CreateOrderTask.this.activity).putString("message", exception.getMessage());
                            PaymentActivity.getBundle(CreateOrderTask.this.activity).putString("intent", "PaymentActivity");
                            ActivityNavigator.startActivity(PaymentActivity.getActivityContext(CreateOrderTask.this.activity), PrePayActivity.class, PaymentActivity.getCallingPid(CreateOrderTask.this.activity), PaymentActivity.getBundle(CreateOrderTask.this.activity));
                            PaymentActivity.setSubmitting(CreateOrderTask.this.activity, false);
                            CreateOrderTask.this.activity.finish();

                        }
                    });
                    return null;
                } else if (code == 200003) {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            if (!touristLogin) {
                                new PaymentReporter(PaymentActivity.getActivityContext(CreateOrderTask.this.activity)).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("result", "1");
                                map.put("local_check", "1");
                                map.put("server_check", "0");
                                map.put("method", "doPaySubmit");
                                map.put("content", "resTourist");

                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                        "check", "", "1", map);

                            }
                            IntentHelper.startTouristVerify(CreateOrderTask.this.activity, PaymentActivity.getBundle(CreateOrderTask.this.activity));
                            PaymentActivity.setSubmitting(CreateOrderTask.this.activity, false);
                            CreateOrderTask.this.activity.finish();
                        }
                    });
                    return null;
                } else {
                    PaymentActivity.getHandler(this.activity).post(new Runnable() {
                        public void run() {
                            if (touristLogin) {
                                new PaymentReporter(PaymentActivity.getActivityContext(CreateOrderTask.this.activity)).reportCheck("1", "0", "1", "doPaySubmit", "resTourist");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("result", "1");
                                map.put("local_check", "0");
                                map.put("server_check", "0");
                                map.put("method", "doPaySubmit");
                                map.put("content", "resTourist");
                                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                        "check", "", "1", map);
                            }
                            // The message for 2001 is the server's last text for that code if one
                            // was stored, else the SDK's own; JSONObject.quote escapes it. -5
                            // instead carries the refused code and its own message.
                            String payResult = "{result:-1,error_code:2001,error_msg:" + JSONObject.quote(ErrorCodes.getMessage(2001)) + "}";
                            if (exception.mCode == -5) {
                                payResult = "{result:-1,error_code:" + exception.mCode + ",error_msg:" + JSONObject.quote(exception.getErrorMessage()) + "}";
                            }

                            // Written before finishPayment so the caller reads this result when
                            // woken; the toast shows the refused code kept in errorCode.
                            ActivityNavigator.resultMap.put(PaymentActivity.getCallingPid(CreateOrderTask.this.activity), payResult);
                            CreateOrderTask.this.activity.finishPayment();
                            ToastUtils2.show(PaymentActivity.getActivityContext(CreateOrderTask.this.activity), "支付失败，" + exception.getErrorMessage() + "(" + CreateOrderTask.this.errorCode + ")");
                        }
                    });
                    return null;
                }
            }
            // Reached when neither an account user nor a tourist user is stored; no order is
            // created and onPostExecute only closes the dialogs.
            return null;
        }
    }
}
