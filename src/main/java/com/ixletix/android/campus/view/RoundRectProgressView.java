/*
 * Draws a rounded-rectangle outline whose progress-coloured part grows clockwise from the top,
 * with the remainder in grey. The item count is centred inside, or a checkmark image is drawn at
 * exactly 100. Each onDraw builds a fresh offscreen bitmap through setupMask, draws a wide white
 * arc and a MULTIPLY-blended grey outline into it, and composites that over the full coloured
 * outline before dropping the bitmap references. The checkmark is decoded on demand, using larger
 * sample sizes after out-of-memory errors.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.FontHelper;

/**
 * Extension of View that draws progress bar
 */
public class RoundRectProgressView extends View {

    private static final String TAG = RoundRectProgressView.class.getName();

    private static final String INSTANCE_STATE = "saved_instance",
            INSTANCE_PROGRESS = "progress";
    private Paint mSpinner;
    private int mRadius = 0;
    private int mOffset;
    private int mPercent = 0;
    private int mNumber = 0;
    /**
     * mPaint strokes the full progress outline, and mConturPaint strokes the 1dp grey outline.
     */
    private Paint mPaint, mConturPaint;
    private RectF mRect;
    private Paint mText;
    /**
     * These three fields are only valid during one onDraw call; they are nulled at its end.
     */
    private Canvas mTempCanvas;
    private Bitmap mBitmapSource;
    private Bitmap mTempBitmap;

    public RoundRectProgressView(Context context) {
        super(context);
        init();
    }

    public RoundRectProgressView(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public void setPercent(int percent) {
        this.mPercent = percent;
        invalidate();
    }

    public void setNumber(int number) {
        this.mNumber = number;
        invalidate();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        mOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        // 2.5dp truncated to whole pixels; this is the progress stroke width and, times ten, the
        // masking arc's width.
        int offSetSpinner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, dm);

        mSpinner = new Paint();
        mSpinner.setStyle(Paint.Style.STROKE);
        mSpinner.setColor(Color.WHITE);
        // The arc is ten times wider than the coloured outline, so it fully hides that outline
        // along the unfinished sweep.
        mSpinner.setStrokeWidth(offSetSpinner * 10);
        mSpinner.setAntiAlias(true);

        mConturPaint = new Paint();
        mConturPaint.setStyle(Paint.Style.STROKE);
        mConturPaint.setStrokeWidth(mOffset);
        mConturPaint.setColor(0xffcccccc);
        mConturPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xff006900);
        mPaint.setStrokeWidth(offSetSpinner);
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        mText = new Paint();
        mText.setTextSize(getResources().getDimension(R.dimen.main_text_size_minus_minus));
        FontHelper.setCustomFont(mText,"proxima_nova_semibold.ttf",getContext());
        mText.setColor(ContextCompat.getColor(getContext(),R.color.course_name_text));
        mText.setAntiAlias(true);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setupMask(canvas);

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();

        // Inset by the 1dp mOffset so the outline stroke lies inside the view; left, right and
        // bottom also honour padding.
        mRect.set(mOffset + left, mOffset, right - mOffset, bottom - mOffset);
        if (mPercent > 0) {
            // With MULTIPLY the result alpha is the source alpha times the destination alpha, so
            // the grey outline survives only where the white arc was already drawn.
            setupXfermode(mConturPaint);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            // Same angle math as the circular view: at 25 the arc starts at 0° and covers 270°,
            // leaving the top-right quarter of the outline coloured.
            mTempCanvas.drawArc(mRect, mPercent * 3.6f - 90, 360 - 3.6f * mPercent, false, mSpinner);
            mTempCanvas.drawRoundRect(mRect, mRadius, mRadius, mConturPaint);

            // Compositing the offscreen bitmap covers the coloured outline with white plus grey
            // along the unfinished part.
            canvas.drawBitmap(mTempBitmap, 0, 0, null);
        } else {
            // The paint keeps its xfermode between draws, so it is cleared here; otherwise a plain
            // grey outline on the view canvas would be blended.
            clearXfermode(mConturPaint);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mConturPaint);
        }
        final int cx = canvas.getWidth() / 2;
        // Subtracting half of (descent + ascent) centres the glyphs vertically: with ascent -12
        // and descent 4 the baseline moves 4px below the middle, plus half of mOffset.
        final int cy = (int) (canvas.getHeight() / 2 - ((mText.descent() + mText.ascent()) / 2)) + mOffset/2;

        if (mPercent != 100) {
           canvas.drawText(Integer.toString(mNumber), cx, cy, mText);
        } else {
            // The checkmark is scaled into the outline rectangle.
            canvas.drawBitmap(getCheckMark(), null, mRect, mPaint);
        }

        // Clear
        mTempCanvas = null;
        // mBitmapSource is dropped as well, so getCheckMark decodes the image again on the next
        // draw that needs it.
        mBitmapSource = null;
        mTempBitmap = null;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt(INSTANCE_PROGRESS, mPercent);
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Restore
        if(!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        setPercent(((Bundle) state).getInt(INSTANCE_PROGRESS));
        state = ((Bundle) state).getParcelable(INSTANCE_STATE);
        super.onRestoreInstanceState(state);
    }

    /**
     * Allocates an ARGB_8888 bitmap the size of the canvas and wraps it in mTempCanvas; onDraw
     * calls it first because the previous draw nulled both fields.
     */
    private void setupMask(Canvas canvas) {
        mTempBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        mTempCanvas = new Canvas(mTempBitmap);

        invalidate();
    }

    private void setupXfermode(Paint paint) {
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

        paint.setXfermode(xfermode);
    }

    private void clearXfermode(Paint paint) {
        paint.setXfermode(null);
    }

    private Bitmap getCheckMark() {
        // Decodes lazily, and only when no bitmap is cached.
        if (mBitmapSource == null)
            mBitmapSource = decodeResource(getResources(), R.drawable.checkmark);

        return mBitmapSource;
    }

    // Retries decoding with a growing sample size while memory runs out
    private Bitmap decodeResource(Resources resources, int imagesResId) {

        Bitmap bitmapDecoded = null;
        BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
        // Starting at 1 means the first attempt decodes at full resolution.
        optionsBitmap.inSampleSize = 1;

        // Tries sample sizes 1 through 32 in steps of one; if every attempt runs out of memory,
        // the loop ends and null is returned.
        while (optionsBitmap.inSampleSize <= 32) {
            try {
                bitmapDecoded = BitmapFactoryInstrumentation.decodeResource(resources, imagesResId,
                        optionsBitmap);
                CampusLogger.log(TAG, "Decoded successfully for sampleSize " + optionsBitmap.inSampleSize);
                break;

            } catch (OutOfMemoryError outOfMemoryError) {
                CampusLogger.logE(TAG, "outOfMemoryError while reading file for sampleSize "
                        + optionsBitmap.inSampleSize +" retrying with higher value");
                // A larger sample size decodes fewer pixels: at 2 each dimension is roughly
                // halved.
                optionsBitmap.inSampleSize++;
            }
        }
        return bitmapDecoded;
    }
}
