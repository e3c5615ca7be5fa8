/*
 * Builds a vertical list of label/value rows from an InformationDTO's active section map and
 * writes edited values back into it. setInformation stores the DTO and rebuilds all rows. Each row
 * is tagged with its label, which is the map key. getInformation walks the rows, matches tags
 * against the active section map and copies the current text of each matching value field into the
 * same DTO, then returns it.
 */
package com.ixletix.android.campus.view.profile;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.InformationDTO;

import java.util.Map;

public class MultiSectionInformationView extends LinearLayout {

    /**
     * The DTO being shown. getInformation changes it in place and returns this same object rather
     * than a new one.
     */
    private InformationDTO mInformationData;


    public MultiSectionInformationView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MultiSectionInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces any rows shown earlier; passing null leaves the view empty.
     */
    public void setInformation(InformationDTO information) {
        mInformationData = information;
        inflateFields();
    }

    private void inflateFields() {
        // Clearing first keeps rows from a previous DTO from surviving a second call.
        removeAllViewsInLayout();
        if (mInformationData != null) {
            // Rows appear in the map's iteration order, one per entry.
            Map<String, String> informationData = mInformationData.getActiveSectionMap();
            for (Map.Entry<String, String> entry : informationData.entrySet()) {
                addView(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns null when no DTO was set. Otherwise only rows whose tag is a key of the active map
     * are copied back, so other children are ignored.
     */
    public InformationDTO getInformation() {
        if (mInformationData == null) {
            return null;
        }
        Map<String, String> activeSectionMap = mInformationData.getActiveSectionMap();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null
                    && child.getTag() instanceof String
                    && activeSectionMap.containsKey(child.getTag())) {
                View valueView = child.findViewById(R.id.field_value);
                // Rows come from view_multi_section_information_fields, whose field_value is read
                // as a TextView; the text is stored exactly as currently shown.
                mInformationData.setValueFor((String) child.getTag(), ((TextView) valueView).getText().toString());
            }
        }
        return mInformationData;
    }

    private View addView(String label, String value) {
        // Inflated without attaching, so the row can be filled and tagged before addView. A
        // non-empty value is passed through Html.fromHtml and shown as plain text without markup;
        // an empty or null value is set as it is.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_multi_section_information_fields, this, false);
        ((TextView) v.findViewById(R.id.field_label)).setText(label);
        ((TextView) v.findViewById(R.id.field_value)).setText(!TextUtils.isEmpty(value) ? Html.fromHtml(value).toString() : value);
        // The tag is the map key that getInformation later uses to find this row.
        v.setTag(label);
        addView(v);
        return v;
    }


}
