/*
 * Shows the local save and the stored archive in two panels and sends the upload, download and
 * delete buttons to an ArchiveManagerPresenter. It implements IArchiveManagerView so the presenter
 * can show toasts, progress, dialogs and the two panels. onCreate finds every widget by resource
 * name before it builds the presenter and attaches itself, and onDestroy detaches. Each button
 * click reads the presenter's current local and remote infos, while each retry dialog replays the
 * infos its failed attempt used. Upload and download share one progress line, and each side's show
 * and hide methods switch an info panel against its empty placeholder.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;
import com.calvalio.base.utils.ResourceUtil;

/**
 * The cloud archive screen: the local save and the archive on the store side by side, with upload,
 * download and delete. Opened from its route with the extras local_path, archive_desc and
 * archive_time (milliseconds, as text).
 */
public class ArchiveManagerActivity extends Activity implements IArchiveManagerView {

    /**
     * Built in onCreate from the intent extras; every button and every retry dialog acts through
     * it.
     */
    private ArchiveManagerPresenter presenter;
    private View localPanel;
    private View localEmpty;
    private TextView localInfo;
    private View remotePanel;
    private View remoteEmpty;
    private TextView remoteInfo;
    /**
     * One line shared by upload and download, so hideUploadingInfo and hideDownloadingInfo both
     * hide whatever text it holds.
     */
    private TextView progress;
    /**
     * A view inside the layout, not a Dialog, even though the show and hide methods name it a
     * dialog.
     */
    private View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and ids are looked up by name through ResourceUtil, so renaming a resource means
        // changing these strings. The fields must all be set before attachView, because the view
        // methods use them.
        setContentView(ResourceUtil.getLayoutId(this, "cs_archive_manager"));
        localPanel = findViewById(ResourceUtil.getId(this, "cs_archive_local_panel"));
        localEmpty = findViewById(ResourceUtil.getId(this, "cs_archive_local_empty"));
        localInfo = findViewById(ResourceUtil.getId(this, "cs_archive_local_info"));
        remotePanel = findViewById(ResourceUtil.getId(this, "cs_archive_remote_panel"));
        remoteEmpty = findViewById(ResourceUtil.getId(this, "cs_archive_remote_empty"));
        remoteInfo = findViewById(ResourceUtil.getId(this, "cs_archive_remote_info"));
        progress = findViewById(ResourceUtil.getId(this, "cs_archive_progress"));
        loading = findViewById(ResourceUtil.getId(this, "cs_archive_loading"));

        // archive_time arrives as text. If it is absent it becomes 0, "1700000000000" becomes that
        // long, and non-numeric text makes Long.parseLong throw NumberFormatException out of
        // onCreate.
        String time = getIntent().getStringExtra("archive_time");
        presenter = new ArchiveManagerPresenter(getIntent().getStringExtra("local_path"),
                getIntent().getStringExtra("archive_desc"), time == null ? 0 : Long.parseLong(time));
        findViewById(ResourceUtil.getId(this, "cs_archive_upload")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The infos are read at click time, so upload works on whatever the presenter
                // holds when the button is pressed.
                presenter.uploadLocalArchive(presenter.getLocalInfo(), presenter.getRemoteInfo());
            }
        });
        findViewById(ResourceUtil.getId(this, "cs_archive_download")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadRemoteArchive(presenter.getLocalInfo(), presenter.getRemoteInfo());
            }
        });
        findViewById(ResourceUtil.getId(this, "cs_archive_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete passes only the remote info; the local save takes no part.
                presenter.deleteRemoteArchive(presenter.getRemoteInfo());
            }
        });
        // Attached last, after the fields and listeners are set, so any view call made during
        // attachment finds its widgets.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy so the presenter lets go of this view while the activity
        // still exists.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUploadingInfo() {
        showProgress("cs_archive_uploading");
    }

    @Override
    public void hideUploadingInfo() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showDownloadingInfo() {
        showProgress("cs_archive_downloading");
    }

    @Override
    public void hideDownloadingInfo() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showNotifyDialog(String title, String message, String buttonText, DialogInterface.OnClickListener listener) {
        // A null buttonText falls back to the cs_archive_ok string. A null listener leaves the
        // button to just close the dialog, as AlertDialog does.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText != null ? buttonText : text("cs_archive_ok"), listener)
                .show();
    }

    @Override
    public void showRetryUploadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        // The captured infos are the ones the failed upload was given, so retry repeats that
        // attempt rather than reading fresh state.
        showRetryDialog("cs_archive_retry_upload", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.uploadLocalArchive(localInfo, remoteInfo);
            }
        });
    }

    @Override
    public void showRetryDownloadDialog(final ArchiveInfo localInfo, final ArchiveInfo remoteInfo) {
        showRetryDialog("cs_archive_retry_download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.downloadRemoteArchive(localInfo, remoteInfo);
            }
        });
    }

    @Override
    public void showRetryFetchDialog() {
        // Retry asks the presenter to fetch the remote info again; cancel only closes the dialog.
        showRetryDialog("cs_archive_retry_fetch", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.updateRemoteArchiveInfo();
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingDialog() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showLocalArchiveInfo(ArchiveInfo info) {
        // describe reads the fields of info, so info must be non-null; when there is no archive,
        // hideLocalArchiveInfo is used instead.
        localInfo.setText(describe(info));
        localPanel.setVisibility(View.VISIBLE);
        localEmpty.setVisibility(View.GONE);
    }

    @Override
    public void hideLocalArchiveInfo() {
        localPanel.setVisibility(View.GONE);
        localEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRemoteArchiveInfo(ArchiveInfo info) {
        remoteInfo.setText(describe(info));
        remotePanel.setVisibility(View.VISIBLE);
        remoteEmpty.setVisibility(View.GONE);
    }

    @Override
    public void hideRemoteArchiveInfo() {
        remotePanel.setVisibility(View.GONE);
        remoteEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Overwrites the shared progress text, so a download started while upload text shows replaces
     * it.
     */
    private void showProgress(String name) {
        progress.setText(text(name));
        progress.setVisibility(View.VISIBLE);
    }

    private void showRetryDialog(String name, DialogInterface.OnClickListener retry) {
        // Retry runs the given listener; cancel has a null listener and only closes the dialog.
        new AlertDialog.Builder(this).setMessage(text(name))
                .setPositiveButton(text("cs_archive_retry"), retry)
                .setNegativeButton(text("cs_archive_cancel"), null)
                .show();
    }

    /**
     * Fills the cs_archive_info format with the description, the time as yyyy-MM-dd HH:mm in the
     * device's time zone, and the size as Formatter.formatFileSize renders it. An archiveTime of 0
     * shows the 1970-01-01 epoch in the local zone.
     */
    private String describe(ArchiveInfo info) {
        return getString(ResourceUtil.getStringId(this, "cs_archive_info"), info.getArchiveDesc(),
                DateFormat.format("yyyy-MM-dd HH:mm", info.getArchiveTime()),
                Formatter.formatFileSize(this, info.getArchiveSize()));
    }

    private String text(String name) {
        return getString(ResourceUtil.getStringId(this, name));
    }
}
