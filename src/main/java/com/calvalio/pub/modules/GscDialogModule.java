/*
 * Bridge handler that shows a modal alert dialog from JSON arguments and reports which button was
 * pressed through the bridge callback. The three public entry points parse the arguments into
 * AlertDialogBean and differ only in how they set showLeftBtn: forced on, forced off, or taken
 * from the JSON. showDialog then inflates the layout, fills the title and message, wires the
 * buttons and shows the dialog, and it needs an Activity context.
 */
package com.calvalio.pub.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.InvocationResultBean;
import com.base.bridge.annotations.GscModule;
import com.calvalio.base.utils.ResourceUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 *<p> Description: 对话框相关</p>
 */
@GscModule(name = GscDialogModule.NAME)
public class GscDialogModule extends BaseBridgeHandler {
    public static final String NAME = "GscDialogModule";

    public void showDefaultAlertDialog(Context context, String argsJson, final IBridgeHandler.BridgeCallback callback){
        AlertDialogBean bean = new Gson().fromJson(argsJson,AlertDialogBean.class);
        // Forces the cancel button on, whatever "isShowLeftBtn" says in the JSON.
        bean.showLeftBtn = true;
        showDialog(context,bean,callback);
    }

    public void showAlertDialogWithOneBtn(Context context, String argsJson, final IBridgeHandler.BridgeCallback callback){
        AlertDialogBean bean = new Gson().fromJson(argsJson,AlertDialogBean.class);
        // Forces the cancel button off, so confirm is the only way to close the dialog.
        bean.showLeftBtn = false;
        showDialog(context,bean,callback);
    }

    public void showAlertDialog(Context context, String argsJson,final IBridgeHandler.BridgeCallback callback){
        // Keeps showLeftBtn from the JSON; when "isShowLeftBtn" is absent the boolean stays false
        // and only the confirm button shows.
        AlertDialogBean bean = new Gson().fromJson(argsJson,AlertDialogBean.class);
        showDialog(context,bean,callback);
    }



    public final void showDialog(Context context, AlertDialogBean bean, final IBridgeHandler.BridgeCallback callback){
        // A null or non-Activity context gets a code "1" JSON result before any view is built.
        if(context==null||!(context instanceof Activity)){
            callback.onResult("{\"code\":\"1\",\"message\":\"current context has problem\"}");
            return;
        }
        // The style, the layout and each view id are fetched through ResourceUtil by name.
        final Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context,"GscAlertDialog"));

        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"gsc_dialog_alert"),null,false);
        TextView tvGscDialogAlertTitle = view.findViewById(ResourceUtil.getId(context,"tv_gsc_dialog_alert_title"));
        tvGscDialogAlertTitle.setText(bean.title);
        TextView tvGscDialogAlertMsg = view.findViewById(ResourceUtil.getId(context,"tv_gsc_dialog_alert_msg"));
        tvGscDialogAlertMsg.setText(bean.msg);
        TextView btnGscDialogAlertCancel = view.findViewById(ResourceUtil.getId(context,"btn_gsc_dialog_alert_cancel"));
        // Each button dismisses the dialog first, then reports its result: cancel reports "1" and
        // confirm reports "2".
        if(bean.showLeftBtn){
            btnGscDialogAlertCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(callback!=null){
                        callback.onResult(new InvocationResultBean("1").toString());
                    }
                }
            });
            // A null or empty title keeps the text the layout already has.
            if(!TextUtils.isEmpty(bean.leftBtnTitle)){
                btnGscDialogAlertCancel.setText(bean.leftBtnTitle);
            }
        }else{
            // GONE removes the cancel button from the layout as well as hiding it.
            btnGscDialogAlertCancel.setVisibility(View.GONE);
        }
        TextView btnGscDialogAlertConfirm = view.findViewById(ResourceUtil.getId(context,"btn_gsc_dialog_alert_confirm"));
        if(!TextUtils.isEmpty(bean.rightBtnTitle)){
            btnGscDialogAlertConfirm.setText(bean.rightBtnTitle);
        }
        btnGscDialogAlertConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(callback!=null){
                    callback.onResult(new InvocationResultBean("2").toString());
                }
            }
        });
        // Back presses and outside touches cannot close the dialog, so every close goes through a
        // button and produces a callback.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Gson target for the dialog arguments; keys match the field names except showLeftBtn, which
     * is read from "isShowLeftBtn".
     */
    public static class AlertDialogBean{
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "msg")
        public String msg;
        @SerializedName(value = "leftBtnTitle")
        public String leftBtnTitle;
        @SerializedName(value = "rightBtnTitle")
        public String rightBtnTitle;
        @SerializedName(value = "isShowLeftBtn")
        public boolean showLeftBtn;
    }
}
