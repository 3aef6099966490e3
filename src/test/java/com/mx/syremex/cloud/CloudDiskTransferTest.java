package com.mx.syremex.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mx.braretro.BroadcastRegistry;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    static final String SERVER = System.getProperty("filesync.root");

    static class Result extends SimpleFileSyncCallback {
        final CountDownLatch done = new CountDownLatch(1);
        int err;

        @Override
        public int on_return(String user, String app, String path, int err, Object context, byte[] data, int size) {
            this.err = err;
            done.countDown();
            return 0;
        }

        int await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return err;
        }
    }

    @After
    public void restoreServer() {
        System.setProperty("filesync.root", SERVER);
    }

    @Test
    public void fileUploadedToTheCloudDiskIsListedDownloadedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BroadcastRegistry.getInstance().init(context);
        context.getSharedPreferences("account", 0).edit()
                .putString("current", "{\"uid\":\"42\",\"authKey\":\"k\",\"device\":\"d\"}").commit();
        AccountManager.getInstance().init(context, "mxbrowser_default.db", "mxbrowser_");
        BrowserConfig.cloudDir = tmp.getRoot().getPath() + "/";
        // this run's own sync server
        System.setProperty("filesync.root", tmp.newFolder("server").getPath());
        CloudManager manager = CloudManager.getInstance();
        manager.init(context);
        manager.prepareCloud();
        manager.initFileSync();
        assertTrue(manager.isFileSyncOn());
        CloudDiskTransfer disk = CloudDiskTransfer.getInstance();
        assertTrue(disk.initTransfer(context));

        File local = tmp.newFile("a.txt");
        Files.write(local.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Result upload = new Result();
        disk.uploadFileNonblock(local.getPath(), "/a.txt", upload, null, null);
        assertEquals(0, upload.await());
        ArrayList<FileEntry> files = new ArrayList<FileEntry>();
        disk.getFileList(files);
        assertEquals("/a.txt", files.get(0).filePath);

        File copy = new File(tmp.getRoot(), "copy.txt");
        Result download = new Result();
        disk.downloadFileNonblock("/a.txt", "a.txt", copy.getPath(), download, null, null);
        assertEquals(0, download.await());
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        Result delete = new Result();
        disk.deleteFileNonblock("/a.txt", delete, null);
        assertEquals(0, delete.await());
        files.clear();
        disk.getFileList(files);
        assertEquals(0, files.size());
    }
}
