/*
 * Shows the progress of a DownloadManager download in a dialog that cannot be cancelled.
 * updateViews starts a Timer that queries the download's row on a background thread and posts the
 * byte counts to the UI thread. There, updateProgress formats megabyte figures and a percentage.
 * At 100% polling stops, and 500 ms later the dialog closes and the host activity finishes. onStop
 * also stops polling. The views come from onCreate, so the dialog must be shown before updateViews
 * posts any progress.
 */
package com.rentato.guanjia.easyloan.tools.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateDownloadDialog extends Dialog {
    private TextView tv_download;
    private ProgressBar pb_download;
    private Activity activity;

    public UpdateDownloadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public UpdateDownloadDialog(Activity activity) {
        super(activity, R.style.dialog_contact);
        this.activity = activity;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Back key and outside touch cannot close the dialog; only the 100% path or the host
        // closes it.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_download);
        init();
    }

    private void init() {
        tv_download = (TextView) findViewById(R.id.tv_download);
        pb_download = (ProgressBar) findViewById(R.id.pb_download);
    }

    private Timer myTimer;

    /**
     * Converts bytes to megabytes rounded half-up to two places, and the percentage is truncated
     * from the float ratio. For 5242880 of 10485760 bytes, the text reads 50% (5.00MB/10.00MB).
     */
    private void updateProgress(int bytes_downloaded,int bytes_total){
        // BigDecimal(float) keeps the float's exact binary value, so the rounding happens only in
        // setScale, for display.
        BigDecimal b1 = new BigDecimal(bytes_downloaded/1024f/1024f);
        BigDecimal b2 = new BigDecimal(bytes_total/1024f/1024f);
        String downloaded=b1.setScale(2,BigDecimal.ROUND_HALF_UP)+"MB";
        String total=b2.setScale(2,BigDecimal.ROUND_HALF_UP)+"MB";
        int dl_progress = (int) (b1.floatValue() * 100 / b2.floatValue());

        // Only exactly 100 ends the download view. The activity finishes 500 ms later so that the
        // last progress text can be seen.
        if(dl_progress==100){
            tv_download.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancel();
                    activity.finish();
                }
            },500);
            // Stops further polls at once, while closing the dialog is still delayed.
            myTimer.cancel();
        }


        tv_download.setText("开始下载" + dl_progress + "%(" + downloaded+
                            "/" + total + ")");
        pb_download.setProgress(dl_progress);
    }

    /**
     * Polls immediately and then every 10 ms, until 100% is reached or the dialog stops.
     */
    public void updateViews(final long downlaodId) {
        myTimer= new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downlaodId);
                // The query runs on the Timer thread, so the database work stays off the UI
                // thread.
                DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                final Cursor cursor = dm.query(q);
                // With no row (the download was removed) there is nothing to show this time.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                // The values are read before the cursor is closed, and are copied into finals for
                // the UI-thread Runnable.
                final int bytes_downloaded = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                final int bytes_total = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                cursor.close();
                // The views may only be changed on the UI thread, so the update is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(bytes_downloaded,bytes_total);
                    }
                });
            }

        },0,10);
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed, also when the download ends before 100%: polling stops.
        if (myTimer != null) {
            // Null if updateViews was never called.
            myTimer.cancel();
        }
        super.onStop();
    }

}
