/*
 * Drives a cloud-save screen that compares one local game archive with the archive stored remotely
 * and lets the user upload, download or delete. The local side comes from the path, description
 * and time given to the constructor and is cached in localInfo; the remote side is fetched through
 * ArchiveManager and cached in remoteInfo. attachView starts both refreshes. Each action hands the
 * manager a CSCallback: onStart shows progress, onSuccess, onFailure or onError report the result,
 * and onFinish hides progress and refreshes the side the action changed. Every callback re-checks
 * getView() before touching the UI, and each public action reports a custom event once the request
 * is handed off.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.os.Environment;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.base.commonlib.logger.Logger;
import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.bilibili.game.sdk.gscloudstorage.model.CSCallback;
import com.gs.base.mvp.BasePresenter;
import com.gs.base.utils.FileUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.http.lib.exception.HttpException;

import java.io.File;
import java.util.Map;

/**
 * Every method first calls PatchProxy.proxy with the shared changeQuickRedirect and a per-method
 * constant. When the result reports isSupported, the method returns at once without running its
 * own body. The anonymous callbacks repeat this pattern with their own changeQuickRedirect field.
 */
public class ArchiveManagerPresenter extends BasePresenter<IArchiveManagerView> implements IArchiveManagerPresenter {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Obtained from ArchiveManager.getInstance() in the constructor. Upload and download read the
     * file path back through its getLocalFilePath() rather than from localFilePath.
     */
    public ArchiveManager manager;

    /**
     * These three values are fixed at construction and are read only by updateLocalArchiveInfo, to
     * build localInfo the first time. A time of 0 or less, or an empty description, means no local
     * archive is ever built from them.
     */
    public final String localFilePath;
    public final long localArchiveTime;
    public final String localArchiveDesc;

    /**
     * localInfo is created lazily or replaced after a download. remoteInfo is set from each
     * non-null fetch and is cleared only after a successful delete.
     */
    public ArchiveInfo localInfo;
    public ArchiveInfo remoteInfo;

    public ArchiveManagerPresenter(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        this.localFilePath = localFilePath;
        this.localArchiveDesc = localArchiveDesc;
        this.localArchiveTime = localArchiveTime;

        // The path is handed to the manager before any view attaches, so later upload and download
        // calls can read it back through getLocalFilePath().
        manager = ArchiveManager.getInstance();
        manager.setLocalFilePath(localFilePath);
    }

    /**
     * Both refreshes run after super.attachView, so the view is already set when their callbacks
     * check getView(). Refreshing before attaching would run the same requests but skip every
     * display step.
     */
    @Override
    public void attachView(IArchiveManagerView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10924, new Class[]{IArchiveManagerView.class}, Void.TYPE).isSupported) {
            return;
        }
        super.attachView(view);
        updateLocalArchiveInfo();
        updateRemoteArchiveInfo();
    }

    /**
     * Only delegates to the base class. Callbacks still in flight keep running and reach the view
     * only through their own getView() checks.
     */
    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10925, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.detachView();
    }

    /**
     * Only an HttpException reaches the user, as a toast of its message. Any other throwable is
     * only logged with the message 未知错误. Callers that need a retry prompt add it themselves, as
     * the upload and download onError handlers do.
     */
    private void handleError(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10931, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (throwable instanceof HttpException) {
            if (getView() != null) {
                getView().showToastMessage(throwable.getMessage());
            }
        } else {
            Logger.e(throwable, "未知错误");
        }
    }

    /**
     * Joins code and message with a full-width colon: code "500" with message "timeout" gives
     * "500：timeout", while a null or empty message leaves just "500". Nothing is shown when the
     * view is gone.
     */
    private void handleErrorMessage(String errorCode, String errorMessage) {
        if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 10932, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().showToastMessage(errorCode + (TextUtils.isEmpty(errorMessage) ? "" : ("：" + errorMessage)));
        }
    }

    /**
     * Uploads the archive at the manager's current path, labelled with localInfo's description and
     * time. remoteInfo is not sent; it is carried only so the retry dialog can hand back the same
     * pair. onFinish refreshes the remote side so the remote card reflects the new state.
     */
    @Override
    public void uploadLocalArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{localInfo, remoteInfo}, this, changeQuickRedirect, false, 10927, new Class[]{ArchiveInfo.class, ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        manager.uploadArchive(manager.getLocalFilePath(), localInfo.getArchiveDesc(), localInfo.getArchiveTime(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10944, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().showUploadingInfo();
                }
            }

            @Override
            public void onSuccess(Void response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10945, new Class[]{Void.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().showNotifyDialog(
                            getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_finished")),
                            getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_finished_msg")),
                            null, null
                    );
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 10946, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A failure whose errorMessage equals "4201" shows the
                // cs_archive_upload_failed_no_enough_space dialog and offers no retry. Every other
                // failure shows the code toast, then the retry dialog. The whole branch is skipped
                // when no view is attached.
                if (getView() != null) {
                    if ("4201".equals(errorMessage)) {
                        getView().showNotifyDialog(
                                getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_failed")),
                                getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_upload_failed_no_enough_space")),
                                null, null
                        );
                    } else {
                        handleErrorMessage(errorCode, errorMessage);
                        getView().showRetryUploadDialog(localInfo, remoteInfo);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10947, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // handleError runs before the view check, so non-HTTP errors are logged even with
                // no view; only the retry dialog depends on the view.
                handleError(throwable);
                if (getView() != null) {
                    getView().showRetryUploadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10948, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().hideUploadingInfo();
                }
                // Placed outside the view check, so the remote fetch still runs and can update
                // remoteInfo even when no view is attached.
                updateRemoteArchiveInfo();
            }
        });
        // Reported as soon as the request is handed to the manager, whatever the callback later
        // reports.
        logEvent("ArchiveManagerPresenter", "upload");
    }

    /**
     * Before any request, checks that free space on external storage exceeds three times the
     * remote archive size. For a 100 MB archive, at least 300 MB must be free; with 250 MB
     * available, the no-space dialog is shown and the method returns without calling the manager
     * or logging the event. Both the size and getId() are read from remoteInfo, so it must be
     * non-null here.
     */
    @Override
    public void downloadRemoteArchive(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{localInfo, remoteInfo}, this, changeQuickRedirect, false, 10926, new Class[]{ArchiveInfo.class, ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // 这里提前判断一下空间是否足够
        if (remoteInfo.getArchiveSize() * 3L > FileUtils.availableSpace(Environment.getExternalStorageDirectory().getPath())) {
            if (getView() != null) {
                getView().showNotifyDialog(
                        getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed")),
                        getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_failed_no_enough_space")),
                        null, null
                );
            }
            return;
        }
        manager.downloadArchive(remoteInfo.getId(), manager.getLocalFilePath(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10938, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().showDownloadingInfo();
                }
            }

            @Override
            public void onSuccess(Void response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10939, new Class[]{Void.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Builds a fresh localInfo from the remote size, time and description instead of
                // reusing the remoteInfo object, so the two cached objects stay separate. Once
                // localInfo is set, the constructor's description and time are no longer
                // consulted.
                ArchiveInfo archiveInfo = new ArchiveInfo();
                archiveInfo.setArchiveSize(remoteInfo.getArchiveSize());
                archiveInfo.setArchiveTime(remoteInfo.getArchiveTime());
                archiveInfo.setArchiveDesc(remoteInfo.getArchiveDesc());
                setLocalInfo(archiveInfo);

                if (getView() != null) {
                    getView().showNotifyDialog(
                            getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_finished")),
                            getView().getActivity().getString(ResourceUtil.getStringId(getView().getActivity(), "cs_archive_download_finished_msg")),
                            null, null
                    );
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 10940, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // All download failures take the same path: the code toast, then a retry dialog
                // carrying the original local and remote pair.
                handleErrorMessage(errorCode, errorMessage);
                if (getView() != null) {
                    getView().showRetryDownloadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10941, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleError(throwable);
                if (getView() != null) {
                    getView().showRetryDownloadDialog(localInfo, remoteInfo);
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10942, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().hideDownloadingInfo();
                }
                // Re-reads the local side. After a success localInfo is non-null, so this skips
                // rebuilding it and only fetches its size for display.
                updateLocalArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "download");
    }

    /**
     * Deletes the remote archive by id behind the generic loading dialog rather than a progress
     * view. On failure or error only a toast or a log entry results; no retry dialog is offered.
     */
    @Override
    public void deleteRemoteArchive(ArchiveInfo remoteInfo) {
        if (PatchProxy.proxy(new Object[]{remoteInfo}, this, changeQuickRedirect, false, 10928, new Class[]{ArchiveInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        manager.deleteArchive(remoteInfo.getId(), new CSCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10950, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(Void response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10951, new Class[]{Void.class}, Void.TYPE).isSupported) {
                    return;
                }
                // This is the only place the cached remote archive is dropped. onFinish then
                // fetches again, and the remote card is shown or hidden according to what the
                // server now returns.
                setRemoteInfo(null);
                if (getView() != null) {
                    getView().hideRemoteArchiveInfo();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 10952, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleErrorMessage(errorCode, errorMessage);
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10953, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                handleError(throwable);
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10954, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
                updateRemoteArchiveInfo();
            }
        });
        logEvent("ArchiveManagerPresenter", "delete");
    }

    /**
     * Works in two stages. First, if no localInfo is cached and the constructor gave a non-empty
     * description and a positive time, localInfo is created when localFilePath names a file or a
     * non-empty directory; an empty folder or a missing path yields no local archive. Second, a
     * cached localInfo with a description and a positive time triggers an asynchronous size
     * lookup, while anything else hides the local card. For example, a description with time 0
     * skips both stages and hides the card.
     */
    @Override
    public void updateLocalArchiveInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10929, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (localInfo == null && !TextUtils.isEmpty(localArchiveDesc) && localArchiveTime > 0) {
            File file = new File(localFilePath);
            // 文件夹不为空，或者是文件的时候，加载备档信息
            if ((file.isDirectory() && !FileUtils.isDirEmpty(localFilePath)) || (file.isFile())) {
                localInfo = new ArchiveInfo();
                localInfo.setArchiveDesc(localArchiveDesc);
                localInfo.setArchiveTime(localArchiveTime);
            }
        }

        if (localInfo != null && !TextUtils.isEmpty(localInfo.getArchiveDesc()) && localInfo.getArchiveTime() > 0) {
            // Only onSuccess has any behaviour; the other callbacks are empty. A failed size
            // lookup therefore leaves the card as it was and shows no message or loading state.
            manager.getLocalArchiveSize(new CSCallback<Long>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart() {
                    // Ignore loading
                }

                @Override
                public void onSuccess(Long response) {
                    if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10956, new Class[]{Long.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (getView() != null) {
                        // The size is stored only while a view is attached. A result that arrives
                        // after detaching leaves localInfo's size unchanged.
                        localInfo.setArchiveSize(response);
                        getView().showLocalArchiveInfo(localInfo);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // Ignore failure
                }

                @Override
                public void onError(Throwable throwable) {
                    // Ignore error
                }

                @Override
                public void onFinish() {
                    // Ignore finish
                }
            });
        } else {
            if (getView() != null) {
                getView().hideLocalArchiveInfo();
            }
        }
        logEvent("ArchiveManagerPresenter", "updateLocal");
    }

    /**
     * Fetches the current remote archive behind the loading dialog. A null result hides the remote
     * card but keeps the previous remoteInfo value, which only a successful delete clears.
     */
    @Override
    public void updateRemoteArchiveInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10930, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        manager.fetchRemoteArchiveInfo(new CSCallback<ArchiveInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10958, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ArchiveInfo response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 10959, new Class[]{ArchiveInfo.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (response != null) {
                    remoteInfo = response;
                    if (getView() != null) {
                        getView().showRemoteArchiveInfo(response);
                    }
                } else {
                    if (getView() != null) {
                        getView().hideRemoteArchiveInfo();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Failures and errors both skip handleErrorMessage and handleError, so no toast or
                // log entry is produced; the user is offered only a fetch retry dialog.
                if (PatchProxy.proxy(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 10960, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // 此错误无上报
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 10961, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // 此错误无上报
                if (getView() != null) {
                    getView().showRetryFetchDialog();
                }
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10962, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoadingDialog();
                }
            }
        });
        logEvent("ArchiveManagerPresenter", "updateRemote");
    }

    /**
     * Shorthand for the three-argument form with no extra parameters. Every call in this class
     * goes through it, so the map passed on is always null.
     */
    private void logEvent(String page, String event) {
        if (PatchProxy.proxy(new Object[]{page, event}, this, changeQuickRedirect, false, 10933, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        logEvent(page, event, null);
    }

    /**
     * Each report passes true, an empty string and "1" as fixed arguments to reportCustomEvent,
     * alongside the event name, the page and the optional map. Callers in this class always pass
     * "ArchiveManagerPresenter" as the page.
     */
    private void logEvent(String page, String event, Map<String, String> otherParams) {
        if (PatchProxy.proxy(new Object[]{page, event, otherParams}, this, changeQuickRedirect, false, 10934, new Class[]{String.class, String.class, Map.class}, Void.TYPE).isSupported) {
            return;
        }
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, "", event, page, "1", otherParams);
    }

    public ArchiveInfo getLocalInfo() {
        return localInfo;
    }

    public ArchiveInfo getRemoteInfo() {
        return remoteInfo;
    }

    /**
     * Setting a non-null value stops updateLocalArchiveInfo from rebuilding localInfo from the
     * constructor values. The download callback uses this to install the downloaded archive's
     * details.
     */
    public void setLocalInfo(ArchiveInfo localInfo) {
        this.localInfo = localInfo;
    }

    /**
     * Used by the delete callback to clear the cache. It does not change the view by itself;
     * callers hide or refresh the remote card separately.
     */
    public void setRemoteInfo(ArchiveInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }
}
