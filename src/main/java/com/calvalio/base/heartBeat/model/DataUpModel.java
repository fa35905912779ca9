/*
 * Holds the parameters of one heartbeat report: every field except id carries RequestParamsField.
 * The constructor takes the polling interval from PreDefined when one is given, and otherwise
 * keeps 120000 ms. Callers refresh the report's identity with newLogin_uuid, newRequest_uuid,
 * newReport_time and clientCountIncrease, and copy the whole model with clone or cloneModel. Each
 * method that makes a PatchProxy.proxy call returns the proxy's result, or returns at once, when
 * that call reports isSupported, and runs its own body only otherwise.
 */
package com.calvalio.base.heartBeat.model;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.heartBeat.interfaces.PreDefined;
import com.calvalio.base.heartBeat.interfaces.RequestParamsField;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.Locale;
import java.util.UUID;

public class DataUpModel implements Cloneable {
    @RequestParamsField
    public String action_name = "heartbeat";
    @RequestParamsField
    public String appkey;
    @RequestParamsField
    public String app_id;
    /**
     * 用户ID
     */
    @RequestParamsField
    public String uid;
    /**
     * 是否实时数据
     */
    @RequestParamsField
    public boolean real_time = true;
    /**
     * 客户端登陆ID
     */
    @RequestParamsField
    public String login_uuid;
    /**
     * 商户ID
     */
    @RequestParamsField
    public String merchant_id;
    /**
     * 服务器ID
     */
    @RequestParamsField
    public String server_id;
    /**
     * 客户端数据上传时间
     */
    @RequestParamsField
    public String report_time;
    /**
     * 客户端请求次数，每轮登陆（login_uuid）清零
     */
    @RequestParamsField
    public long client_count = 0;
    /**
     * 客户端请求ID
     */
    @RequestParamsField
    public String client_request_uuid;
    /**
     * 轮询时间
     */
    @RequestParamsField
    public long interval_time = 120000L;
    /**
     * 总请求时长
     */
    @RequestParamsField
    public String total_time = "0";
    /**
     * 总成功请求时长
     */
    @RequestParamsField
    public String total_success_time = "0";
    /**
     * 本轮请求次数
     */
    @RequestParamsField
    public String total_count = "0";
    /**
     * Not annotated with RequestParamsField, unlike the fields above it.
     */
    public int id;

    /**
     * A null PreDefined leaves interval_time at its 120000 default.
     */
    public DataUpModel(PreDefined qosPreDefined) {
        if (qosPreDefined != null)
            interval_time = qosPreDefined.getIntervalTime();
    }

    public String getAction_name() {
        return action_name;
    }

    public void setAction_name(String action_name) {
        this.action_name = action_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean getReal_time() {
        return real_time;
    }

    public void setReal_time(boolean real_time) {
        this.real_time = real_time;
    }

    public String getLogin_uuid() {
        return login_uuid;
    }

    public void setLogin_uuid(String login_uuid) {
        this.login_uuid = login_uuid;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public long getClient_count() {
        return client_count;
    }

    public void setClient_count(long client_count) {
        this.client_count = client_count;
    }

    public String getClient_request_uuid() {
        return client_request_uuid;
    }

    public void setClient_request_uuid(String client_request_uuid) {
        this.client_request_uuid = client_request_uuid;
    }

    public boolean isReal_time() {
        return real_time;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_success_time() {
        return total_success_time;
    }

    public void setTotal_success_time(String total_success_time) {
        this.total_success_time = total_success_time;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /**
     * Stores the current epoch time in milliseconds as a decimal string, not a formatted date.
     */
    public void newReport_time() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11935, new Class[]{}, Void.TYPE).isSupported)
            return;
        report_time = String.valueOf(System.currentTimeMillis());
    }

    public void newLogin_uuid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11936, new Class[]{}, Void.TYPE).isSupported)
            return;
        // Upper-cases a random UUID using the device's default locale.
        login_uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());
        // Starting a new login_uuid restarts the per-login request count, so the next
        // clientCountIncrease yields 1.
        client_count = 0;
    }

    public void newRequest_uuid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11937, new Class[]{}, Void.TYPE).isSupported)
            return;
        client_request_uuid = UUID.randomUUID().toString().toUpperCase(Locale.getDefault());
    }

    public void clientCountIncrease() {
        client_count += 1;
    }

    /**
     * Uses Object.clone, which makes a field-by-field shallow copy; every field is a String or a
     * primitive, so reassigning a field on the copy leaves the source unchanged.
     */
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public DataUpModel cloneModel() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11938, new Class[]{}, DataUpModel.class);
        if (proxyResult.isSupported)
            return (DataUpModel) proxyResult.result;
        return (DataUpModel) super.clone();
    }

    @SuppressWarnings("MethodDoesntCallSuperMethod")
    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11939, new Class[]{}, Object.class);
        if (proxyResult.isSupported)
            return proxyResult.result;
        // Delegates to cloneModel, so both copy paths share the same logic.
        return cloneModel();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Static, so one value is shared by all instances and passed to every PatchProxy.proxy call in
     * this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
