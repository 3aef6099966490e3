// Stand-in for the file-sync engine (native libraries filesync/filesyncjni), which cannot be had.
// It keeps each user's synced apps in folders under the database path given at login and runs the
// tasks on one worker thread, answering through the callbacks; it has no server and no LAN link.
package com.mx.syremex.cloud.filesync;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileSync {
    static final int ERR_FAILED = -1;
    static final int ERR_CANCELLED = -12;
    static final int ERR_FILE = -15;
    static final int ERR_EXISTS = -17;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Map<String, File> roots = new HashMap<String, File>();
    private final Map<String, FileSyncCallback> notifiers = new HashMap<String, FileSyncCallback>();
    private final Map<String, Object> notifyData = new HashMap<String, Object>();
    private final Map<String, boolean[]> tasks = new HashMap<String, boolean[]>();

    public int start(String serverUrl) {
        return 0;
    }

    public int stop() {
        return 0;
    }

    public synchronized int login(String userId, String loginInfo, String key, String key2, int type, String dbPath,
            FileSyncCallback callback, Object data, String device, FileSyncCallback callback1, Object data1,
            FileSyncCallback callback2, Object data2) {
        File root = new File(dbPath, "store");
        if (!root.isDirectory() && !root.mkdirs()) {
            return ERR_FILE;
        }
        roots.put(userId, root);
        return 0;
    }

    public synchronized int logout(String userId) {
        return roots.remove(userId) == null ? ERR_FAILED : 0;
    }

    public int lansync_get_port() {
        return 0;
    }

    public int lansync_update_peer(String peers) {
        return 0;
    }

    public FileSyncReturnTask lansync_ping(String userId, String deviceId, String peer, String app,
            FileSyncCallback callback, Object data) {
        return new FileSyncReturnTask(ERR_FAILED, null);
    }

    public FileSyncReturnTask lansync_send_file_nonblock(String userId, String deviceId, String app, String peer,
            String tag, String remotePath, String localPath, FileSyncCallback callback1, Object data1,
            FileSyncCallback callback2, Object data2, boolean flag) {
        return new FileSyncReturnTask(ERR_FAILED, null);
    }

    public FileSyncReturnTask lansync_send_data_nonblock(String userId, String deviceId, String app, String peer,
            String name, String description, byte[] bytes, int length, FileSyncCallback callback1, Object data1,
            FileSyncCallback callback2, Object data2, boolean flag) {
        return new FileSyncReturnTask(ERR_FAILED, null);
    }

    public int lansync_cancel_task(String userId, String app, String taskId, TASK_TYPE taskType,
            CANCEL_TYPE cancelType) {
        return ERR_FAILED;
    }

    public synchronized int appinit(String userId, String app, String dbPath, int maxTasks,
            FileSyncCallback callback1, Object data1, FileSyncCallback callback2, Object data2,
            FileSyncCallback callback3, Object data3, boolean flag1, boolean flag2) {
        String key = userId + "/" + app;
        notifiers.put(key, callback1);
        notifyData.put(key, data1);
        return 0;
    }

    public synchronized int appclean(String userId, String app) {
        String key = userId + "/" + app;
        notifiers.remove(key);
        if (!notifyData.containsKey(key)) {
            return ERR_FAILED;
        }
        notifyData.remove(key);
        return 0;
    }

    public int put_data_nonblock(final String userId, final String app, final String path, final PUT_MODE mode,
            final byte[] bytes, final int length, final FileSyncCallback callback1, final Object data1,
            final FileSyncCallback callback2, final Object data2, boolean flag) {
        final File target = file(userId, app, path);
        if (target == null) {
            return ERR_FAILED;
        }
        final boolean[] cancelled = task(app, path);
        WORKER.execute(new Runnable() {
            public void run() {
                int err = conflict(target, mode);
                if (err == 0) {
                    err = copy(new java.io.ByteArrayInputStream(bytes, 0, length), target, length, cancelled,
                            userId, app, path, callback2, data2);
                }
                finish(userId, app, path, err, target, callback1, data1, null);
            }
        });
        return 0;
    }

    public int put_file_nonblock(final String userId, final String app, final String path, final PUT_MODE mode,
            final String localPath, final FileSyncCallback callback1, final Object data1,
            final FileSyncCallback callback2, final Object data2, boolean flag) {
        final File target = file(userId, app, path);
        final File source = new File(localPath);
        if (target == null) {
            return ERR_FAILED;
        }
        if (!source.isFile()) {
            return ERR_FILE;
        }
        final boolean[] cancelled = task(app, path);
        WORKER.execute(new Runnable() {
            public void run() {
                int err = conflict(target, mode);
                if (err == 0) {
                    try {
                        err = copy(new FileInputStream(source), target, source.length(), cancelled, userId, app, path,
                                callback2, data2);
                    } catch (IOException e) {
                        err = ERR_FILE;
                    }
                }
                finish(userId, app, path, err, target, callback1, data1, null);
            }
        });
        return 0;
    }

    public int get_data_nonblock(final String userId, final String app, final String path,
            final FileSyncCallback callback1, final Object data1, FileSyncCallback callback2, Object data2,
            boolean flag) {
        final File source = file(userId, app, path);
        if (source == null) {
            return ERR_FAILED;
        }
        task(app, path);
        WORKER.execute(new Runnable() {
            public void run() {
                byte[] bytes = null;
                int err = ERR_FILE;
                try {
                    bytes = read(source);
                    err = 0;
                } catch (IOException e) {
                }
                finish(userId, app, path, err, null, callback1, data1, bytes);
            }
        });
        return 0;
    }

    public int get_file_nonblock(final String userId, final String app, final String path, final String localPath,
            final FileSyncCallback callback1, final Object data1, final FileSyncCallback callback2,
            final Object data2, boolean flag) {
        final File source = file(userId, app, path);
        if (source == null) {
            return ERR_FAILED;
        }
        final boolean[] cancelled = task(app, path);
        WORKER.execute(new Runnable() {
            public void run() {
                int err = ERR_FILE;
                try {
                    err = copy(new FileInputStream(source), new File(localPath), source.length(), cancelled, userId,
                            app, path, callback2, data2);
                } catch (IOException e) {
                }
                finish(userId, app, path, err, null, callback1, data1, null);
            }
        });
        return 0;
    }

    public int app_update(final String userId, final String app, final FileSyncCallback callback, final Object data) {
        if (file(userId, app, "") == null) {
            return ERR_FAILED;
        }
        WORKER.execute(new Runnable() {
            public void run() {
                callback.on_return(userId, app, "", 0, data, null, 0);
            }
        });
        return 0;
    }

    public int app_ls(String userId, String app, boolean recursive, ArrayList<FileEntry> list) {
        File root = file(userId, app, "");
        if (root == null) {
            return ERR_FAILED;
        }
        list(root, "", recursive, list);
        return 0;
    }

    public synchronized int app_cancel_task(String userId, String app, String taskId, CANCEL_TYPE type) {
        boolean[] cancelled = tasks.get(app + taskId);
        if (cancelled == null) {
            return ERR_FAILED;
        }
        cancelled[0] = true;
        return 0;
    }

    public int del_file_nonblock(final String userId, final String app, final String path,
            final FileSyncCallback callback, final Object data, boolean flag) {
        final File target = file(userId, app, path);
        if (target == null) {
            return ERR_FAILED;
        }
        WORKER.execute(new Runnable() {
            public void run() {
                int err = target.isFile() && target.delete() ? 0 : ERR_FILE;
                finish(userId, app, path, err, target, callback, data, null);
            }
        });
        return 0;
    }

    public int del_directory_nonblock(final String userId, final String app, final String path,
            final FileSyncCallback callback, final Object data, boolean flag1, boolean flag2) {
        final File target = file(userId, app, path);
        if (target == null) {
            return ERR_FAILED;
        }
        WORKER.execute(new Runnable() {
            public void run() {
                int err = target.isDirectory() && delete(target) ? 0 : ERR_FILE;
                finish(userId, app, path, err, target, callback, data, null);
            }
        });
        return 0;
    }

    private synchronized File file(String userId, String app, String path) {
        File root = roots.get(userId);
        return root == null || !notifyData.containsKey(userId + "/" + app) ? null : new File(new File(root, app), path);
    }

    private synchronized boolean[] task(String app, String path) {
        boolean[] cancelled = new boolean[1];
        tasks.put(app + path, cancelled);
        return cancelled;
    }

    private static int conflict(File target, PUT_MODE mode) {
        return mode == PUT_MODE.FAIL_CONFLICT && target.exists() ? ERR_EXISTS : 0;
    }

    private static int copy(InputStream in, File target, long total, boolean[] cancelled, String userId, String app,
            String path, FileSyncCallback progress, Object data) {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long done = 0;
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                for (int n; (n = in.read(buffer)) > 0;) {
                    if (cancelled[0]) {
                        return ERR_CANCELLED;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.on_progress(userId, app, path, total, done, n, data);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            return ERR_FILE;
        }
        return 0;
    }

    private void finish(String userId, String app, String path, int err, File changed, FileSyncCallback callback,
            Object data, byte[] bytes) {
        FileSyncCallback notifier;
        Object notifyContext;
        synchronized (this) {
            tasks.remove(app + path);
            notifier = notifiers.get(userId + "/" + app);
            notifyContext = notifyData.get(userId + "/" + app);
        }
        if (callback != null) {
            callback.on_return(userId, app, path, err, data, bytes, bytes == null ? 0 : bytes.length);
        }
        if (err == 0 && changed != null && notifier != null) {
            notifier.on_change_notify(userId, changed.exists() ? 1 : 2, app, path, changed.isDirectory(),
                    changed.isFile(), null, 0, System.currentTimeMillis() / 1000, notifyContext);
        }
    }

    private static byte[] read(File source) throws IOException {
        byte[] bytes = new byte[(int) source.length()];
        InputStream in = new FileInputStream(source);
        try {
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0;) {
                off += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    private static void list(File dir, String prefix, boolean recursive, ArrayList<FileEntry> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String path = prefix + "/" + f.getName();
            list.add(new FileEntry(path, f.isDirectory(), false, f.length(), f.lastModified(), f.lastModified()));
            if (recursive && f.isDirectory()) {
                list(f, path, true, list);
            }
        }
    }

    private static boolean delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        return f.delete();
    }

    public static enum TASK_TYPE {
        SEND, RECV;
    }

    public static enum CANCEL_TYPE {
        PAUSE, DELETE;
    }

    public static enum PUT_MODE {
        DEFAULT, OVERWRITE, FAIL_CONFLICT;
    }
}
