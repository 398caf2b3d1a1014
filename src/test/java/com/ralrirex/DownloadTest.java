/*
 * Robolectric tests for DownloadApkTask against the stub server. In the first case a download
 * lands in the app's external apk folder and starts an install through a content URI. In the
 * second a partial file is resumed with a Range request, or replaced whole when the stub refuses
 * ranges. In the third an unreachable server ends in a toast. External storage is pinned to one
 * temp folder, and the target file is deleted before each test.
 */
package com.ralrirex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrirex.mobile.ui.update.DownloadApkTask;
import com.ralrirex.stub.SdkServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends SdkTestBase {
    /**
     * The bytes the stub serves for game.apk, compared with what ends up on disk.
     */
    private final byte[] served = SdkServerStub.apk("game.apk");

    /** External storage stays one folder for the whole process, as on a device. */
    private static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"), "tfz-external");

    @Before
    public void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        // The folder is shared by every test, so deleting the APK keeps a file left by an earlier
        // test from being taken as a partial download.
        apk().delete();
    }

    private File apk() {
        return new File(EXTERNAL, "Android/data/" + app.getPackageName() + "/apk/game_official.apk");
    }

    private void download() throws Exception {
        // get blocks until the task's background work ends; idle then runs what it posted to the
        // main looper, such as starting the install activity.
        new DownloadApkTask().execute(stub.baseUrl() + "update/game.apk").get();
        idle();
    }

    @Test
    public void downloadSavesTheApkAndStartsItsInstall() throws Exception {
        initSdk();
        download();
        assertArrayEquals(served, Files.readAllBytes(apk().toPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        // The saved file must be handed to the installer as a content URI under the game's file
        // provider, not as a file path.
        assertEquals("content://com.example.game.fileProvider/external/Android/data/" + app.getPackageName()
                + "/apk/game_official.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aPartialFileIsCompletedWithOneRangeRequestOrReplacedByAWholeOne() throws Exception {
        initSdk();
        apk().getParentFile().mkdirs();
        Files.write(apk().toPath(), Arrays.copyOf(served, 1000));
        download();
        assertArrayEquals(served, Files.readAllBytes(apk().toPath()));
        // The two earlier requests are skipped; the third must be the download, resuming at byte
        // 1000 where the partial file ends, and the count shows no further request followed.
        stub.server.takeRequest();
        stub.server.takeRequest();
        assertEquals("bytes=1000-", stub.server.takeRequest().getHeader("Range"));
        assertEquals(3, stub.server.getRequestCount());

        Files.write(apk().toPath(), Arrays.copyOf(served, 1000));
        // With ranges off on the stub, the same 1000-byte partial file must still end up complete,
        // so the download has to fetch the whole file.
        stub.ranges = false;
        download();
        assertArrayEquals(served, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void aServerThatIsNotThereToastsTheFailure() throws Exception {
        initSdk();
        stub.server.shutdown();
        // Shutting the server down first makes the download's connection fail.
        download();
        assertEquals("Update failed, please try again", ShadowToast.getTextOfLatestToast());
    }
}
