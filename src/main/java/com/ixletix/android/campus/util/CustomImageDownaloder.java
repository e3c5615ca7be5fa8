package com.ixletix.android.campus.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusConfig;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader downloader for LMS images: network requests carry the session's program
 * root as Referer, as the LMS expects for its protected files. Cookies come from the process-wide
 * CookieHandler.
 */
public class CustomImageDownaloder extends BaseImageDownloader {

    public CustomImageDownaloder(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        String referer = CampusConfig.getInstance(context).getRootURL();
        if (!TextUtils.isEmpty(referer)) {
            connection.setRequestProperty("Referer", referer);
        }
        return connection;
    }
}
