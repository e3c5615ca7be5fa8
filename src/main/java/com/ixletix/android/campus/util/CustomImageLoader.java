package com.ixletix.android.campus.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class CustomImageLoader extends ImageLoader {
    private String poster;
    private ImageView view;
    private String referer;
    private OnCustomImageLoaderListener mOnCustomImageLoaderListener;

    /**
     * success is true only when a non-null bitmap was put on the view; every other outcome reports
     * null and false.
     */
    public interface OnCustomImageLoaderListener {
        void onResult(Bitmap bitmap, boolean success);
    }

    /**
     * A new instance is made per request and keeps the listener set at that moment, so calling
     * setOnCustomImageLoaderListener later does not reach requests already started.
     */
    private class CustomImageListener implements ImageListener {
        private ImageView view;
        private int defaultImageResId;
        private int errorImageResId;
        private OnCustomImageLoaderListener mOnCustomImageLoaderListener;

        CustomImageListener(ImageView view, int defaultImageResId, int errorImageResId,
                            OnCustomImageLoaderListener listener) {
            this.defaultImageResId = defaultImageResId;
            this.errorImageResId = errorImageResId;
            this.view = view;
            this.mOnCustomImageLoaderListener = listener;
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Volley can also call this at once with a null bitmap while the download is pending.
            // The ids passed in by this class are always 0, so in that case nothing is shown and
            // the listener is not called.
            if (response.getBitmap() != null) {
                view.setImageBitmap(response.getBitmap());
                if (mOnCustomImageLoaderListener != null) {
                    mOnCustomImageLoaderListener.onResult(response.getBitmap(), true);
                }
            } else if (defaultImageResId != 0) {
                view.setImageResource(defaultImageResId);
                if (mOnCustomImageLoaderListener != null) {
                    mOnCustomImageLoaderListener.onResult(null, false);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The poster is used only when one was given and the bound view is a KalturaImage. The
            // listener is told of the failure either way.
            if (!TextUtils.isEmpty(poster) && view instanceof KalturaImage) {
                ((KalturaImage)view).setDrawable(poster);
            } else if (errorImageResId != 0) {
                view.setImageResource(errorImageResId);
            }
            if (mOnCustomImageLoaderListener != null) {
                mOnCustomImageLoaderListener.onResult(null, false);
            }
        }
    }

    /**
     * With this constructor poster stays null, so a failed load falls back only to
     * errorImageResId.
     */
    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, ImageView view,
                             String referer) {
        super(queue, imageCache);
        this.view = view;
        this.referer = referer;
    }

    public CustomImageLoader(RequestQueue queue, ImageCache imageCache, ImageView view,
                             String poster, String referer) {
        super(queue, imageCache);
        this.poster = poster;
        this.view = view;
        this.referer = referer;
    }

    /**
     * set the code for adding a listener
     *
     * @param listener on result listener
     */
    public void setOnCustomImageLoaderListener(OnCustomImageLoaderListener listener) {
        mOnCustomImageLoaderListener = listener;
    }

    private CustomImageListener getCustomImageListener(ImageView view, int defaultImageResId,
                                                       int errorImageResId){
        return new CustomImageListener(view, defaultImageResId, errorImageResId,
                mOnCustomImageLoaderListener);
    }

    /**
     * Loads the image into the bound view; the given listener is replaced by the internal one.
     *
     * @param requestUrl The URL of the image to be loaded.
     */
    @Override
    public ImageContainer get(String requestUrl, ImageListener listener) {
        // The caller's listener is ignored. The result always goes to the view given at
        // construction, with no default or error image.
        return super.get(requestUrl, getCustomImageListener(view,0,0));
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener,
                              int maxWidth, int maxHeight) {
        return super.get(requestUrl, imageListener, maxWidth, maxHeight);
    }

    /**
     * Loads the image into the bound view; the given listener is replaced by the internal one.
     * @param requestUrl The URL of the image to be loaded.
     * @param maxWidth  If nonzero, the image will be decoded to bounds no
     * larger than this width.  If set to zero (and maxHeight is zero),
     * the image will be decoded at its natural size.
     * @param maxHeight If nonzero, the image will be decoded to bounds no
     * larger than this height.  If set to zero (and maxWidth is zero),
     * the image will be decoded at its natural size.
     * @param scaleType  The ImageViews ScaleType used to calculate the needed image size.
     * @return A container object that contains all of the properties of the request, as well as
     *     the currently available image (default if remote is not loaded).
     */
    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener,
                              int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // As in the two-argument get, the passed listener is replaced, and the result goes to the
        // bound view with default and error ids of 0.
        return super.get(requestUrl, getCustomImageListener(view,0,0), maxWidth, maxHeight, scaleType);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, final String cacheKey) {
        // Decoded as RGB_565: two bytes per pixel instead of four and no alpha channel, so
        // transparent areas are not kept.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // cacheKey links this response back to the loader's cache entry and to every
                // request waiting on the same URL and size.
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        }){
            @Override
            public Map<String, String>  getHeaders() throws AuthFailureError {
                // A new map on every call with only the Referer header, so no other headers are
                // added here.
                Map<String,String> params = new HashMap<>();
                params.put("Referer", referer);
                return params;
            }
        };
    }
}
