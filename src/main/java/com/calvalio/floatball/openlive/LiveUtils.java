package com.calvalio.floatball.openlive;

/**
 * The live-stream settings of the last floating config. Opening a stream happens in another app.
 */
public class LiveUtils {

    public static String areaId;
    public static int guideDisplayNum;
    public static String downloadUrl;
    public static int isEnable;

    public static void setLiveConfig(String areaId, int guideDisplayNum, String downloadUrl, int isEnable) {
        LiveUtils.areaId = areaId;
        LiveUtils.guideDisplayNum = guideDisplayNum;
        LiveUtils.downloadUrl = downloadUrl;
        LiveUtils.isEnable = isEnable;
    }
}
