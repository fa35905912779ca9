/*
 * Sends tracking events to a pluggable ICobblerData sink. Before handing an event over, it adds
 * the patch configuration parameters from Cobbler and the sink's own device parameters to the
 * event's map; the string constants are the event names and the module callers pass in.
 */
package com.calvalio.cobbler.data;

import com.calvalio.cobbler.Cobbler;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础数据打点封装
 */
public class CobblerData {
    // patch apply error
    public static final String PATCH_ERROR = "patch_apply_error";
    // patch apply success
    public static final String PATCH_SUCCESS = "patch_apply_success";
    // patch apply
    public static final String PATCH_APPLY = "patch_apply";
    public static final String PATCH_DOWNLOAD = "patch_download";
    public static final String PATCH_DOWNLOAD_SUCCESS = "patch_download_success";
    public static final String PATCH_VERIFY = "patch_verify";
    public static final String PATCH_VERIFY_ERR = "patch_verify_err";
    public static final String PATCH_VERIFY_SUCCESS = "patch_verify_success";

    //hotfix 请求配置信息的失败信息
    public static final String PATCH_CONFIG_ERROR = "patch_config_error";
    //hotfix 请求配置信息成功
    public static final String PATCH_CONFIG_NET_SUCCESS = "patch_config_net_success";
    //hotfix Init Failed
    public static final String PATCH_INIT_FAILED = "patch_init_failed";
    //hotfix 开始请求hotfix配置
    public static final String PATCH_REQUEST_CONFIG = "patch_req_config";
    //下载失败
    public static final String PATCH_DOWNLOAD_FAILED = "patch_download_failed";
    /**
     * Must be set through setICobbler before any event is sent; while it is null every trackData
     * call returns without doing anything.
     */
    public static ICobblerData cobblerData;
    // 日志等级
    public static final String LOG_EVEL = "1";
    public static final String MODULE = "cobbler";
    // 自定义日志
    public static final String CUSTOM = "custom";


    /**
     * 打点
     *
     * @param name   事件ID
     * @param type   事件类型
     * @param module 事件模块
     */
    public static void trackData(String type, String name, String module) {
        // Passes a fresh mutable map, because the four-argument overload adds entries to it.
        trackData(type, name, module, new HashMap<>());
    }

    /**
     * 带参数的打点方法
     *
     * @param pMap 参数
     */
    public static void trackData(String type, String name, String module, Map<String, String> pMap) {
        // Any exception, from the config lookup or from the sink, is swallowed, so tracking never
        // breaks the caller's flow.
        try {
            if (cobblerData == null) {
                return;
            }

            if (pMap == null) {
                pMap = new HashMap<>();
            }
            //获取patch配置时候的配置信息
            pMap.putAll(Cobbler.getInstance().getPatchConfigParams());

            //填充设备信息
            Map<String, String> map = cobblerData.deviceParams();
            // Later putAll calls overwrite earlier keys, so device parameters win over patch
            // config values, which win over the caller's own; the caller's map is filled in place.
            if (map != null) {
                pMap.putAll(map);
            }

            cobblerData.trackData(type, name, module, pMap);

        } catch (Exception e) {
            //do nothing
        }

    }


    /**
     * 设置打点对象
     *
     * @param cobblerData 打点对象
     */
    public static void setICobbler(ICobblerData cobblerData) {
        CobblerData.cobblerData = cobblerData;
    }

}
