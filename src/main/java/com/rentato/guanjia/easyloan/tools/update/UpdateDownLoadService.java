/*
 * Started service that downloads an update package through the system DownloadManager and prompts
 * installation. onStartCommand enqueues the URL from the intent, registers a completion receiver
 * keyed to that download's id and broadcasts the start; on completion it queries the status,
 * broadcasts the outcome, opens the installer on success and stops itself. An enqueue error is
 * broadcast as a failure at once. The receiver is unregistered in onDestroy.
 */
package com.rentato.guanjia.easyloan.tools.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

/**
 * 下载更新包：用 DownloadManager 下载 extra "downloadurl" 指向的 apk。
 * 开始时发广播 "UpdateDownLoadService.start"（long download_id），结束时发 "UpdateDownLoadService.end"
 * （String download_state = success|fail），成功后打开安装界面。
 */
public class UpdateDownLoadService extends Service {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private DownloadManager downloadManager;
    /**
     * Id of the current download, -1 until enqueued; each new start replaces it, so only the
     * latest download's completion is handled.
     */
    private long downloadId = -1;
    private BroadcastReceiver completeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startDownload(intent.getStringExtra("downloadurl"));
        }
        // The system does not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    private void startDownload(String downloadUrl) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // A null or malformed URL, or one DownloadManager rejects, throws a RuntimeException
            // here and is reported as a failure.
            Uri uri = Uri.parse(downloadUrl);
            // The file keeps the URL's last path segment as its name in the public Downloads
            // folder.
            String fileName = uri.getLastPathSegment();
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(getApplicationInfo().loadLabel(getPackageManager()));
            request.setDescription("正在下载更新包");
            request.setMimeType(APK_MIME_TYPE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadId = downloadManager.enqueue(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnd("fail");
            stopSelf();
            return;
        }

        // DownloadManager broadcasts completion for every download, so the id check keeps only
        // this one.
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id == downloadId) {
                    onDownloadComplete();
                }
            }
        };
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        Intent start = new Intent("UpdateDownLoadService.start");
        start.putExtra("download_id", downloadId);
        sendBroadcast(start);
    }

    private void onDownloadComplete() {
        boolean success = false;
        // The completion broadcast also fires for failed downloads, so the status is checked
        // rather than assumed.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // An empty cursor leaves success false.
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                success = status == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        if (success) {
            sendEnd("success");
            installApk();
        } else {
            sendEnd("fail");
        }
        // Stopping leads to onDestroy, which unregisters the receiver.
        stopSelf();
    }

    private void installApk() {
        // Uses the content URI DownloadManager serves for the file; the read grant flag lets the
        // installer open it.
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, APK_MIME_TYPE);
            // NEW_TASK is required because a service has no activity task to start into.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        }
    }

    private void sendEnd(String state) {
        Intent end = new Intent("UpdateDownLoadService.end");
        end.putExtra("download_state", state);
        sendBroadcast(end);
    }

    @Override
    public void onDestroy() {
        // Null when enqueue failed, since the receiver is then never registered.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        super.onDestroy();
    }
}
