package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.BitmapNetworkCache;

import java.util.Locale;

/**
 * Image view for pictures stored in Kaltura (user pictures, thumbnails) or at any URL. An entry id
 * becomes a Kaltura thumbnail URL of the session's CDN; a value that is already a URL is loaded as
 * it is. When a person's picture is missing or fails, their initials are drawn instead.
 */
public class KalturaImage extends AppCompatImageView {

    /**
     * Initials fallback size when the view has not been measured yet.
     */
    private static final int DEFAULT_POSTER_SIZE_PX = 120;

    /**
     * Cache shared by the poster loaders of all image views.
     */
    private static BitmapNetworkCache sPosterCache;

    /**
     * When true, pictures and initials are shown cropped to a circle.
     */
    protected boolean circular;

    @DrawableRes
    private int mDefaultImageResId;
    @DrawableRes
    private int mErrorImageResId;

    private String mUrl;
    private ImageLoader.ImageContainer mImageContainer;

    public KalturaImage(Context context) {
        super(context);
    }

    public KalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KalturaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kaltura thumbnail URL of the entry, e.g. "{cdn}p/1/sp/100/thumbnail/entry_id/0_abc/width/50/height/50".
     * A value that already is a URL is returned unchanged; null when there is no entry or no CDN.
     * A width or height of 0 leaves that dimension to Kaltura.
     */
    public static String getImageThumbUrlBy(Context context, String entryId, int width, int height) {
        if (TextUtils.isEmpty(entryId) || "0".equals(entryId) || "null".equals(entryId)) {
            return null;
        }
        if (isUrl(entryId)) {
            return entryId;
        }
        String cdn = CampusConfig.getInstance(context).getKalturaCDN();
        if (TextUtils.isEmpty(cdn)) {
            return null;
        }
        StringBuilder url = new StringBuilder(cdn);
        if (!cdn.endsWith("/")) {
            url.append('/');
        }
        url.append("thumbnail/entry_id/").append(entryId);
        if (width > 0) {
            url.append("/width/").append(width);
        }
        if (height > 0) {
            url.append("/height/").append(height);
        }
        return url.toString();
    }

    private static boolean isUrl(String value) {
        String lower = value.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public void setDefaultImageResId(@DrawableRes int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        if (TextUtils.isEmpty(mUrl) && getDrawable() == null && defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
    }

    public void setErrorImageResId(@DrawableRes int errorImageResId) {
        mErrorImageResId = errorImageResId;
    }

    public void getImageThumbByEntryId(String entryId) {
        getImageThumbByEntryId(entryId, 0, 0);
    }

    public void getImageThumbByEntryId(String entryId, int width, int height) {
        setImageUrl(getImageThumbUrlBy(getContext(), entryId, width, height),
                CampusConfig.getInstance(getContext()).getImageLoader());
    }

    public void getImageThumbByEntryId(String entryId, int width, int height, CustomImageLoader imageLoader) {
        setImageUrl(getImageThumbUrlBy(getContext(), entryId, width, height), imageLoader);
    }

    /**
     * Shows the picture, or the initials of the poster name when there is no picture or it fails
     * to load.
     */
    public void getImageThumbByEntryIdWithPosterName(String entryId, int width, int height, String posterName) {
        String url = getImageThumbUrlBy(getContext(), entryId, width, height);
        if (TextUtils.isEmpty(url)) {
            cancelRequest();
            mUrl = null;
            setDrawable(posterName);
            return;
        }
        CampusConfig config = CampusConfig.getInstance(getContext());
        String referer = config.getRootURL();
        setImageUrl(url, new CustomImageLoader(config.getRequestQueue(), getPosterCache(), this, posterName,
                referer == null ? "" : referer));
    }

    private static synchronized BitmapNetworkCache getPosterCache() {
        if (sPosterCache == null) {
            sPosterCache = new BitmapNetworkCache();
        }
        return sPosterCache;
    }

    /**
     * Loads the URL with the loader; an empty URL shows the default image. A CustomImageLoader
     * delivers the result to its own view itself.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        cancelRequest();
        mUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (mDefaultImageResId != 0) {
                setImageResource(mDefaultImageResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        if (mDefaultImageResId != 0) {
            setImageResource(mDefaultImageResId);
        }
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null && TextUtils.equals(response.getRequestUrl(), mUrl)) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageResId != 0) {
                    setImageResource(mErrorImageResId);
                }
            }
        });
    }

    private void cancelRequest() {
        if (mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (circular && bitmap != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            drawable.setCircular(true);
            setImageDrawable(drawable);
        } else {
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws the initials of the name ("Jane Doe" gives "JD") in white on the app colour.
     */
    public void setDrawable(String poster) {
        int size = Math.max(getWidth(), getHeight());
        if (size <= 0) {
            size = DEFAULT_POSTER_SIZE_PX;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(ContextCompat.getColor(getContext(), R.color.app_theme));
        if (circular) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, background);
        } else {
            canvas.drawRect(0, 0, size, size, background);
        }

        String initials = getInitials(poster);
        if (!initials.isEmpty()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(0xFFFFFFFF);
            text.setTextSize(size * 0.4f);
            text.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            text.getTextBounds(initials, 0, initials.length(), bounds);
            canvas.drawText(initials, size / 2f, size / 2f + bounds.height() / 2f, text);
        }
        super.setImageBitmap(bitmap);
    }

    private static String getInitials(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        for (String part : name.trim().split("\\s+")) {
            if (!part.isEmpty() && initials.length() < 2) {
                initials.appendCodePoint(Character.toUpperCase(part.codePointAt(0)));
            }
        }
        return initials.toString();
    }
}
