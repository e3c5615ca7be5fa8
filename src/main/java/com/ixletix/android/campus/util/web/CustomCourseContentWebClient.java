package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CustomCourseContentWebClient extends CourseContentWebClient {

    private Context mContext;

    /**
     * Passed to FileUtils.getRootPath together with the user id to locate the offline files of one
     * course unit.
     */
    private int mModuleId, mCourseId, mUnitId;

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback) {

        super(callback);

        mContext = context;
    }

    public CustomCourseContentWebClient(Context context, CourseContentWebClientCallback callback, boolean shouldDelayPageDisplay, int moduleId, int unitId, int courseId) {

        super(callback, shouldDelayPageDisplay);

        mContext = context;

        mModuleId = moduleId;

        mCourseId = courseId;

        mUnitId = unitId;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean result = true;

        // Video links are handed to the player activity and are not loaded in the WebView; result
        // stays true.
        if (url.endsWith(".mp4")) {

            ViewUtils.startActivityAnim(mContext, VideoPlayerActivityAutoBundle.builder(url).build(mContext));
        } else {
            // Any dot in the URL, such as in the host name, makes it a download candidate;
            // offline, such URLs are consumed by returning true so the WebView does not try to
            // load them.
            if (url.contains(".")) {
                if (!Utils.isOnline(mContext)) {
                    return result;
                }

                FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, mContext, url);

                if (fileDownloadHandler.canResolveFileUrl()) {
                    // The current load is stopped before the download starts so the WebView does
                    // not also navigate to the file URL.
                    view.stopLoading();
                    fileDownloadHandler.load();
                    return result;
                }
            }
            // The base client returns true on every path, so this method always consumes the
            // navigation.
            result = super.shouldOverrideUrlLoading(view, url);
        }

        return result;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        WebResourceResponse webResourceResponse;

        if (Utils.isOnline(mContext)) {

            webResourceResponse = super.shouldInterceptRequest(view, url);
        } else {

            // Offline, only two kinds of request are served from disk: http URLs containing
            // entry_id, and other URLs whose FileUtils.extractRawFilename result contains "?";
            // everything else gets the default handling.
            if (url.startsWith("http")) {
                if (url.contains("entry_id")) {
                    String newURL=getLocalFileURL(url);
                    if (newURL != null) {
                        try {
                            webResourceResponse= new WebResourceResponse(getMimeType(newURL), "UTF-8", new BufferedInputStream(new FileInputStream(new File(newURL).getAbsoluteFile())));
                        } catch (FileNotFoundException e) {
                            CampusLogger.logE(CustomCourseContentWebClient.class.getSimpleName(), e.getMessage());
                            webResourceResponse = super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        webResourceResponse = super.shouldInterceptRequest(view, url);
                    }
                }else{
                    webResourceResponse = super.shouldInterceptRequest(view, url);
                }

            }else if(FileUtils.extractRawFilename(url).contains("?") &&!url.contains("callback=jQuery")){
                // Only the last path segment is replaced, with FileUtils.extractFilename of the
                // URL, and the local file at that URL is served; a missing file falls back to
                // default handling. jQuery callback requests are left as they are.
                url=url.substring(0,url.lastIndexOf("/"))+"/"+FileUtils.extractFilename(url);
                try {
                    webResourceResponse = new WebResourceResponse(getMimeType(url), "UTF-8", new BufferedInputStream(new FileInputStream(new File(Uri.parse(url).getPath()).getAbsoluteFile())));
                } catch (FileNotFoundException e) {
                    CampusLogger.logE(CustomCourseContentWebClient.class.getSimpleName(), e.getMessage());
                    webResourceResponse = super.shouldInterceptRequest(view, url);
                }
            }else {
                webResourceResponse = super.shouldInterceptRequest(view, url);
            }

        }

        return webResourceResponse;
    }

    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private String getLocalFileURL(String url){
        List<String> urlParts = Arrays.asList(url.split("/"));
        if (urlParts.size() != 0) {
            int index = urlParts.indexOf("entry_id");
            if (index >=0 && index + 1 < urlParts.size()) {
                String path = FileUtils.getRootPath(mContext, com.ixletix.android.campus.CampusConfig.getInstance(mContext).getUserId(), mModuleId, mUnitId, mCourseId);
                String localPath = path+"/"+urlParts.get(index+1)+"/"+urlParts.get(urlParts.size() - 1);
                url = isInsideDirectory(new File(path), new File(localPath)) ? localPath : null;
            }

        }
        return url;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links, and requires the file path
     * to start with the base plus a separator, so "/root/ab" is not taken as inside "/root/a". Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
