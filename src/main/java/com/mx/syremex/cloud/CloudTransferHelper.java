/*
 * Keeps transfer task rows in the download content provider at DownloadStatus.CONTENT_URI in step
 * with the engines that move the data: CloudDiskTransfer, MxDataTransfer, FileSyncManager and
 * ResendManager. Most per-task methods follow one path: query the row by its URI with
 * DbColumns.DOWNLOAD_COLUMNS, read status, type, server_path and args, call the engine chosen by
 * the "type" column, then write control, status and byte counts back with an update. The bulk
 * methods walk every row and call pauseTask, resumeTask or cancelTask, so the per-task rules also
 * hold for them. The "args" column carries data between calls: pushFile stores serialized
 * parameters there, and resumeTask parses them back when an upload restarts. A few methods also
 * keep counters of new cloud and local files in shared preferences.
 */
package com.mx.syremex.cloud;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.DbColumns;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.cloud.resend.params.ResendParameters;
import com.mx.syremex.cloud.resend.params.UsndParameters;
import com.mx.syremex.download.DownloadActivity;
import com.mx.syremex.download.DownloadInitializer;
import com.mx.syremex.download.DownloadService;
import com.mx.syremex.download.DownloadStatus;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDeviceTypePayload;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.braretro.BackgroundExecutor;
import com.mx.common.FileUtil;
import com.mx.common.NetworkUtils;
import com.mx.common.UrlUtils;

import java.io.File;

/**
 * Holds only static methods and no fields, so all shared state lives in the provider rows, the
 * transfer engine singletons and preferences.
 */
public final class CloudTransferHelper
{
    /**
     * Inserts a fresh row for a cloud disk upload, then starts a non-blocking upload tied to that
     * row. The server path comes from CloudDiskTransfer.genServerPath(fileName), and the same
     * value goes into the row and to the engine. The return value is whatever uploadFileNonblock
     * returns; the row is inserted before that call, so it exists even when the upload fails to
     * start.
     */
    public static int addCloudDiskUpload(Context context, String fileName, String localFilePath)
    {
        String serverPath = CloudDiskTransfer.genServerPath(fileName);
        long contentLength = 0L;

        ContentValues values = new ContentValues();
        values.put("server_path", serverPath);
        values.put("_data", localFilePath);
        values.put("title", fileName);
        values.put("notificationpackage", context.getPackageName());
        values.put("notificationclass", DownloadActivity.class.getCanonicalName());
        values.put("mimetype", FileUtil.getMimeType(fileName));
        values.put("status", 1990);
        values.put("supportrange", true);
        values.put("visibility", 2);
        values.put("type", "disk");

        // total_bytes is written only when the local file exists, so a missing file leaves that
        // column out of the insert.
        File file = new File(localFilePath);
        if (file.exists())
        {
            contentLength = file.length();
            values.put("total_bytes", contentLength);
        }
        // The URI of the inserted row is handed to the engine as its record, so the engine works
        // on this row and not on a new one.
        Uri record = context.getContentResolver().insert(DownloadStatus.CONTENT_URI, values);

        int ret = CloudDiskTransfer.getInstance().uploadFileNonblock(fileName, localFilePath, serverPath, record);
        String logMsg = "startCloudDiskUpload ret=" + ret;
        return ret;
    }

    /**
     * Returns -101 and inserts nothing when any existing row already has the same server_path.
     * Otherwise it inserts a download row with status 192 and type "disk" and returns the result
     * of downloadFileNonblock. For example, with a row whose server_path is "/a.txt", asking for
     * "/a.txt" again gives -101.
     */
    public static int addCloudDiskDownload(Context context, long contentLength, String fileName, String serverPath)
    {
        boolean existDownload = false;
        // The query has no selection, so the duplicate check is a linear scan over every row in
        // the table.
        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null)
        {
            final int serverPathColumnId = cursor.getColumnIndexOrThrow("server_path");
            while (cursor.moveToNext())
            {
                String oldServerPath = cursor.getString(serverPathColumnId);
                // Rows with a null server_path never match, and the match is exact, case-sensitive
                // string equality.
                if (oldServerPath != null && oldServerPath.equals(serverPath))
                {
                    existDownload = true;
                    break;
                }
            }
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // The -1 start value is always replaced: by -101 on a duplicate, or by the engine result
        // otherwise.
        int ret = -1;
        if (existDownload)
        {
            ret = -101;
        }
        else
        {
            // The title is cut from the path that getAvailablePath returns, not from fileName, so
            // the row title names the file actually used; for example, "/d/a.txt" gives "a.txt".
            String destFilePath = FileUtil.getAvailablePath(BrowserConfig.cloudDownloadsDir + fileName);
            String title = destFilePath.substring(destFilePath.lastIndexOf('/') + 1);

            ContentValues values = new ContentValues();
            values.put("server_path", serverPath);
            values.put("uri", "disk://" + serverPath);
            values.put("_data", destFilePath);
            values.put("title", title);
            values.put("notificationpackage", context.getPackageName());
            values.put("notificationclass", DownloadActivity.class.getCanonicalName());
            values.put("mimetype", FileUtil.getMimeType(title));
            values.put("status", 192);
            values.put("supportrange", true);
            values.put("visibility", 1);
            values.put("type", "disk");
            values.put("total_bytes", contentLength);
            Uri record = context.getContentResolver().insert(DownloadStatus.CONTENT_URI, values);

            ret = CloudDiskTransfer.getInstance().downloadFileNonblock(serverPath, title, destFilePath, record);
            String logMsg = "startCloudDiskDownload ret=" + ret;
        }
        return ret;
    }

    /**
     * Writes progress onto an existing row and also forces type to "local_send" and visibility to
     * 0. Negative totalBytes or currentBytes mean "leave as stored", and isResume additionally
     * sets control to 1. If no row is found nothing is written, and an exception from the update
     * is printed, not thrown.
     */
    public static void updateTransferProgress(Context context, Uri uri, long totalBytes, long currentBytes, long lastSecondTotalBytes, int status, boolean isResume)
    {
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null && cursor.moveToFirst())
        {
            try
            {
                ContentValues values = new ContentValues();
                values.put("type", "local_send");
                if (isResume)
                {
                    values.put("control", 1);
                }

                // A row whose stored status is 194 keeps it: the caller's status is dropped, so a
                // late progress callback cannot move that row to another status.
                int existingStatus = cursor.getInt(cursor.getColumnIndex("status"));
                if (existingStatus != 194)
                {
                    values.put("status", status);
                }
                // Negative sizes count as unknown; for example, totalBytes -1 with currentBytes
                // 500 updates only current_bytes.
                if (totalBytes >= 0)
                {
                    values.put("total_bytes", totalBytes);
                }
                if (currentBytes >= 0)
                {
                    values.put("current_bytes", currentBytes);
                }
                // Unlike the two sizes, last_second_total_bytes is written with no range check.
                values.put("last_second_total_bytes", lastSecondTotalBytes);
                values.put("visibility", 0);

                context.getContentResolver().update(uri, values, null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The cursor is closed here on the found path; the else branch below closes it
                // itself, so every path closes it exactly once.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            String logMsg = "updateTransferProgress uri=" + uri;
        }
        else
        {
            String logMsg = "updateTransferProgress error : such uri=" + uri;
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Sets control to 0, the given status and visibility 0 on the row at uri. A null cursor or an
     * empty result makes it a no-op, and update exceptions are printed and swallowed.
     */
    public static void updateTaskStatus(Context context, Uri uri, int status)
    {
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                try
                {
                    ContentValues values = new ContentValues();

                    values.put("control", 0);
                    values.put("status", status);
                    values.put("visibility", 0);
                    context.getContentResolver().update(uri, values, null, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
            else
            {
                cursor.close();
            }
        }
    }

    /**
     * Finds the row through findTaskUriByTaskId, so only the newest row with this
     * local_trans_task_id is used, and only when its status is not 200. Control is reset to 0, and
     * status and last_second_total_bytes are always written. Negative sizes are skipped, as in
     * updateTransferProgress.
     */
    public static void updateTaskByTaskId(Context context, String taskUniqId, String dataPath, long totalSize, long currentSize, long lastSecondTotalSize, int status)
    {
        Uri taskUri = findTaskUriByTaskId(context, taskUniqId);
        if (taskUri != null)
        {
            ContentValues values = new ContentValues();
            values.put("control", 0);
            values.put("status", status);
            if (totalSize >= 0)
            {
                values.put("total_bytes", totalSize);
            }
            if (currentSize >= 0)
            {
                values.put("current_bytes", currentSize);
            }
            // A non-null dataPath moves the row to a new file, and the title is re-derived from it
            // by UrlUtils.getFileName so the two stay consistent.
            if (dataPath != null)
            {
                String newTitle = UrlUtils.getFileName(dataPath);
                values.put("_data", dataPath);
                values.put("title", newTitle);
            }
            values.put("last_second_total_bytes", lastSecondTotalSize);

            context.getContentResolver().update(taskUri, values, null, null);
            String logMsg = "update taskid=" + taskUniqId + "uri=" + taskUri;
        }
        else
        {
            String logMsg = "update taskid=" + taskUniqId + "no corresponding record";
        }
    }

    /**
     * Inserts a "dsnd_file" download row and, only if the insert returns a URI, starts fetching
     * the file through MxDataTransfer. It returns 0 without starting anything when the insert
     * gives null; otherwise it returns getFileNonBlock's result. The args value is stored in the
     * row, and resumeTask later rebuilds a ContentUriItem whose label is that stored args text.
     */
    public static int startDsndDownloadFile(Context context, String fileName, String serverPath, String args, ContentUriItem item)
    {
        int ret = 0;
        // The destination and title are derived exactly as in addCloudDiskDownload, so both kinds
        // of download land in cloudDownloadsDir.
        String destFilePath = FileUtil.getAvailablePath(BrowserConfig.cloudDownloadsDir + fileName);
        String title = destFilePath.substring(destFilePath.lastIndexOf('/') + 1);
        ContentValues values = new ContentValues();
        values.put("server_path", serverPath);
        values.put("uri", "dsnd://" + serverPath);
        values.put("_data", destFilePath);
        values.put("title", title);
        values.put("hint", title);
        values.put("notificationpackage", context.getPackageName());
        values.put("notificationclass", DownloadActivity.class.getCanonicalName());
        values.put("mimetype", FileUtil.getMimeType(title));
        values.put("status", 192);
        // total_bytes starts at 0 because no size is passed in; progress updates fill it later.
        values.put("total_bytes", 0);
        values.put("supportrange", true);
        values.put("visibility", 1);
        values.put("type", "dsnd_file");
        values.put("args", args);
        Uri record = context.getContentResolver().insert(DownloadStatus.CONTENT_URI, values);
        if (record != null)
        {
            // The caller's item is changed in place, so after this call it carries the new row URI
            // that getFileNonBlock receives.
            item.uri = record;
            // statistics
            CloudStatsState stats = CloudStatsState.getInstance();
            // Statistics requests are built only while CloudStatsState is enabled; this one fills
            // the payload's ssid with the row title.
            if (stats.enabled)
            {
                CloudStatsRequest csr = CloudStatsFactory.getData(serverPath, 3);
                csr.payload.ssid = title;
                CloudStatsState.getInstance();
            }
            // fetchFile with the item's label runs before getFileNonBlock, so both calls see the
            // same server path in that order.
            MxDataTransfer.getInstance().fetchFile(item.label, serverPath);
            // statistics
            stats = CloudStatsState.getInstance();
            if (stats.enabled)
            {
                CloudStatsRequest csr = CloudStatsFactory.getData(serverPath, 4);
                // Only a FromDeviceTypePayload gets the device label and the "file" type; any
                // other payload class is left untouched.
                if (csr.payload instanceof FromDeviceTypePayload)
                {
                    ((FromDeviceTypePayload) csr.payload).fromDevice = item.label;
                    ((FromDeviceTypePayload) csr.payload).type = "file";
                    CloudStatsState.getInstance();
                }
            }

            ret = MxDataTransfer.getInstance().getFileNonBlock(destFilePath, serverPath, item);
        }
        String logMsg = "startDSNDDownloadFile ret=" + ret;
        return ret;
    }

    /**
     * Pauses one task and returns the engine's result, 0 when nothing was done, or -100 if
     * anything throws. Rows already in a success, upload-success, error, paused or upload-paused
     * state are left unchanged. Otherwise control becomes 1, which resumeTask checks so that only
     * a manual resume restarts the row, and the byte rate is reset to 0. The new status is 1991
     * when the row is uploading and 193 otherwise.
     */
    public static int pauseTask(Context context, Uri uri, boolean receiveDisconnect)
    {
        int ret = 0;
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null && cursor.moveToFirst())
        {
            try
            {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String localTaskId = cursor.getString(cursor.getColumnIndex("local_trans_task_id"));

                // The early return inside try still runs the finally block, so the cursor is
                // closed on this path too.
                if (DownloadStatus.isStatusSuccess(status) || DownloadStatus.isStatusUploadSuccess(status) || DownloadStatus.isStatusError(status) || DownloadStatus.isStatusPaused(status)
                        || DownloadStatus.isStatusUploadPaused(status))
                {
                    return ret;
                }

                ContentValues values = new ContentValues();
                values.put("control", 1);
                values.put("last_second_total_bytes", 0);

                // A null type is handled like "normal": no engine call, only the row's status
                // changes.
                if (type == null || "normal".equals(type))
                {
                    values.put("status", 193);
                    if (DownloadStatus.isStatusUploading(status))
                    {
                        values.put("status", 1991);
                    }
                    else
                    {
                        values.put("status", 193);
                    }
                }
                else if ("disk".equals(type) || "normal_disk".equals(type))
                {
                    // Disk rows are always paused in FileSyncManager under the "disk" app key,
                    // whatever receiveDisconnect is.
                    ret = FileSyncManager.getInstance().pause("disk", serverPath);
                    if (DownloadStatus.isStatusUploading(status))
                    {
                        values.put("status", 1991);
                    }
                    else
                    {
                        values.put("status", 193);
                    }
                }
                else if ("disk_data".equals(type))
                {
                    ret = FileSyncManager.getInstance().pause("disk", serverPath);
                    if (DownloadStatus.isStatusUploading(status))
                    {
                        values.put("status", 1991);
                    }
                    else
                    {
                        values.put("status", 193);
                    }
                }

                // Local, dsnd and usnd transfers are paused in their engines only when
                // receiveDisconnect is true; when it is false those rows get only control and the
                // byte-rate reset, and their status stays.
                if (receiveDisconnect)
                {
                    if ("local_send".equals(type))
                    {
                        // send file
                        ret = FileSyncManager.getInstance().lsTaskPause("dsnd", localTaskId, FileSync.TASK_TYPE.SEND);
                    }
                    else if ("local_receive".equals(type))
                    {
                        // receive file
                        ret = FileSyncManager.getInstance().lsTaskPause("dsnd", localTaskId, FileSync.TASK_TYPE.RECV);
                    }
                    else if ("dsnd_file".equals(type) || "normal_dsnd".equals(type))
                    {
                        ret = FileSyncManager.getInstance().pause("dsnd", serverPath);
                    }
                    else if ("normal_usnd".equals(type) || "usnd_file".equals(type))
                    {
                        ret = FileSyncManager.getInstance().pause("usnd", serverPath);
                    }

                    // This writes the same uploading-or-not status choice as the branches above,
                    // so for disk rows it only repeats the value already put.
                    if (DownloadStatus.isStatusUploading(status))
                    {
                        values.put("status", 1991);
                    }
                    else
                    {
                        values.put("status", 193);
                    }

                }
                context.getContentResolver().update(uri, values, null, null);
            }
            catch (Exception e)
            {
                // Any exception, including a missing column, is reported as -100, and the row is
                // then not updated.
                ret = -100;
                e.printStackTrace();
                String logMsg = "pause task error=" + e.getMessage();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            String logMsg = "pause task uri=" + uri + "manual=" + receiveDisconnect + ",ret=" + ret;
        }
        else
        {
            String logMsg = "pause task error :uri=" + uri;
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Writes the same reset values that cancelTask uses when it keeps a record: status 200,
     * operation 0, visibility 0 and empty args; the type column is not touched.
     */
    public static void resetTaskState(Context context, Uri uri)
    {
        ContentValues values = new ContentValues();
        values.put("status", 200);
        values.put("operation", 0);
        values.put("visibility", 0);
        values.put("args", "");
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Stops a task in its engine unless it already succeeded, then deletes the row or resets it to
     * status 200, and optionally removes the local file at _data. It returns the engine's result,
     * 0 when no engine was called or the row is missing, or -100 on an exception.
     */
    public static int cancelTask(Context context, Uri uri, boolean deleteRecord, boolean deleteDataFile)
    {
        int ret = 0;
        Cursor cursor = null;
        String dataPath = null;
        String serverPath = null;

        cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null && cursor.moveToFirst())
        {
            try
            {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String taskId = cursor.getString(cursor.getColumnIndex("local_trans_task_id"));

                String info = "taskid=" + taskId + ",type=" + type + ",status=" + status;
                ContentValues values = new ContentValues();
                // Finished rows, whether download or upload success, skip all engine calls but are
                // still deleted or reset below.
                if (!DownloadStatus.isStatusSuccess(status) && !DownloadStatus.isStatusUploadSuccess(status))
                {
                    if (type == null || "normal".equals(type))
                    {
                        // The same ContentValues object is reused below, so when the record is
                        // kept this 194 is replaced by 200 in the later update.
                        values.put("status", 194);
                        context.getContentResolver().update(uri, values, null, null);
                    }
                    else if ("disk".equals(type) || "normal_disk".equals(type))
                    {
                        ret = FileSyncManager.getInstance().deleteTask("disk", serverPath);
                    }
                    else if ("dsnd_file".equals(type) || "normal_dsnd".equals(type))
                    {
                        ret = FileSyncManager.getInstance().deleteTask("dsnd", serverPath);
                    }
                    else if ("usnd_file".equals(type) || "normal_usnd".equals(type))
                    {
                        ret = FileSyncManager.getInstance().deleteTask("usnd", serverPath);
                    }

                    // The local types are checked in a second, separate if chain, so this test
                    // runs even after a branch above.
                    if ("local_send".equals(type))
                    {
                        // send file
                        ret = FileSyncManager.getInstance().lsTaskDelete("dsnd", taskId, FileSync.TASK_TYPE.SEND);
                    }
                    else if ("local_receive".equals(type))
                    {
                        ret = FileSyncManager.getInstance().lsTaskDelete("dsnd", taskId, FileSync.TASK_TYPE.RECV);
                    }
                }

                if (deleteRecord)
                {
                    context.getContentResolver().delete(uri, null, null);
                }
                else
                {
                    values.put("status", 200);
                    values.put("operation", 0);
                    values.put("visibility", 0);
                    values.put("args", "");
                    // turn the record back into a normal download
                    if (DownloadStatus.isNormalBasedType(type))
                    {
                        values.put("type", "normal");
                    }
                    // local_send rows are never reset here; they keep their current columns unless
                    // deleteRecord removes them.
                    if (!"local_send".equals(type))
                    {
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }

                // 删除本地缓存文件
                if (deleteDataFile && !TextUtils.isEmpty(dataPath))
                {
                    File actFile = new File(dataPath);
                    if (actFile.exists())
                    {
                        actFile.delete();
                    }
                }
                String logMsg = "cancel task uri=" + uri + ",ret = " + ret + ",task_id=" + taskId;
            }
            catch (Exception e)
            {
                String logMsg = "cancel task error=" + e.getMessage();
                e.printStackTrace();
                ret = -100;
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        else
        {
            String logMsg = "cancle task error :uri=" + uri;
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Restarts a paused or interrupted task and writes control 0, a zero byte rate and a new
     * status to its row. Upload states (upload-paused, upload-pending, uploading) restart as
     * uploads with status 1990, and other states restart as downloads with status 192. Upload
     * parameters are parsed from the row's args JSON, which pushFile wrote. It returns 0 when
     * nothing is restarted, the engine result otherwise, or -100 on an exception.
     */
    public static int resumeTask(Context context, Uri uri, boolean manual)
    {
        int ret = 0;
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null && cursor.moveToFirst())
        {
            try
            {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                int control = cursor.getInt(cursor.getColumnIndex("control"));
                String args = cursor.getString(cursor.getColumnIndex("args"));
                // Example: with manual false and control 1, which pauseTask writes, it returns 0
                // and the row is untouched; only a manual call resumes it.
                if (!manual && control == 1)
                {
                    return ret;
                }

                // Completed rows are never restarted, even on a manual call.
                if (DownloadStatus.isStatusSuccess(status) || DownloadStatus.isStatusUploadSuccess(status))
                {
                    return ret;
                }

                ContentValues values = new ContentValues();
                values.put("control", 0);
                values.put("last_second_total_bytes", 0);

                // Normal rows only get status 190 here with no engine call; resumeAllTasks starts
                // DownloadService for them instead of calling this method.
                if (type == null || "normal".equals(type))
                {
                    values.put("status", 190);
                }

                // Disk resumes reuse the row's existing server_path, title and _data, so the
                // engine carries on with the same file and not a new path.
                if ("disk".equals(type) || "normal_disk".equals(type))
                {
                    if (DownloadStatus.isStatusUploadPaused(status) || DownloadStatus.isStatusUploadPending(status) || DownloadStatus.isStatusUploading(status))
                    {
                        // upload mode
                        values.put("status", 1990);
                        ret = CloudDiskTransfer.getInstance().uploadFileNonblock(title, dataPath, serverPath, uri);
                    }
                    else
                    {
                        // download mode
                        values.put("status", 192);
                        ret = CloudDiskTransfer.getInstance().downloadFileNonblock(serverPath, title, dataPath, uri);
                    }
                }
                else if ("dsnd_file".equals(type) || "normal_dsnd".equals(type))
                {
                    if (DownloadStatus.isStatusUploadPaused(status) || DownloadStatus.isStatusUploadPending(status) || DownloadStatus.isStatusUploading(status))
                    {
                        // upload mode
                        values.put("status", 1990);
                        // If args is not valid JSON for DsndParameters the exception reaches the
                        // catch, and the update below is skipped, leaving the row unchanged.
                        DsndParameters params = DsndParameters.fromJson(args);
                        ret = MxDataTransfer.getInstance().uploadDataForDSND(dataPath, params);
                    }
                    else
                    {
                        // download mode
                        values.put("status", 192);
                        // The item is rebuilt from the row, with its label taken from the stored
                        // args text, as startDsndDownloadFile stored it.
                        ContentUriItem item = new ContentUriItem();
                        item.uri = uri;
                        item.label = args;

                        // statistics
                        CloudStatsState stats = CloudStatsState.getInstance();
                        if (stats.enabled)
                        {
                            CloudStatsRequest csr = CloudStatsFactory.getData(serverPath, 4);
                            if (csr.payload instanceof FromDeviceTypePayload)
                            {
                                ((FromDeviceTypePayload) csr.payload).fromDevice = item.label;
                                ((FromDeviceTypePayload) csr.payload).type = "file";
                                CloudStatsState.getInstance();
                            }
                        }

                        ret = MxDataTransfer.getInstance().getFileNonBlock(dataPath, serverPath, item);
                    }
                }
                else if ("normal_usnd".equals(type) || "usnd_file".equals(type))
                {
                    // Only upload states of usnd rows are restarted; a usnd row in any other state
                    // gets only control and the byte-rate reset, and ret stays 0.
                    if (DownloadStatus.isStatusUploadPaused(status) || DownloadStatus.isStatusUploadPending(status) || DownloadStatus.isStatusUploading(status))
                    {
                        // upload mode
                        values.put("status", 1990);
                        UsndParameters params = UsndParameters.fromJson(args);

                        Handler handler = new Handler(context.getMainLooper());
                        ResendManager resupdateFileMgr = ResendManager.getInstance();
                        // ResendManager.send gives no result, so ret stays 0 for usnd and
                        // local_send resumes.
                        resupdateFileMgr.send(params);
                    }
                }
                else if ("local_send".equals(type))
                {
                    // local_send rows always restart as uploads from their args, whatever their
                    // current status.
                    values.put("status", 1990);
                    UsndParameters params = UsndParameters.fromJson(args);

                    Handler handler = new Handler(context.getMainLooper());
                    ResendManager resupdateFileMgr = ResendManager.getInstance();
                    resupdateFileMgr.send(params);
                }
                else if ("local_receive".equals(type))
                {
                    // received local tasks are not restarted here
                }
                // The row is written only after the engine call returns, so an exception from the
                // engine leaves the stored status as it was.
                context.getContentResolver().update(uri, values, null, null);
            }
            catch (Exception e)
            {
                ret = -100;
                String logMsg = "resume task error=" + e.getMessage();
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            String logMsg = "resume task uri=" + uri + ",ret=" + ret;
        }
        else
        {
            String logMsg = "resume task error : uri=" + uri;
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Reuses an existing row, for example a finished download, to upload its local file to the
     * cloud disk under a new server path made from the title. If CloudUtils.checkFile returns
     * non-zero, that code is returned and the row is not changed. Otherwise the row is switched to
     * status 1990 with zeroed counters, and the upload result is returned, or -100 on an
     * exception.
     */
    public static int uploadFileToCloudDisk(Context context, Uri uri)
    {
        int ret = 0;
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor.moveToFirst())
        {
            try
            {
                // check file path
                String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                ret = CloudUtils.checkFile(dataPath);
                if (ret == 0)
                {
                    int nameIndex = cursor.getColumnIndex("title");
                    int typeIndex = cursor.getColumnIndex("type");
                    String fileName = cursor.getString(nameIndex);
                    String serverPath = CloudDiskTransfer.genServerPath(fileName);
                    String type = cursor.getString(typeIndex);

                    ContentValues values = new ContentValues();
                    values.put("control", 0);
                    values.put("server_path", serverPath);
                    values.put("status", 1990);
                    values.put("visibility", 1);
                    // The row stays in the normal-based family as "normal_disk" when it was
                    // normal-based, so cancelTask can turn it back into "normal"; any other type
                    // becomes "disk".
                    if (DownloadStatus.isNormalBasedType(type))
                    {
                        values.put("type", "normal_disk");
                    }
                    else
                    {
                        values.put("type", "disk");
                    }
                    values.put("last_second_total_bytes", 0);
                    values.put("current_bytes", 0);
                    // The row is rewritten before the upload starts, so the engine works on a row
                    // that already holds the new server_path and zeroed byte counts.
                    context.getContentResolver().update(uri, values, null, null);
                    ret = CloudDiskTransfer.getInstance().uploadFileNonblock(fileName, dataPath, serverPath, uri);
                }
                String logMsg = "uploadFileToCloudDisk ret=" + ret;
            }
            catch (Exception e)
            {
                ret = -100;
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            String logMsg = "upload file uri=" + uri;
        }
        else
        {
            String logMsg = "upload file error : such uri=" + uri;
            cursor.close();
        }
        return ret;
    }

    /**
     * Sends a row's local file to another app's service ("dsnd" or "usnd"), using
     * params.serverPath as the row's server path. The parameters, with sendStatus set to
     * "uploading", are serialized into the args column so resumeTask can parse them back later. A
     * non-zero CloudUtils.checkFile code is returned unchanged, and any exception gives -100.
     */
    public static int pushFile(Context context, String fromApp, Uri uri, final ResendParameters params)
    {
        int ret = 0;
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor.moveToFirst())
        {
            try
            {
                // check file path
                String dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                ret = CloudUtils.checkFile(dataPath);
                if (ret == 0)
                {
                    // sendStatus is set before toJson, so the stored args already show the upload
                    // as running.
                    params.sendStatus = "uploading";

                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String serverPath = params.serverPath;
                    ContentValues values = new ContentValues();

                    values.put("server_path", serverPath);
                    values.put("control", 0);
                    values.put("status", 1990);
                    values.put("current_bytes", 0);
                    values.put("last_second_total_bytes", 0);
                    values.put("description", 1990);
                    values.put("visibility", 0);
                    // The type is chosen from fromApp and from whether the row is normal-based:
                    // "dsnd" gives normal_dsnd or dsnd_file, and "usnd" gives normal_usnd or
                    // usnd_file; any other fromApp leaves type unchanged.
                    if (DownloadStatus.isNormalBasedType(type))
                    {
                        if ("dsnd".equals(fromApp))
                        {
                            values.put("type", "normal_dsnd");
                        }
                        else if ("usnd".equals(fromApp))
                        {
                            values.put("type", "normal_usnd");
                        }
                    }
                    else
                    {
                        if ("dsnd".equals(fromApp))
                        {
                            values.put("type", "dsnd_file");
                        }
                        else if ("usnd".equals(fromApp))
                        {
                            values.put("type", "usnd_file");
                        }
                    }

                    values.put("operation", 0);

                    String parmStr = params.toJson();
                    values.put("args", parmStr);

                    // The row is updated before the app check, so for an unsupported fromApp it
                    // already holds status 1990 and the new args when the exception below is
                    // thrown and turned into -100.
                    context.getContentResolver().update(uri, values, null, null);
                    if ("dsnd".equals(fromApp))
                    {
                        // params must be a DsndParameters for "dsnd" and a UsndParameters for
                        // "usnd"; a mismatch throws ClassCastException, which the catch turns into
                        // -100.
                        ret = MxDataTransfer.getInstance().uploadDataForDSND(dataPath, (DsndParameters)params);
                    }
                    else if ("usnd".equals(fromApp))
                    {
                        ret = MxDataTransfer.getInstance().uploadDataForUSND(dataPath, (UsndParameters)params);
                    }
                    else
                    {
                        throw new IllegalArgumentException("do not support app:" + fromApp);
                    }
                }
            }
            catch (Exception e)
            {
                ret = -100;
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            String logMsg = "push file uri=" + uri;
        }
        else
        {
            String logMsg = "push file error : such uri=" + uri;
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns the row's _id as an int, or -1 when the cursor is null, no row matches or reading
     * fails.
     */
    public static int getTaskLocalId(Context context, Uri uri)
    {
        int ret = -1;
        Cursor cursor = context.getContentResolver().query(uri, DbColumns.DOWNLOAD_COLUMNS, null, null, "_id");
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    ret = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return ret;
    }

    /**
     * Matches rows by local_trans_task_id, sorted by _id descending, and looks only at the newest
     * match. It returns null when that newest row has status 200, even if older rows with the same
     * task id exist. For example, rows 3 (status 192) and 7 (status 200) give null. String.valueOf
     * turns a null taskId into the text "null".
     */
    public static Uri findTaskUriByTaskId(Context context, String taskId)
    {
        Uri uri = null;
        String where = "local_trans_task_id = ?";
        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, where,
                new String[] { String.valueOf(taskId) }, "_id desc ");
        try
        {
            final int taskIdColumnId = cursor.getColumnIndex("_id");
            if (cursor.moveToFirst())
            {
                int id = cursor.getInt(taskIdColumnId);
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (status != 200)
                {
                    uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Calls DownloadInitializer.onPauseAll first, then calls pauseTask on every row that is
     * uploading or running. Because pauseTask re-reads each row, its skip rules and engine routing
     * also apply here. Exceptions stop the loop and are printed.
     */
    public static void pauseAllTasks(Context context, boolean receiveDisconnect)
    {
        DownloadInitializer.onPauseAll(context);

        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, null, null,
                "_id");
        if (cursor != null)
        {
            int taskIds = 0;
            int idColumnId = cursor.getColumnIndex("_id");
            int statusColumnId = cursor.getColumnIndex("status");
            try
            {
                while (cursor.moveToNext())
                {
                    int id = cursor.getInt(idColumnId);
                    int status = cursor.getInt(statusColumnId);
                    if (DownloadStatus.isStatusUploading(status) || DownloadStatus.isStatusRunning(status))
                    {
                        // taskIds counts the rows handed to pauseTask, not the ones that actually
                        // paused.
                        ++taskIds;
                        pauseTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), receiveDisconnect);
                    }
                }
                String logMsg = "pause all finished num=" + taskIds;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Calls DownloadInitializer.onResumeAll first, then handles every row that is upload-paused,
     * uploading, running or paused. Normal rows start DownloadService, once per matching row.
     * Other rows go through resumeTask, with receiveDisconnect passed as its manual flag, so with
     * false any row carrying control 1 stays paused.
     */
    public static void resumeAllTasks(Context context, boolean receiveDisconnect)
    {
        DownloadInitializer.onResumeAll(context);

        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, null, null,
                "_id");
        if (cursor != null)
        {
            int idColumnId = cursor.getColumnIndex("_id");
            int typeColumn = cursor.getColumnIndex("type");
            int statusColumnId = cursor.getColumnIndex("status");
            try
            {
                while (cursor.moveToNext())
                {
                    int id = cursor.getInt(idColumnId);
                    String type = cursor.getString(typeColumn);
                    int status = cursor.getInt(statusColumnId);
                    if (DownloadStatus.isStatusUploadPaused(status) || DownloadStatus.isStatusUploading(status) || DownloadStatus.isStatusRunning(status)
                            || DownloadStatus.isStatusPaused(status))
                    {
                        if (type == null || "normal".equals(type))
                        {
                            // normal downloads are handled by the download service
                            context.startService(new Intent(context, DownloadService.class));
                        }
                        else
                        {
                            resumeTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), receiveDisconnect);

                            // The notification id is the row id plus 61440; for example, row 12
                            // cancels notification 61452.
                            int notificationId = id + 61440;
                            DownloadInitializer.cancelNotification(context, notificationId);
                        }
                    }
                }
                // getCount is the total number of rows read, not the number that were resumed.
                String logMsg = "resume all finished num=" + cursor.getCount();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Removes every unfinished transfer row, skipping completed and upload-success rows and any
     * type for which isTransferType is false. Rows whose status passes isStatusKeepCache are
     * cancelled but kept, along with their files, and end at status 200; all others are cancelled
     * with both the row and the local file deleted. Notifications are refreshed after the loop,
     * and an exception ends the loop early and skips that refresh.
     */
    public static void removeAllRunningTasks(Context context)
    {
        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, null, null,
                "_id");
        if (cursor != null)
        {
            int taskIds = 0;
            try
            {
                while (cursor.moveToNext())
                {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    String str = "id=" + id + ",status=" + status + ",type=" + type + ",=" + (DownloadStatus.isStatusCompleted(status) || DownloadStatus.isStatusUploadSuccess(status))
                            + ", " + DownloadStatus.isStatusKeepCache(status);

                    //已经完成状态的任务，不去删除
                    if (DownloadStatus.isStatusCompleted(status) || DownloadStatus.isStatusUploadSuccess(status))
                    {
                        continue;
                    }
                    if (!DownloadStatus.isTransferType(type))
                    {
                        continue;
                    }
                    ++taskIds;

                    // keep the record and its cached file, only mark it as finished
                    if (DownloadStatus.isStatusKeepCache(status))
                    {
                        // The extra update is needed because cancelTask does not write the reset
                        // values for local_send rows, so this ensures status 200 and operation 0
                        // on every kept row.
                        cancelTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), false, false);
                        ContentValues values = new ContentValues();
                        values.put("status", 200);
                        values.put("operation", 0);
                        context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values, null, null);
                    }
                    else
                    {
                        // 删除记录和缓存数据
                        cancelTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), true, true);
                    }
                }
                DownloadInitializer.updateNotifications(context);
                String logMsg = "remove all running task finished num=" + taskIds;
            }
            catch (Exception e)
            {
                String logMsg = "remove all running task error:" + e.getMessage();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Works like removeAllRunningTasks but without the isTransferType filter, and treats
     * normal-based types apart. Those rows are turned back into "normal" with operation 0, and
     * their records and cached files are kept. Other unfinished rows are kept or deleted according
     * to isStatusKeepCache, as in removeAllRunningTasks.
     */
    public static void removeAllRunningTasksWithType(Context context)
    {
        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS, null, null,
                "_id");
        if (cursor != null)
        {
            try
            {
                int taskIds = 0;
                int idColumnId = cursor.getColumnIndexOrThrow("_id");
                int statusColumnId = cursor.getColumnIndexOrThrow("status");
                int typeColumnId = cursor.getColumnIndexOrThrow("type");

                while (cursor.moveToNext())
                {
                    int id = cursor.getInt(idColumnId);
                    int status = cursor.getInt(statusColumnId);
                    String type = cursor.getString(typeColumnId);
                    String str = "id=" + id + ",status=" + status + ",type=" + type + ",=" + (DownloadStatus.isStatusCompleted(status) || DownloadStatus.isStatusUploadSuccess(status))
                            + ", " + DownloadStatus.isStatusKeepCache(status);

                    if (DownloadStatus.isStatusCompleted(status) || DownloadStatus.isStatusUploadSuccess(status))
                    {
                        continue;
                    }

                    ++taskIds;
                    if (DownloadStatus.isNormalBasedType(type))
                    {
                        ContentValues values = new ContentValues();
                        // 改为普通任务，保留缓存文件。
                        values.put("type", "normal");
                        values.put("operation", 0);
                        context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values, null, null);
                        // The type has already been rewritten to "normal" by the update above
                        // before cancelTask runs, so cancelTask reads the row as a normal task.
                        if (type != null && !"normal".equals(type))
                        {
                            cancelTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), false, false);
                        }
                    }
                    else
                    {
                        // keep the record and its cached file, only mark it as finished
                        if (DownloadStatus.isStatusKeepCache(status))
                        {
                            cancelTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), false, false);
                            ContentValues values = new ContentValues();
                            values.put("status", 200);
                            values.put("operation", 0);
                            context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values, null, null);
                        }
                        else
                        {
                            // 删除记录和缓存数据
                            cancelTask(context, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), true, true);
                        }
                    }
                }
                DownloadInitializer.updateNotifications(context);
                String logMsg = "remove all running task finished num=" + taskIds;
            }
            catch (Exception e)
            {
                String logMsg = "remove all running task error:" + e.getMessage();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Does nothing unless the autoResumeTasks preference is on, and an automatic call (manual
     * false) also needs the app to be running. With a network it resumes all tasks, passing false
     * as the manual flag, so rows paused with control 1 stay paused. Without a network it pauses
     * all tasks and refreshes the notifications.
     */
    public static void resumeTasksIfAllowed(Context context, boolean manual)
    {
        BrowserPreferences pref = BrowserPreferences.getInstance();
        if (pref.autoResumeTasks)
        {
            if (manual || AppUtils.isAppRunning(context, context.getPackageName()))
            {
                if (NetworkUtils.isNetworkAvailable())
                {
                    resumeAllTasks(context, false);
                }
                else
                {
                    pauseAllTasks(context, false);
                    DownloadInitializer.updateNotifications(context);
                }
            }
        }
    }

    /**
     * Returns a cursor over the row only when object is a Uri, and null for anything else,
     * including null. The caller must close the returned cursor, and no sort order is requested.
     */
    public static Cursor queryTaskCursor(Context context, Object object)
    {
        Cursor cursor = null;
        if (object instanceof Uri)
        {
            cursor = context.getContentResolver().query((Uri) object, DbColumns.DOWNLOAD_COLUMNS, null, null, null);
        }
        return cursor;
    }

    public static void showConfirmDialog(final Activity activity, int titleResId, int msgResId)
    {
        // The positive button runs an OpenAccountClickListener bound to this activity, and the
        // negative button runs a DismissClickListener.
        new MxAlertDialog.Builder(activity).setTitle(titleResId).setMessage(msgResId).setPositiveButton(2131559082, new OpenAccountClickListener(activity))
                .setNegativeButton(2131558682, new DismissClickListener()).create().show();
    }

    /**
     * Keeps a per-user counter in preferences chosen by the current AccountManager user id. A
     * count of zero or less resets it to 0, and a positive count is added; for example, stored 3
     * plus count 2 stores 5. commit writes synchronously before the method returns.
     */
    public static void addNewCloudFileNum(Context context, int count)
    {
        AccountManager.getInstance();
        String curAccount = AccountManager.getUserId();
        SharedPreferences sp = CloudUtils.getPrefsForUser(context, curAccount);
        if (count <= 0)
        {
            sp.edit().putInt("new_cloud_file_num", 0).commit();
        }
        else
        {
            int oldCount = sp.getInt("new_cloud_file_num", 0);
            sp.edit().putInt("new_cloud_file_num", oldCount + count).commit();
        }
    }

    /**
     * Reads the same per-user counter that addNewCloudFileNum writes, with 0 when nothing is
     * stored for that user.
     */
    public static int getNewCloudFileNum(Context context)
    {
        AccountManager.getInstance();
        String curAccount = AccountManager.getUserId();
        SharedPreferences sp = CloudUtils.getPrefsForUser(context, curAccount);
        return sp.getInt("new_cloud_file_num", 0);
    }

    public static void postCloudTask(int localUnNotifyTaskNum)
    {
        // Returns right after posting; the LocalFileNumUpdater carrying the count runs later
        // through BackgroundExecutor, not on the caller's thread.
        BackgroundExecutor.getInstance().post(new LocalFileNumUpdater(localUnNotifyTaskNum));
    }

    /**
     * Reads the local file counter from the global BrowserPreferences, not from per-user
     * preferences as the cloud counter does, and returns 0 when nothing is stored.
     */
    public static int getNewLocalFileNum()
    {
        BrowserPreferences prefs = BrowserPreferences.getInstance();
        return prefs.getInt("new_local_file_num", 0);
    }
}
