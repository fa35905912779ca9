package com.calvalio.cobbler.download;

import java.util.Map;

/**
 * What to download and where: the file lands at filePath/fileName.
 */
public class DownloadRequest {
    public String url;
    public String filePath;
    public String fileName;
    public long taskId;
    /**
     * Extra request headers; null sends none.
     */
    public Map<String, String> headers;
    /**
     * A background task survives cancelAllTask and release.
     */
    public boolean isBackground;
}
