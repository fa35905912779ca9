/*
 * Drives the cloud-save management screen end to end against a stub archive store. Setup points
 * the SDK's API hosts at the stub, fixes the app and user ids the store keys archives by, and
 * writes a one-slot save folder. It then opens the screen through its router path and builds the
 * page from the intent that path started. Each action is a click followed by running the main
 * looper until a view or dialog shows the result. The tests cover upload, download and delete, and
 * the refusals for cloud quota, a missing remote archive and low phone storage.
 */
package com.bilibili.game.sdk.gscloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;

import com.base.router.launcher.Router;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.Loopers;
import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.pub.GSCPubCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ArchiveApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArchiveScreenTest {
    private StubServer server;
    private ArchiveApi store;
    private File save;
    private File slot;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        store = server.area(ArchiveApi.class);
        GSCPubCommon.applicationAttach(RuntimeEnvironment.getApplication());
        GSCBaseConfig.getInstance().switchApiUrls(GSCBaseConfig.getInstance().getApiUrls(), new LinkedList<>(List.of(server.url())));
        // The store files archives under this app id and uid, which is why the assertions look
        // them up with "2001" and "42".
        UpDataModel.app_id = "2001";
        UpDataModel.uid = "42";
        // This registers 1000 free and available blocks on external storage, enough for every
        // download until a test lowers it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save");
        slot = new File(save, "slots/slot1.dat");
        slot.getParentFile().mkdirs();
        Files.writeString(slot.toPath(), "level 7");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().build("/gsc_cloudstorage_library/ArchiveManagerActivity")
                .withString("local_path", save.getPath()).withString("archive_desc", "第7关")
                .withString("archive_time", "1700000000000").navigation(game);
        // The page is built from the intent the router started, so the local path, description and
        // time extras reach it.
        screen = Robolectric.buildActivity(ArchiveManagerActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitUntil(BooleanSupplier done) throws InterruptedException {
        assertTrue(Loopers.idleUntil(done));
    }

    private View view(String name) {
        return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
    }

    private boolean shown(String name) {
        return view(name).getVisibility() == View.VISIBLE;
    }

    /**
     * Only a dialog that is still showing counts, and its title or its message may match the text.
     */
    private boolean dialogSays(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && (text.equals(String.valueOf(shadowOf(dialog).getTitle())) || text.equals(String.valueOf(shadowOf(dialog).getMessage())));
    }

    @Test
    public void uploadDownloadAndDeleteThroughTheScreen() throws Exception {
        // The loading indicator has to be gone as well, or a click could land before the remote
        // list has loaded.
        waitUntil(() -> shown("cs_archive_local_panel") && shown("cs_archive_remote_empty") && !shown("cs_archive_loading"));

        view("cs_archive_upload").performClick();
        waitUntil(() -> dialogSays("上传成功") && shown("cs_archive_remote_panel"));
        assertEquals("第7关", store.archive("2001", "42").desc);
        // The archive's size is the bytes of its content: "level 7" is 7 bytes.
        assertEquals(7, store.archive("2001", "42").size);

        Files.writeString(slot.toPath(), "level 1");
        new File(save, "stray.tmp").createNewFile();
        view("cs_archive_download").performClick();
        waitUntil(() -> dialogSays("下载成功"));
        assertEquals("level 7", Files.readString(slot.toPath(), StandardCharsets.UTF_8));
        // After the download the save folder holds only "slots": the stray file is gone and the
        // slot has its uploaded content again, so the whole folder was replaced.
        assertEquals(List.of("slots"), List.of(save.list()));

        view("cs_archive_delete").performClick();
        waitUntil(() -> shown("cs_archive_remote_empty") && !shown("cs_archive_loading"));
        assertNull(store.archive("2001", "42"));
    }

    @Test
    public void refusalsShowTheirDialogs() throws Exception {
        waitUntil(() -> shown("cs_archive_local_panel") && !shown("cs_archive_loading"));
        // A 3-byte quota is smaller than the 7-byte save, so the upload is refused and nothing is
        // stored.
        store.setQuota(3);
        view("cs_archive_upload").performClick();
        waitUntil(() -> dialogSays("云端存储空间不足"));
        assertNull(store.archive("2001", "42"));

        store.setQuota(1 << 20);
        view("cs_archive_upload").performClick();
        waitUntil(() -> shown("cs_archive_remote_panel") && !shown("cs_archive_loading"));
        // Deleted meanwhile from another device: the download is refused.
        store.dropArchive("2001", "42");
        view("cs_archive_download").performClick();
        waitUntil(() -> dialogSays("下载失败，是否重试？"));
        // The server's 404 status and message are shown together in a toast.
        assertEquals("404：no such archive", ShadowToast.getTextOfLatestToast());

        // The phone's free space is checked before a download.
        view("cs_archive_upload").performClick();
        waitUntil(() -> dialogSays("上传成功") && !shown("cs_archive_loading"));
        // With no free blocks, even the 7-byte archive is refused, and the dialog is already
        // showing when the click returns.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        view("cs_archive_download").performClick();
        assertTrue(dialogSays("手机存储空间不足"));
        // It asks for three times the archive's size: 2000 bytes do not fit in 4096.
        Files.writeString(slot.toPath(), "7".repeat(2000));
        view("cs_archive_upload").performClick();
        waitUntil(() -> dialogSays("上传成功") && !shown("cs_archive_loading"));
        // One available block here stands for 4096 bytes, and three times 2000 bytes is 6000,
        // which exceeds it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        view("cs_archive_download").performClick();
        assertTrue(dialogSays("手机存储空间不足"));
    }
}
