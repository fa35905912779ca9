/*
 * Drives EditorDownloader against a file served by StubServer and records every DownloadObserver
 * callback as a short string. The tests cover a full download, a request with missing fields, and
 * pause or cancel followed by a resume that sends a Range header. They also cover a resume
 * answered with the whole file, a target path that is blocked, the order of queued notices, and
 * adding an observer to an id that is already registered. Progress is read through the loaded
 * field, and waits go through Loopers.idleUntil so that main-looper callbacks get delivered.
 */
package com.calvalio.cobbler.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calvalio.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.LibsApi;
import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditorDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private LibsApi files;
    /**
     * 64 KiB is enough that, with the per-chunk delay set, a download is still running when a test
     * pauses or cancels it.
     */
    private final byte[] data = new byte[64 * 1024];
    private final List<String> heard = new ArrayList<>();
    /**
     * Set once any callback arrives on a thread other than the main looper's; once true it stays
     * true, thanks to the |=.
     */
    private boolean offMainThread;
    /**
     * Written from onLoading so that tests can wait until some bytes have arrived before they
     * pause or cancel.
     */
    private long loaded;

    private final DownloadObserver observer = new DownloadObserver() {
        public void onCreate(long taskId) {
        }

        public void onReady(long taskId) {
        }

        public void onLoading(long taskId, float speed, long totalSize, long loadedSize, int progress) {
            loaded = loadedSize;
            hear("loading");
        }

        public void onPause(long taskId, long totalSize, long loadedSize) {
            hear("pause " + loadedSize);
        }

        public void onFinish(long taskId, String dir, String fileName) {
            hear("finish");
        }

        public void onCancel(long taskId) {
            hear("cancel");
        }

        public void onError(long taskId, String msg, long totalSize, long loadedSize) {
            hear("error " + msg);
        }
    };

    private void hear(String what) {
        // Looper.myLooper() is null on a thread without a looper, which also counts as off the
        // main thread here.
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        heard.add(what);
    }

    @Before
    public void serve() {
        // The fixed seed gives the same 64 KiB on every run, and the server and the assertions
        // share this one array.
        new Random(7).nextBytes(data);
        server = new StubServer().start();
        files = server.area(LibsApi.class);
        files.files.put("patch.bin", data);
    }

    @After
    public void stop() {
        server.stop();
    }

    private DownloadRequest request(long id) {
        DownloadRequest request = new DownloadRequest();
        request.taskId = id;
        // Every request targets the same file name in the same temporary folder. Tests 104 and 105
        // rely on this, because the second task finds the temp file the first one left.
        request.url = LibsApi.fileUrl(server, "patch.bin");
        request.filePath = folder.getRoot().getPath();
        request.fileName = "patch.bin";
        return request;
    }

    private String last() {
        // Returns "" when nothing has been heard yet, so the idle conditions can call equals and
        // startsWith without a null check.
        return heard.isEmpty() ? "" : heard.get(heard.size() - 1);
    }

    @Test
    public void downloadsTheFileAndTellsTheObserverOnTheMainThread() throws Exception {
        // Observers hear the state at delivery time: a slow answer lets "loading" be heard.
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(101), observer);
        EditorDownloader.startTask(101);
        // The main looper must be idled because observer callbacks are delivered there, as the
        // offMainThread check confirms.
        Loopers.idleUntil(() -> last().equals("finish"));

        assertEquals("finish", last());
        assertTrue(heard.contains("loading"));
        assertFalse(offMainThread);
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "patch.bin").toPath()));
    }

    @Test
    public void anIncompleteRequestIsAnError() {
        DownloadRequest request = request(102);
        // An empty URL is enough for addTask to reject the request at once; the error arrives
        // without startTask and without idling.
        request.url = "";
        EditorDownloader.addTask(request, observer);

        assertEquals("error Task info is incomplete", last());
    }

    @Test
    public void pauseKeepsTheDataAndStartResumesWithARange() throws Exception {
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(103), observer);
        EditorDownloader.startTask(103);
        // Waits for the first progress notice so that the pause hits a transfer that is really
        // running.
        Loopers.idleUntil(() -> loaded > 0);
        EditorDownloader.pauseTask(103);
        // Partial data is kept under the file name plus ".temp"; the final name appears only once
        // the download finishes.
        File temp = new File(folder.getRoot(), "patch.bin.temp");
        // The pause notice must carry the temp file's length at that moment, so both conditions
        // are awaited together.
        Loopers.idleUntil(() -> temp.exists() && last().equals("pause " + temp.length()));

        long kept = temp.length();
        assertTrue(kept > 0 && kept < data.length);
        assertEquals("pause " + kept, last());

        // With the delay removed, the rest of the file arrives quickly after the resume.
        files.chunkDelayMs = 0;
        EditorDownloader.startTask(103);
        Loopers.idleUntil(() -> last().equals("finish"));

        assertEquals("finish", last());
        // The resume asks for bytes from offset kept onward. For example, if 8192 bytes were kept,
        // the header is "bytes=8192-".
        assertTrue(files.ranges.contains("bytes=" + kept + "-"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "patch.bin").toPath()));
    }

    @Test
    public void cancelKeepsTheTempFileAndANewTaskResumesIt() throws Exception {
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(104), observer);
        EditorDownloader.startTask(104);
        Loopers.idleUntil(() -> loaded > 0);
        // Cancelling removes the task, which the wait below detects by getTask returning null, but
        // the temp file stays on disk.
        EditorDownloader.cancelTask(104);
        File temp = new File(folder.getRoot(), "patch.bin.temp");
        Loopers.idleUntil(() -> temp.exists() && EditorDownloader.getTask(104) == null);

        long kept = temp.length();
        assertTrue(heard.contains("cancel"));
        assertTrue(kept > 0 && kept < data.length);

        files.chunkDelayMs = 0;
        // A new id with the same path and name resumes from the temp file the cancelled task left
        // behind.
        EditorDownloader.addTask(request(105), observer);
        EditorDownloader.startTask(105);
        Loopers.idleUntil(() -> last().equals("finish"));

        assertTrue(files.ranges.contains("bytes=" + kept + "-"));
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "patch.bin").toPath()));
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileStartsOver() throws Exception {
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(106), observer);
        EditorDownloader.startTask(106);
        Loopers.idleUntil(() -> loaded > 0);
        EditorDownloader.pauseTask(106);
        File temp = new File(folder.getRoot(), "patch.bin.temp");
        Loopers.idleUntil(() -> temp.exists() && last().startsWith("pause"));

        files.chunkDelayMs = 0;
        // For names in wholeFiles the server ignores the Range header and returns the full file.
        // The download must then rewrite from the start, or the saved bytes would differ from
        // data.
        files.wholeFiles.add("patch.bin");
        EditorDownloader.startTask(106);
        Loopers.idleUntil(() -> last().equals("finish") || last().startsWith("error"));

        assertEquals("finish", last());
        assertArrayEquals(data, Files.readAllBytes(new File(folder.getRoot(), "patch.bin").toPath()));
    }

    @Test
    public void aFileThatCannotTakeItsNameIsAnError() {
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(107), observer);
        EditorDownloader.startTask(107);
        Loopers.idleUntil(() -> loaded > 0);
        // A directory is created at the final path while the transfer runs, so the finished temp
        // file cannot take that name and the task reports an error.
        assertTrue(new File(folder.getRoot(), "patch.bin").mkdir());
        Loopers.idleUntil(() -> last().equals("finish") || last().startsWith("error"));

        assertTrue(last().startsWith("error"));
    }

    @Test
    public void eachNoticeReportsTheStateItWasSentFor() throws Exception {
        files.chunkDelayMs = 5;
        EditorDownloader.addTask(request(108), observer);
        EditorDownloader.startTask(108);
        DownloadTaskInfo info = EditorDownloader.getTask(108).getTaskInfo();
        File temp = new File(folder.getRoot(), "patch.bin.temp");
        // The main looper does not run here, so the first progress notice waits in its queue.
        while (info.getLoadedSize() < 4096) {
            Thread.sleep(5);
        }
        EditorDownloader.pauseTask(108);
        while (!temp.exists()) {
            Thread.sleep(5);
        }
        Loopers.idleUntil(() -> last().startsWith("pause"));

        // Once the queue is drained, the notices arrive in the order they were sent: two progress
        // notices, then the pause with the temp length at that time.
        assertEquals(List.of("loading", "loading", "pause " + temp.length()), heard);
        // Removes the paused task so that it does not stay registered after this test.
        EditorDownloader.removeTask(108);
    }

    @Test
    public void aCancelledTaskThatNeverRanLeavesAndTheNextRequestRuns() {
        EditorDownloader.addTask(request(109), observer);
        // The task is cancelled before it ever starts, yet the observer still hears "cancel" and
        // the task leaves the registry.
        EditorDownloader.cancelTask(109);
        Loopers.idleUntil(() -> EditorDownloader.getTask(109) == null);
        DownloadRequest next = request(110);
        EditorDownloader.addTask(next, observer);
        EditorDownloader.startTask(next.taskId);
        Loopers.idleUntil(() -> last().equals("finish"));

        assertEquals("finish", last());
        assertEquals("cancel", heard.get(0));
    }

    @Test
    public void anObserverAddedForARegisteredIdIsHeard() {
        // The first add registers id 111 without an observer. The second add for the same id must
        // attach the observer, or "finish" would never be heard.
        EditorDownloader.addTask(request(111));
        EditorDownloader.addTask(request(111), observer);
        EditorDownloader.startTask(111);
        Loopers.idleUntil(() -> last().equals("finish"));

        assertEquals("finish", last());
    }
}
