/*
 * What the archive presenter may do to its screen: show toasts, show and hide progress text for a
 * transfer, open notify and retry dialogs, show a loading state, and show or hide each side's
 * archive info. The retry dialogs carry the infos of the failed attempt so a retry can repeat it
 * exactly.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.content.DialogInterface;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

public interface IArchiveManagerView {
    Activity getActivity();

    void showToastMessage(String message);

    void showUploadingInfo();

    void hideUploadingInfo();

    void showDownloadingInfo();

    void hideDownloadingInfo();

    /**
     * A dialog with one button: its text (null: the default) and what it does (null: close).
     */
    void showNotifyDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener);

    void showRetryUploadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showRetryDownloadDialog(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void showRetryFetchDialog();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showLocalArchiveInfo(ArchiveInfo info);

    void hideLocalArchiveInfo();

    void showRemoteArchiveInfo(ArchiveInfo info);

    void hideRemoteArchiveInfo();
}
