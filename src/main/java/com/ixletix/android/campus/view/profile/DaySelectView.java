/*
 * A single selectable day cell that inflates its own layout holding one text view, and keeps a
 * selected flag. The flag drives the colours: white text on the theme colour when selected,
 * indicator-coloured text on the day-check background when not. XML attributes can set the initial
 * text and selection. Callers read and toggle the state through isStateSelected and
 * setStateSelected.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

public class DaySelectView extends LinearLayout {
    @BindView(R.id.text) protected TextView mText;

    /**
     * Selection state kept apart from the view's built-in selected flag; only setStateSelected
     * changes it.
     */
    private boolean mSelected;

    public DaySelectView(Context context) {
        super(context);
        init(context, null);
    }

    public DaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated with this view as parent, so its children become children of this
        // LinearLayout before binding.
        LayoutInflater.from(getContext()).inflate(R.layout.view_day_select, this);
        ButterKnife.bind(this, this);

        checkArguments(context, attrs);
    }

    /**
     * Without attributes (code-built views) the cell keeps empty text and the unselected colours
     * of the layout.
     */
    private void checkArguments(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DaySelectView);
            // The styleable index 1 supplies the text and index 0 the initial selection, which
            // defaults to false when unset.
            setText(arr.getString(1));
            setStateSelected(arr.getBoolean(0, false));
            // The TypedArray is returned to the pool once both values are read.
            arr.recycle();
        }
    }

    public boolean isStateSelected() {
        return mSelected;
    }

    /**
     * Changing the flag also recolours the text and the background, so the colours always match
     * the state.
     */
    public void setStateSelected(boolean selected) {
        mSelected = selected;
        mText.setTextColor(ContextCompat.getColor(getContext(), selected
                ? android.R.color.white
                : R.color.indicator_color));
        setBackgroundColor(ContextCompat.getColor(getContext(), selected
                ?   R.color.app_theme
                :   R.color.profile_day_check_background));
    }

    public void setText(@StringRes int text) {
        mText.setText(text);
    }

    public void setText(String text) {
        mText.setText(text);
    }

}
