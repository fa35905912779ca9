/*
 * Decides whether a configured rule matches this device. The constructor reads a comparison code
 * and a value from four of seven comma-separated fields. needInit then checks the Android API
 * level, the given SDK version string, Build.BRAND and Build.MODEL against them, and all four must
 * pass.
 */
package com.calvalio.cobbler.cdn;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {
    public int key_sysVer;
    public int sysVer;

    public int key_sdkVer;
    public String sdkVer;

    public int key_brand;
    public String brand;

    public int key_model;
    public String model;

    /**
     * @param key   逗号分隔的7段匹配条件
     * @param value 逗号分隔的7段匹配值
     */
    public StrategyInfo(String key, String value) {
        // Only fields 1, 3, 4 and 5 of each list are read; a non-numeric entry in those key fields
        // or in value field 1 makes parseInt throw NumberFormatException.
        String[] keys = key.split(",");
        String[] values = value.split(",");
        // On a wrong count every code stays 0 and every string null; 0 hits no case in any
        // matcher, so needInit then returns true for any input.
        if (keys.length != 7 || values.length != 7) {
            return;
        }
        this.sysVer = Integer.parseInt(values[1]);
        this.sdkVer = values[3];
        this.brand = values[4];
        this.model = values[5];

        this.key_sysVer = Integer.parseInt(keys[1]);
        this.key_sdkVer = Integer.parseInt(keys[3]);
        this.key_brand = Integer.parseInt(keys[4]);
        this.key_model = Integer.parseInt(keys[5]);
    }

    //为空或配置为"0"时返回true,key为4时两个字符串相等返回true,否则不相等时返回true
    private boolean matchSdkVer(String currentSdkVer) {
        if (TextUtils.isEmpty(currentSdkVer) || "0".equals(sdkVer)) {
            return true;
        }
        // Any code other than 4 means not-equal, e.g. sdkVer "3.1" with code 1 matches every
        // current version except "3.1".
        return key_sdkVer == 4 ? currentSdkVer.equals(sdkVer) : !currentSdkVer.equals(sdkVer);
    }


    /**
     * 1表示不相等,4表示相等
     */
    private boolean matchBrand() {
        switch (key_brand) {
            case -1:
                return true;
            case 1:
                return !getBrand().equals(brand);
            case 4:
                return getBrand().equals(brand);
        }
        return true;
    }

    private boolean matchModel() {

        switch (key_model) {
            case -1:
                return true;
            case 1:
                return !getModel().equals(model);
            case 4:
                return getModel().equals(model);
        }

        return true;
    }

    /**
     * With sysVer 28 and SDK_INT 30, code 2 fails (30 <= 28 is false) and code 3 passes; -1 and
     * unknown codes always pass.
     */
    private boolean matchSysVer() {
        switch (key_sysVer) {
            case -1:
                break;
            case 1:
                return (sysVer != getSysVer());
            case 2:
                return getSysVer() <= sysVer;
            case 3:
                return getSysVer() >= sysVer;
            case 4:
                return sysVer == getSysVer();
        }
        return true;
    }

    private String getBrand() {
        // The empty-string fallback means the equals calls in the matchers are never made on a
        // null brand.
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    //android 系统版本
    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * The checks run left to right and stop at the first false one.
     */
    public boolean needInit(String currentSdkVer) {
        return matchSysVer() && matchSdkVer(currentSdkVer) && matchBrand() && matchModel();
    }

}
