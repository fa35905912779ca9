package com.obratix.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obratix.android.api.PaymentReporter;
import com.obratix.android.helper.ActivityNavigator;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.task.TaskRunner;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResIds;

import org.json.JSONObject;

import java.util.Map;

/**
 * The pay screen. Opened through ActivityNavigator with the order in its extras (the KEY_*
 * names). It shows the order, creates it at the server (PaymentActivity$8) and loads the
 * cashier page into its web view. The page ends the pay through the JS bridge: its JSON becomes
 * the waiting caller's result. Back, the page's goBackNativeWithJson and a pay-limit page's
 * confirm end the pay without a result.
 */
public class PaymentActivity extends BaseActivity {
    public static final String JS_NAME = "JSBridge";
    public static final String PAGE_TYPE = "pay";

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

    public Bundle bundle;
    public int callingPid;
    public Item item = new Item();
    public String rechargeOrderNo = "";
    public String serverSupportPay;
    public String payInfo;
    public Map<String, String> payParams;
    public JSONObject payConfig;
    public PaymentReporter reporter;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ProgressDialog progressDialog;
    public boolean submitting;
    public WebView payView;

    /** The pay screen open now, if any. */
    static PaymentActivity open;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        open = this;
        setContentView(ResIds.Layout.activity_payment);

        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        callingPid = bundle.getInt(ActivityNavigator.CALLING_PID);
        item.uid = bundle.getLong(KEY_UID);
        item.item_desc = bundle.getString(KEY_ITEM_DESC);
        item.extension_info = bundle.getString(KEY_EXTENSION_INFO);

        ((TextView) findViewById(ResIds.Id.tv_pay_subject)).setText(getSubject(this));
        ((TextView) findViewById(ResIds.Id.tv_pay_fee)).setText(getTotalFee(this));

        payView = (WebView) findViewById(ResIds.Id.pay_web_view);
        payView.getSettings().setJavaScriptEnabled(true);
        payView.setWebViewClient(new WebViewClient());
        payView.addJavascriptInterface(new JSBridge(this, PAGE_TYPE, null) {
            @JavascriptInterface
            @Override
            public void finishWithJson(String json) {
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

    public void doPaySubmit() {
        submitting = true;
        progressDialog = ProgressDialog.show(this, null, "订单提交中，请稍候...", true, false);
        TaskRunner.execute(new PaymentActivity$8(this, null), new String[]{});
    }

    @Override
    public void onBackPressed() {
        finishPayment();
    }

    /** Wakes the waiting caller (its result, if any, is already written) and closes. */
    public void finishPayment() {
        new ActivityNavigator(this).notifyCaller(callingPid, false);
        if (!isFinishing()) {
            finish();
        }
    }

    /** Ends the pay on the open pay screen, if any, as the player's cancel. */
    public static void cancelOpen() {
        if (open != null) {
            open.finishPayment();
        }
    }

    @Override
    public void onDestroy() {
        if (open == this) {
            open = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    static WebView getPayView(PaymentActivity pa) {
        return pa.payView;
    }

    static void getServerSupportPay(PaymentActivity pa, String serverSupportPay) {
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

    static void setPayParams(PaymentActivity pa, Map<String, String> payParams) {
        pa.payParams = payParams;
        if (!TextUtils.isEmpty(payParams.get("order_no"))) {
            pa.rechargeOrderNo = payParams.get("order_no");
        }
    }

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

    /** The game's notify url. */
    static String getOrderExtra(PaymentActivity pa) {
        return pa.bundle.getString(KEY_NOTIFY_URL);
    }

    /** The game's order signature. */
    static String getOrderMeta(PaymentActivity pa) {
        return pa.bundle.getString(KEY_ORDER_SIGN);
    }

    /** The game server the role plays on. */
    static String getOrderContext(PaymentActivity pa) {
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
}
