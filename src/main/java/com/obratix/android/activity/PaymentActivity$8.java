package com.obratix.android.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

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
import com.obratix.android.utils.JsonParser;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ProgressUtils;
import com.obratix.android.utils.ToastUtils2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity$8 extends AsyncTask<String, String, String[]> {
    public boolean touristLogin;
    public final PaymentActivity this$0;
    public final CaptchModel val$captchModel;
    public int errorCode;

    public PaymentActivity$8(final PaymentActivity paymentActivity, final CaptchModel captchModel) {
        super();
        this.this$0 = paymentActivity;
        this.val$captchModel = captchModel;
        this.errorCode = 0;
    }

    @Override
    public void onPostExecute(final String[] array) {
        if (array != null && array.length >= 3) {
            PaymentActivity.getPayView(this.this$0).setVisibility(View.VISIBLE);
            final String url = array[0];
            PaymentActivity.getServerSupportPay(this.this$0, array[1]);
            SdkConfig.payConfig = array[2];
            try {
                PaymentActivity.setPayInfo(this.this$0, array[3]);
                if (PaymentActivity.getReporter(this.this$0) != null) {
                    PaymentActivity.getReporter(this.this$0).setPayInfo(PaymentActivity.getPayInfo(this.this$0));
                }
            }
            catch (Throwable t) {}
            PaymentActivity.setPayParams(this.this$0, JsonParser.parseParams(url));
            if (!TextUtils.isEmpty(SdkConfig.payConfig)) {
                PaymentActivity.loadPayConfig(this.this$0);
            }
            PaymentActivity.getPayView(this.this$0).loadUrl(url + "&supportSdk=alipay&version=" + SdkCore.getInstance().getVersion());
        }
        if (PaymentActivity.getProgressDialog(this.this$0) != null) {
            PaymentActivity.getProgressDialog(this.this$0).dismiss();
            PaymentActivity.setProgressDialog(this.this$0, null);
        }
        ProgressUtils.dismiss();
    }

    @Override
    public String[] doInBackground(String... params) {
        try {
            boolean logined = SdkFacade.loginManager.checkIsLogined(PaymentActivity.getActivityContext(this.this$0));
            this.touristLogin = SdkFacade.loginManager.checkIsTouristLogined(PaymentActivity.getActivityContext(this.this$0));
            if (logined) {
                String uid = String.valueOf(PaymentActivity.getItem(this.this$0).uid);
                UserStore userStore = new UserStore(PaymentActivity.getActivityContext(this.this$0));
                UserParcelable user = userStore.getUser();
                if (user != null && user.uid_long != 0L) {
                    uid = String.valueOf(user.uid_long);
                }

                return SdkFacade.RemoteCalls.createPayOrder(this.this$0, user.access_token, String.valueOf(PaymentActivity.getItem(this.this$0).uid), uid, PaymentActivity.getUsername(this.this$0), PaymentActivity.getRole(this.this$0), PaymentActivity.getOutTradeNo(this.this$0), PaymentActivity.getTotalFee(this.this$0), PaymentActivity.getGameMoney(this.this$0), PaymentActivity.getSubject(this.this$0), PaymentActivity.getItem(this.this$0).item_desc, PaymentActivity.getItem(this.this$0).extension_info, PaymentActivity.getOrderExtra(this.this$0), PaymentActivity.getOrderMeta(this.this$0), this.val$captchModel, PaymentActivity.getOrderContext(this.this$0));
            } else if (this.touristLogin) {
                String uid = String.valueOf(PaymentActivity.getItem(this.this$0).uid);
                TouristUserStore touristUserStore = new TouristUserStore(PaymentActivity.getActivityContext(this.this$0));
                TouristUserParceable touristUser = touristUserStore.getUser();
                if (touristUser != null && touristUser.uid_long != 0L) {
                    uid = String.valueOf(touristUser.uid_long);
                }

                return SdkFacade.RemoteCalls.createPayOrder(this.this$0, touristUser.access_token, String.valueOf(PaymentActivity.getItem(this.this$0).uid), uid, PaymentActivity.getUsername(this.this$0), PaymentActivity.getRole(this.this$0), PaymentActivity.getOutTradeNo(this.this$0), PaymentActivity.getTotalFee(this.this$0), PaymentActivity.getGameMoney(this.this$0), PaymentActivity.getSubject(this.this$0), PaymentActivity.getItem(this.this$0).item_desc, PaymentActivity.getItem(this.this$0).extension_info, PaymentActivity.getOrderExtra(this.this$0), PaymentActivity.getOrderMeta(this.this$0), this.val$captchModel, PaymentActivity.getOrderContext(this.this$0));
            }
        } catch (ObraTixExceptionCode exception) {
            try {
                PaymentActivity.getReporter(this.this$0).reportPay(1, PaymentActivity.getTotalFee(this.this$0), PaymentActivity.getUsername(this.this$0), PaymentActivity.getRole(this.this$0), PaymentActivity.getGameMoney(this.this$0), PaymentActivity.getRechargeOrderNo(this.this$0), PaymentActivity.getOutTradeNo(this.this$0), PaymentActivity.getSubject(this.this$0), exception.mCode, PaymentActivity.getOrderMeta(this.this$0), exception.getErrorMessage(), "", "server_request_failed", "", PaymentActivity.getOrderContext(this.this$0));
                final Map<String, String> map = new HashMap<String, String>();
                map.put("result", "1");
                map.put("code", "" + exception.mCode);
                map.put("message", exception.getErrorMessage());
                map.put("total_fee", PaymentActivity.getTotalFee(this.this$0));
                map.put("username", PaymentActivity.getUsername(this.this$0));
                map.put("recharge_order_no", PaymentActivity.getRechargeOrderNo(this.this$0));
                map.put("role", PaymentActivity.getRole(this.this$0));
                map.put("game_money", PaymentActivity.getGameMoney(this.this$0));
                map.put("out_trade_no", PaymentActivity.getOutTradeNo(this.this$0));
                map.put("payMethod", "");
                map.put("originMessage", "server_request_failed");
                map.put("originCode", "");
                map.put("subject", PaymentActivity.getSubject(this.this$0));

                BaseSDKConnectManager.getInstance().reportCustomEvent(true, "",
                        "pay", "", "1", map);
            } catch (Throwable e) {

            }

            int code = exception.mCode;
            LogUtils.printExceptionStackTrace(exception);
            this.errorCode = exception.mCode;
            String result = "{result:-1,error_code:" + exception.mCode + ",error_msg:" + exception.getMessage() + "}";
            if (code == -15) {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        if (!touristLogin) {
                            new PaymentReporter(PaymentActivity.getActivityContext(PaymentActivity$8.this.this$0)).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "1");
                            map.put("local_check", "1");
                            map.put("server_check", "0");
                            map.put("method", "doPaySubmit");
                            map.put("content", "resTourist");
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                    "check", "", "1", map);
                        }
                        IntentHelper.startTouristLogin(PaymentActivity$8.this.this$0, PaymentActivity.getBundle(PaymentActivity$8.this.this$0));
                        PaymentActivity.setSubmitting(PaymentActivity$8.this.this$0, false);
                        PaymentActivity$8.this.this$0.finish();

                    }
                });
                return null;
            } else if (code == 200000) {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        IntentHelper.startPayCheck(PaymentActivity$8.this.this$0, PaymentActivity.getBundle(PaymentActivity$8.this.this$0));
                        PaymentActivity$8.this.this$0.finish();
                        PaymentActivity.setSubmitting(PaymentActivity$8.this.this$0, false);
                    }
                });
                return null;
            } else if (code == 200001) {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        PaymentActivity.setSubmitting(PaymentActivity$8.this.this$0, false);
                    }
                });
                return null;
            } else if (code == -410) {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        PaymentActivity.getBundle(PaymentActivity$8.this.this$0).putString("message", exception.getMessage());
                        PaymentActivity.getBundle(PaymentActivity$8.this.this$0).putString("intent", "PaymentActivity");
                        ActivityNavigator.startActivity(PaymentActivity.getActivityContext(PaymentActivity$8.this.this$0), PrePayActivity.class, PaymentActivity.getCallingPid(PaymentActivity$8.this.this$0), PaymentActivity.getBundle(PaymentActivity$8.this.this$0));
                        PaymentActivity.setSubmitting(PaymentActivity$8.this.this$0, false);
                        PaymentActivity$8.this.this$0.finish();

                    }
                });
                return null;
            } else if (code == 200003) {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        if (!touristLogin) {
                            new PaymentReporter(PaymentActivity.getActivityContext(PaymentActivity$8.this.this$0)).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "1");
                            map.put("local_check", "1");
                            map.put("server_check", "0");
                            map.put("method", "doPaySubmit");
                            map.put("content", "resTourist");

                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                    "check", "", "1", map);

                        }
                        IntentHelper.startTouristVerify(PaymentActivity$8.this.this$0, PaymentActivity.getBundle(PaymentActivity$8.this.this$0));
                        PaymentActivity.setSubmitting(PaymentActivity$8.this.this$0, false);
                        PaymentActivity$8.this.this$0.finish();
                    }
                });
                return null;
            } else {
                PaymentActivity.getHandler(this.this$0).post(new Runnable() {
                    public void run() {
                        if (touristLogin) {
                            new PaymentReporter(PaymentActivity.getActivityContext(PaymentActivity$8.this.this$0)).reportCheck("1", "0", "1", "doPaySubmit", "resTourist");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("result", "1");
                            map.put("local_check", "0");
                            map.put("server_check", "0");
                            map.put("method", "doPaySubmit");
                            map.put("content", "resTourist");
                            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "PaymentActivity",
                                    "check", "", "1", map);
                        }
                        String payResult = "{result:-1,error_code:2001,error_msg:" + JSONObject.quote(ErrorCodes.getMessage(2001)) + "}";
                        if (exception.mCode == -5) {
                            payResult = "{result:-1,error_code:" + exception.mCode + ",error_msg:" + JSONObject.quote(exception.getErrorMessage()) + "}";
                        }

                        ActivityNavigator.resultMap.put(PaymentActivity.getCallingPid(PaymentActivity$8.this.this$0), payResult);
                        PaymentActivity$8.this.this$0.finishPayment();
                        ToastUtils2.show(PaymentActivity.getActivityContext(PaymentActivity$8.this.this$0), "支付失败，" + exception.getErrorMessage() + "(" + PaymentActivity$8.this.errorCode + ")");
                    }
                });
                return null;
            }
        }
        return null;
    }
}
