/*
 * Draws a small circular progress indicator with a label below it. The disc is filled in the
 * progress colour on a white background, and a white wedge is drawn over the unfinished share, so
 * only the completed sector and a thin rim stay coloured. Callers set the percentage and an item
 * count, and each setter invalidates the view so onDraw runs again with the new values. The label
 * shows either the percentage or a rounded done/total count, depending on the mode flag.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.util.FontHelper;

/**
 * Extension of View that draws progress bar
 */
public class RoundProgressView extends View {

    /**
     * Keys under which onSaveInstanceState stores the percent and the wrapped superclass state in
     * one Bundle.
     */
    private static final String INSTANCE_STATE = "saved_instance",
            INSTANCE_PROGRESS = "progress";
    private Paint mSpinner;
    private int mRadius = 0;
    private int mOffset;
    private int mPercent = 0;
    private int mNumber = 0;
    private Paint mPaint;
    private RectF mRect;
    private Paint mText;
    private boolean isInPercentMode = false;

    public RoundProgressView(Context context) {
        super(context);
        init();
    }

    public RoundProgressView(Context context, AttributeSet set) {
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

    /**
     * Switches the label to the "N %" form and gives the label and the disc the same colour;
     * nothing is invalidated here, so the change shows on the next draw.
     */
    public void setPercentMode() {
        isInPercentMode = true;
        mText.setColor(ContextCompat.getColor(getContext(),R.color.percentage_view_color));
        mPaint.setColor(ContextCompat.getColor(getContext(),R.color.percentage_view_color));
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Pixel sizes are truncated to int: a 10dp radius and a 2dp offset drive all of onDraw's
        // geometry.
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        mOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        mSpinner = new Paint();
        mSpinner.setStyle(Paint.Style.FILL);
        mSpinner.setColor(Color.WHITE);
        mSpinner.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff006900);
        mPaint.setAntiAlias(true);

        mRect = new RectF();

        mText = new Paint();
        mText.setTextSize(getResources().getDimension(R.dimen.main_text_size_small));
        FontHelper.setCustomFont(mText,"proxima_nova_light.ttf",getContext());
        mText.setColor(ContextCompat.getColor(getContext(),R.color.course_name_text));
        mText.setAntiAlias(true);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // fix the center to take padding into account
        int centre_left = getPaddingLeft();
        // Baseline sits under the disc: 3*10dp + 3*2dp = 36dp, while the disc ends at 22dp.
        int text_y = mRadius*3 + mOffset*3;

        // Despite the name this is the disc's left edge: paddingLeft plus 6dp.
        int centerX = centre_left + mOffset*3;

        // fill the background
        canvas.drawPaint(mSpinner);

        // the background circle
        mRect.set(centerX, mOffset, centerX + mRadius * 2, mOffset + mRadius * 2);
        canvas.drawOval(mRect, mPaint);

        // the arc - need to remove the horizontal/vertical lines
        mRect.set(centerX + mOffset, mOffset*2, centerX + 2*mRadius - mOffset, mRadius * 2); // need to shift by level thickness to show part of bg
        // The white wedge starts where progress ends and sweeps the remainder: at 25 it starts at
        // 0° (three o'clock) and sweeps 270° back to the top, leaving the top-right quarter
        // coloured.
        canvas.drawArc(mRect, 3.6f*mPercent-90, 360-3.6f*mPercent, true, mSpinner);

        // the text
        String text;
        if (isInPercentMode) {
            text = Integer.toString(mPercent) + " %";
        } else {
           // Done count is rounded from the percent: 40% of 7 gives 2.8, so the text is "3/7".
           text = Integer.toString(Math.round(mPercent*(float)mNumber/100)) + "/" + Integer.toString(mNumber);
        }
        // x works out to mRadius + 3*mOffset (16dp), the disc's middle when paddingLeft is zero.
        canvas.drawText(text, mRadius*2/2 + mOffset*3, text_y, mText);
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
            // Any state that is not the Bundle built by onSaveInstanceState goes straight to the
            // superclass.
            super.onRestoreInstanceState(state);
            return;
        }

        // Restores the percent first, then unwraps the superclass state from the same Bundle.
        setPercent(((Bundle) state).getInt(INSTANCE_PROGRESS));
        state = ((Bundle) state).getParcelable(INSTANCE_STATE);
        super.onRestoreInstanceState(state);
    }
}
