/*
 * Re-exposes ids from the SDK's generated R class as static int fields grouped into Layout and Id,
 * so screens refer to ResIds rather than R. The fields are not final, so they are not compile-time
 * constants: they are read when each nested class first loads and cannot serve as switch case
 * labels.
 */
package com.obratix.android.utils;

import com.calvalio.sdk.R;

/**
 * The obratix screens' layouts and view ids.
 */
public class ResIds {

    /**
     * Layout ids for setContentView, as PrePayActivity uses activity_pre_pay.
     */
    public static class Layout {
        public static int activity_exit = R.layout.activity_exit;
        public static int activity_license_agreement = R.layout.activity_license_agreement;
        public static int activity_notice = R.layout.activity_notice;
        public static int activity_point = R.layout.activity_point;
        public static int activity_payment = R.layout.activity_payment;
        public static int activity_pre_pay = R.layout.activity_pre_pay;
    }

    /**
     * View ids for findViewById; PrePayActivity looks up tv_message and close_button.
     */
    public static class Id {
        public static int top_ui = R.id.top_ui;
        public static int iv_close = R.id.iv_close;
        public static int tv_message = R.id.tv_message;
        public static int btn_exit_confirm = R.id.btn_exit_confirm;
        public static int btn_exit_cancel = R.id.btn_exit_cancel;
        public static int tv_agreement_content = R.id.tv_agreement_content;
        public static int btn_agree = R.id.btn_agree;
        public static int btn_disagree = R.id.btn_disagree;
        public static int notice_content_layout = R.id.notice_content_layout;
        public static int tv_notice_content = R.id.tv_notice_content;
        public static int iv_notice_image = R.id.iv_notice_image;
        public static int btn_notice_close = R.id.btn_notice_close;
        public static int title_text = R.id.title_text;
        public static int close_button = R.id.close_button;
        public static int tv_pay_subject = R.id.tv_pay_subject;
        public static int tv_pay_fee = R.id.tv_pay_fee;
        public static int pay_web_view = R.id.pay_web_view;
    }
}
