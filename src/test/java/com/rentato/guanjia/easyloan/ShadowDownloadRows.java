package com.rentato.guanjia.easyloan;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The host's download rows: Robolectric's cursor reads its byte counts as long only, where Android's rows give
 * them to getInt too (UpdateDownloadDialog reads them so). The rows are Android's own MatrixCursor, filled from
 * the requests that AppDriver downloads.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadRows extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
            if (getRequest(id) != null) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(getRequest(id));
                rows.addRow(new Object[]{id, request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
            }
        }
        return rows;
    }
}
