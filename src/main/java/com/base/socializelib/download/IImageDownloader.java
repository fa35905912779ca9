package com.base.socializelib.download;

import android.content.Context;

/**
 * Fetches a share image into a local folder.
 */
public interface IImageDownloader {

    void download(Context context, String url, String localPath, OnImageDownloadListener listener);

    interface OnImageDownloadListener {
        void onFailed(String url);

        void onSuccess(String filePath);
    }
}
