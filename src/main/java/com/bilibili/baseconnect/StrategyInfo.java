/*
 * Parses one rule from two comma-separated strings and checks it against the running device. A
 * rule holds an operator code and a target for the Android API level, the caller's SDK version,
 * the brand and the model; needInit is true only when all four checks pass. The codes are 0
 * ignore, 1 not equal, 2 at most, 3 at least and 4 equal. For the system, brand and model checks,
 * any code a check does not handle counts as a match.
 */
package com.bilibili.baseconnect;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {

    public String brand;
    public int sysVer;
    public String sdkVer;
    public String model;
    public int key_brand;
    public int key_sysVer;
    public int key_sdkVer;
    public int key_model;

    /**
     * Both strings must split into exactly seven fields, and only positions 1, 3, 4 and 5 are
     * read. With any other count the fields keep their defaults (codes 0, null texts), and such a
     * rule passes every check, so needInit returns true. A non-numeric field at a parsed position
     * throws NumberFormatException.
     */
    public StrategyInfo(String key, String value){

        String[] keyArr = key.split(",");
        String[] valueArr = value.split(",");

        if(keyArr.length != 7 || valueArr.length != 7){
            return;
        }

        sysVer = Integer.parseInt(valueArr[1]);
        sdkVer = valueArr[3];
        brand = valueArr[4];
        model = valueArr[5];

        key_sysVer = Integer.parseInt(keyArr[1]);
        key_sdkVer = Integer.parseInt(keyArr[3]);
        key_brand = Integer.parseInt(keyArr[4]);
        key_model = Integer.parseInt(keyArr[5]);

    }


    /**
     * 是否满足 大于等于小于/等于,0表示不用关注
     * 0：不关注
     * 1：不等于
     * 2：小于等于
     * 3：大于等于
     * 4：等于
     *
     * @return
     */
    private boolean matchSysVer() {

        // Example: code 2 with sysVer 28 passes on API 26 and on API 28, and fails on API 29.
        switch (key_sysVer){
            case 0:
                return true;
            case 1 :
                return sysVer != getSysVer();

            case 2:
                return getSysVer() <= sysVer;

            case 3:
                return getSysVer() >= sysVer;

            case 4:
                return sysVer == getSysVer();

            default:
                break;
        }
        return true;
    }

    private boolean matchSdkVer(String sdkVer){
        // Key 4 matches only the caller's exact version; any other key fails only on it. An empty
        // caller version or a strategy version of "0" always matches.
        return TextUtils.isEmpty(sdkVer) || "0".equals(this.sdkVer) || (key_sdkVer == 4 ? sdkVer.equals(this.sdkVer) : !sdkVer.equals(this.sdkVer));
    }


    /**
     * sysVer 1 2 3 4
     * brand 1 4
     * model 1 4
     * <p>
     * 0:表示不关注
     * 1:不等于xx
     * 2:小于等于xx
     * 3:大于等于xx
     * 4:等于xx
     *
     * @return
     */
    private boolean matchBrand() {

        // Codes 2 and 3 reach the final return, so they always match.
        switch (key_brand){
            case 0:
                return true;
            case 1:
                return !getBrand().equals(brand);
            case 4:
                return getBrand().equals(brand);
        }

        return true;
    }

    private boolean matchModel() {

        switch (key_model){
            case 0:
                return true;
            case 1:
                return !getModel().equals(model);
            case 4:
                return getModel().equals(model);
        }

        return true;
    }

    private String getBrand() {
        // A null or empty Build.BRAND becomes "", so the equals calls above never run on null.
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * The checks short-circuit left to right, so the first one that fails stops the rest.
     */
    public boolean needInit(String sdkVer){
        if(matchSysVer() && matchSdkVer(sdkVer) && matchBrand() && matchModel()){
            return true;
        }

        return false;
    }
}
