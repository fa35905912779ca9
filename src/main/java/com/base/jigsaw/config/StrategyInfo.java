/*
 * Decides from a configured rule whether the current device should run an initialisation. The
 * constructor splits a key string and a value string on commas and reads positions 1, 3, 4 and 5
 * as the system version, SDK version, brand and model rules. needInit requires all four checks to
 * pass. Key code 1 means "must differ" and 4 means "must equal". Codes 2 and 3 (system version
 * only) mean "at most" and "at least". For brand, model and system version, any other code passes.
 */
package com.base.jigsaw.config;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {

    public String sdkVer;

    public int key_sysVer;

    public int sysVer;

    public int key_sdkVer;
    public int key_brand;
    public int key_model;

    public String model;

    public String brand;

    /**
     * Example: key "a,2,b,1,4,0,c" with value "x,30,y,0,z,m,w" gives system version at most 30, an
     * SDK check skipped because its value is "0", brand equal to z, and model unchecked. Any other
     * part count leaves all fields at their defaults, and a non-numeric number part throws
     * NumberFormatException.
     */
    public StrategyInfo(String key, String value) {
        String[] keys = key.split(",");
        String[] values = value.split(",");
        if (keys.length == 7 && values.length == 7) { //防止自定义策略数组越界问题
            this.sysVer = Integer.parseInt(values[1]);
            this.sdkVer = values[3];
            this.brand = values[4];
            this.model = values[5];
            this.key_sysVer = Integer.parseInt(keys[1]);
            this.key_sdkVer = Integer.parseInt(keys[3]);
            this.key_brand = Integer.parseInt(keys[4]);
            this.key_model = Integer.parseInt(keys[5]);
        }
    }

    /**
     * 返回是否需初始化
     */
    public boolean needInit(String sdkVer) {
        return matchSysVer() && matchSdkVer(sdkVer) && matchBrand() && matchModel();
    }

    private boolean matchSdkVer(String sdkVer) {
        // Key 4: init only when the given version equals the configured one; any other key: only
        // when it differs. An empty argument or a configured "0" skips the check.
        if (!TextUtils.isEmpty(sdkVer) && !"0".equals(this.sdkVer)) {
            return key_sdkVer == 4 ? sdkVer.equals(this.sdkVer) : !sdkVer.equals(this.sdkVer);
        }
        return true;
    }

    private boolean matchBrand() {
        switch (key_brand) {
            case 1:
                return !getBrand().equals(brand);
            case 4:
                return getBrand().equals(brand);
            default:
                return true;
        }
    }

    private boolean matchModel() {
        switch (key_model) {
            case 1:
                return !getModel().equals(model);
            case 4:
                return getModel().equals(model);
            default:
                return true;
        }
    }

    private boolean matchSysVer() {
        switch (key_sysVer) {
            case 1:
                return sysVer != getSysVer();
            case 4:
                return sysVer == getSysVer();
            case 2:
                // Key 2 passes at or below the configured level and key 3 at or above it; with 30
                // and key 2, level 29 and level 30 pass but level 31 does not.
                return getSysVer() <= sysVer;
            case 3:
                return getSysVer() >= sysVer;
            default:
                return true;
        }
    }

    private String getBrand() {
        // A null or empty build value becomes "", so equals always has a non-null receiver.
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }
}
