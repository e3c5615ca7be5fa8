/*
 * A Toolbar that inflates its own title view, subtitle view and button container into itself and
 * offers setters to fill and toggle them. Title and subtitle start hidden, and each setter shows
 * its view only for non-empty text or a non-zero resource id. Buttons go into one shared
 * container. Later calls look them up there by view id to hide, enable, swap an image or update a
 * notification counter, so callers must give each button the id they later pass in.
 */
package com.ixletix.android.campus.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;

import java.util.List;

public class CustomToolbar extends Toolbar {

    /**
     * Parent of every button added through addButton; all id lookups below search only this
     * container, not the whole toolbar.
     */
    @BindView(R.id.controls_container)
    protected ViewGroup mControlsContainer;

    @BindView(R.id.title)
    protected CustomTextView mTitleView;

    @BindView(R.id.subtitle)
    protected CustomTextView mSubtitleView;

    /**
     * Because inflate is called with this toolbar as root and attached, it returns the root, so
     * this field ends up referring to the toolbar itself.
     */
    private ViewGroup mCustomViewContainer;

    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come before ButterKnife.bind, since the bound ids exist only in the
        // inflated layout; binding first would fail to find them.
        mCustomViewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_custom_view, this);
        ButterKnife.bind(this);

        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(GONE);
    }

    public void addButton(@NonNull View buttonView){
        mControlsContainer.addView(buttonView);
    }

    public void addButton(@NonNull View buttonView, ViewGroup.LayoutParams layoutParams){
        mControlsContainer.addView(buttonView, layoutParams);
    }

    /**
     * A zero id hides the title, but setText still runs with it first, so zero has to be an id
     * that setText accepts.
     */
    public void setTitle(int titleRes) {
        mTitleView.setText(titleRes);
        mTitleView.setVisibility(titleRes == 0? GONE: VISIBLE);
    }

    /**
     * Both null and "" count as empty for TextUtils.isEmpty and hide the title; any other string,
     * even whitespace, shows it.
     */
    public void setTitle(@NonNull String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title)? GONE: VISIBLE);
    }

    /**
     * The value goes straight to setTextColor, so it must be a resolved color int, not a color
     * resource id.
     */
    public void setTitleColor(int res) {
        mTitleView.setTextColor(res);
    }

    @SuppressWarnings("deprecation")
    public void setTextStyle(int styleRes) {
        // From API 23 (Marshmallow) setTextAppearance takes only the style, and the older form
        // that takes a Context is deprecated. The same style is applied to both title and
        // subtitle.
        if (Build.VERSION.SDK_INT >= 23) {
            mTitleView.setTextAppearance(styleRes);
            mSubtitleView.setTextAppearance(styleRes);
        }else {
            mTitleView.setTextAppearance(getContext(), styleRes);
            mSubtitleView.setTextAppearance(getContext(), styleRes);
        }
    }

    public void setSubtitle(int subtitleRes) {
        mSubtitleView.setText(subtitleRes);
        mSubtitleView.setVisibility(subtitleRes == 0? GONE: VISIBLE);
    }

    public void setSubtitle(@NonNull String subtitle) {
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle)? GONE: VISIBLE);
    }

    /**
     * Showing the container also makes every child visible again, which undoes any per-id hiding
     * done by hideControls(List). Hiding the container leaves the children's own visibility
     * unchanged.
     */
    public void hideControls(boolean hide) {
        mControlsContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (!hide){
            for (int i = 0; i < mControlsContainer.getChildCount(); i++) {
                mControlsContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ids that match no view in the container are skipped. A null or empty list does nothing; this
     * overload never makes a view visible again.
     */
    public void hideControls(@Nullable List<Integer> ids) {
        if (ids == null || ids.size() == 0){
            return;
        }

        for (Integer id: ids) {
            View v = mControlsContainer.findViewById(id);
            if (v != null){
                v.setVisibility(View.GONE);
            }
        }
    }

    public void disableControls(int id, boolean state) {
        View v = mControlsContainer.findViewById(id);
        if (v != null) {
            v.setEnabled(state);
        }
    }

    /**
     * The view with the given id must contain a child with id R.id.image that is an ImageView, or
     * the cast fails.
     */
    public void changeDrawableIfExists(int imageId, int id) {
        View v = mControlsContainer.findViewById(id);
        if (v != null) {
            ((ImageView)v.findViewById(R.id.image)).setImageResource(imageId);
        }
    }

    /**
     * The notifications button must contain a TextView with id R.id.text. The count is always
     * written, but the counter is visible only for counts above zero, so 0 or a negative count
     * hides it.
     */
    public void changeNotificationsCount(int count) {
        View v = mControlsContainer.findViewById(R.id.toolbar_navigation_notifications);
        if (v != null) {
            TextView counter = (TextView) v.findViewById(R.id.text);
            counter.setText(String.valueOf(count));
            if (count > 0) {
                counter.setVisibility(View.VISIBLE);
            }else {
                counter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes every added button, so later id lookups find nothing and become no-ops until buttons
     * are added again.
     */
    public void removeControls() {
        mControlsContainer.removeAllViews();
    }
}
