/*
 * Tests two parts of the social-sharing library: a share result reported through SocializeData
 * reaches whatever tracking sink is installed, and the image downloader serves a file already in
 * the target folder without downloading it again. Both tests write into one shared list and
 * compare it as a whole, so the order of the calls matters.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.base.socializelib.data.SocializeData;
import com.base.socializelib.download.AbsImageDownloader;
import com.base.socializelib.download.IImageDownloader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocializeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Both the tracking sink and the downloader callbacks append here, so each assertion checks
     * what happened and also the order it happened in.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void unset() {
        // The sink is static, so clearing it stops later tests from writing into this test's list.
        SocializeData.setISocialize(null);
    }

    @Test
    public void shareResultsReachTheTrackingSink() {
        SocializeData.setISocialize((type, action, module, params) -> heard.add(type + " " + action + " " + module + " " + params.get("type") + " " + params.get("result")));
        SocializeData.trackMediaData("QQ", "1");
        SocializeData.trackMediaData("WEIXIN", "0");

        // The platform name is mapped to a numeric type before it is sent: QQ arrives as type 3
        // and WEIXIN as type 1, and the result string is passed through unchanged.
        assertEquals(List.of("pageView share_result share 3 1", "pageView share_result share 1 0"), heard);
    }

    @Test
    public void aCachedImageIsServedAndOnlyAMissingOneIsDownloaded() throws Exception {
        AbsImageDownloader downloader = new AbsImageDownloader() {
            // This override only records the request and never calls the listener, so a "download"
            // entry means the cache was missed.
            @Override
            public void downloadDirectly(String url, String targetFilePath, OnImageDownloadListener listener) {
                heard.add("download " + url);
            }
        };
        IImageDownloader.OnImageDownloadListener listener = new IImageDownloader.OnImageDownloadListener() {
            public void onFailed(String url) {
                heard.add("failed " + url);
            }

            public void onSuccess(String filePath) {
                heard.add("cached " + new File(filePath).getName());
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        String dir = folder.getRoot().getPath();
        // A file named after the URL's hashCode in the target folder counts as a cached copy of
        // that URL.
        new File(dir, String.valueOf("http://img/a.png".hashCode())).createNewFile();

        downloader.download(context, "http://img/a.png", dir, listener);
        downloader.download(context, "http://img/b.png", dir, listener);
        downloader.download(context, "", dir, listener);

        // The first URL is served from the cache under its hash name, the second falls through to
        // downloadDirectly, and the empty URL fails at once with an empty URL in the message.
        assertEquals(List.of("cached " + "http://img/a.png".hashCode(), "download http://img/b.png", "failed "), heard);
    }
}
