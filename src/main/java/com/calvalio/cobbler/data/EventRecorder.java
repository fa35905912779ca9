/*
 * Turns patch lifecycle steps (config request, download, signature verify, apply) into CobblerData
 * tracking events. Config and init events carry only an error text, while patch events add the
 * patch's name and id, so each recorder is tied to one Patch. A shared default recorder, built
 * lazily around a patch whose id is empty, serves calls with no particular patch, and newRecorder
 * makes a recorder for a given patch.
 */
package com.calvalio.cobbler.data;

import com.calvalio.cobbler.bean.Patch;
import com.calvalio.cobbler.utils.PatchLog;

import java.util.HashMap;
import java.util.Map;

public class EventRecorder {

    /**
     * Volatile so the double-checked lock in defaultRecorder publishes a fully built instance to
     * other threads.
     */
    public static volatile EventRecorder DEFAULT;
    /**
     * Read by every patch event; a recorder built with a null patch sends none of them.
     */
    public final Patch patch;

    public EventRecorder() {
        this.patch = new Patch();
        patch.patchId = "";
    }

    /**
     * The fast path skips the lock once DEFAULT is set; the second null check inside the lock
     * keeps two racing threads from each creating a recorder.
     */
    public static EventRecorder defaultRecorder() {
        if (DEFAULT != null) {
            return DEFAULT;
        }
        synchronized (EventRecorder.class) {
            if (null == DEFAULT) {
                DEFAULT = new EventRecorder();
            }
        }
        return DEFAULT;
    }

    public EventRecorder(Patch patch) {
        this.patch = patch;
    }

    public static EventRecorder newRecorder(Patch patch) {
        return new EventRecorder(patch);
    }

    // 请求配置时的一些错误信息
    public void configError(Exception e) {
        // The stack trace is logged and the error text is sent as err; the exception must not be
        // null, since its toString is called.
        PatchLog.printStackTrace(e);

        Map<String, String> params = new HashMap<>();
        params.put("err", e.toString());
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_CONFIG_ERROR, CobblerData.MODULE, params);
    }

    /**
     * Init Failed
     */
    public void initFailed(Exception throwable) {
        // Like configError, it uses no patch data, so it works the same on the default recorder.
        PatchLog.printStackTrace(throwable);

        Map<String, String> params = new HashMap<>();
        params.put("err", throwable.toString());
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_INIT_FAILED, CobblerData.MODULE, params);
    }

    /**
     * 请求Hotfix配置成功
     */
    public void configNetSuccess() {
        // Carries no extra parameters; the three-argument trackData supplies an empty map.
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_CONFIG_NET_SUCCESS, CobblerData.MODULE);
    }

    /**
     * 开始请求Hotfix配置信息
     */
    public void requestConfig() {
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_REQUEST_CONFIG, CobblerData.MODULE);
    }

    /**
     * Logging happens before the null-patch check, here and in the other error methods, so the
     * stack trace is printed even when no event is sent.
     */
    public void patchApplyError(final Throwable throwable) {
        PatchLog.printStackTrace(throwable);
        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        params.put("err", throwable.toString());
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_ERROR, CobblerData.MODULE, params);
    }

    /**
     * 下载失败
     */
    public void patchDownloadFailed(Throwable throwable) {
        PatchLog.printStackTrace(throwable);
        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        params.put("err", throwable.toString());
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_DOWNLOAD_FAILED, CobblerData.MODULE, params);
    }

    /**
     * 验证错误
     */
    public void patchVerifyError(Throwable throwable) {
        PatchLog.printStackTrace(throwable);
        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        params.put("err", throwable.toString());
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_VERIFY_ERR, CobblerData.MODULE, params);
    }

    public void patchApply() {

        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_APPLY, CobblerData.MODULE, params);
    }

    /**
     * Shares its event name with patchHasApplied; events sent from here lack the applied key.
     */
    public void patchApplySuccess() {

        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_SUCCESS, CobblerData.MODULE, params);
    }

    /**
     * 开始下载
     */
    public void patchDownload() {

        if (null == patch) {
            return;
        }
        // Each download event carries the same patchName and patchId keys, so start, success and
        // failure events for one patch can be joined on them.
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_DOWNLOAD, CobblerData.MODULE, params);
    }

    /**
     * 下载完成
     */
    public void patchDownloadSuccess() {

        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_DOWNLOAD_SUCCESS, CobblerData.MODULE, params);
    }

    /**
     * Reuses the PATCH_SUCCESS event name with applied set to "1", so an already-applied patch can
     * be told apart from a fresh apply only by that parameter.
     */
    public void patchHasApplied() {
        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        params.put("applied", "1");
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_SUCCESS, CobblerData.MODULE, params);
    }

    /*
     * 开始patch签名文件校验
     */
    public void patchVerify() {

        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_VERIFY, CobblerData.MODULE, params);
    }

    /**
     * 验证patch签名完成
     */
    public void patchVerifySuccess() {

        if (null == patch) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("patchName", patch.getPatchName());
        params.put("patchId", String.valueOf(patch.getPatchId()));
        CobblerData.trackData(CobblerData.CUSTOM, CobblerData.PATCH_VERIFY_SUCCESS, CobblerData.MODULE, params);
    }

}
