package com.ixletix.android.campus;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Arrays;

/**
 * The system's download manager answers queries as a device's does: the newest download first, with its type (the
 * request's, else the server's, which {@link Device} keeps on the request as it fetches it). Robolectric's lists the
 * oldest first with no type. Registered for every run in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class Downloads extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        long[] ids = Shadow.<ShadowQuery>extract(query).getIds();
        MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI,
                DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_MEDIA_TYPE});
        for (long id = getRequestCount() - 1; id >= 0; id--) {
            DownloadManager.Request request = getRequest(id);
            if (request != null && (ids == null || Arrays.stream(ids).anyMatch(Long.valueOf(id)::equals))) {
                ShadowRequest shown = shadowOf(request);
                rows.addRow(new Object[] {id, shown.getStatus(), 0, shown.getUri(), shown.getDestination(),
                        shown.getTitle(), shown.getMimeType()});
            }
        }
        return rows;
    }
}
