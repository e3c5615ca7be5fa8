package com.ixletix.android.campus.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.placement.PlacementPortalTimelineAdapter;
import com.ixletix.android.campus.apollo.StudentDataForUUIDGrapiQLQuery;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okio.Buffer;

/** The placements' order (latest start first) and the timeline rows built from it: stage, date and whether a row opens. */
@RunWith(RobolectricTestRunner.class)
public class PlacementPortalHelperTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String placement(String name, String status, String rotation, long startFromNowMs, String street) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return "{\"__typename\":\"Placement\",\"programTrack\":\"Track of " + name + "\",\"name\":\"" + name
                + "\",\"status\":\"" + status + "\",\"rotation\":\"" + rotation + "\",\"scheduledPlacementStartDate\":\""
                + format.format(System.currentTimeMillis() + startFromNowMs) + "\",\"preferredPlacementStreet\":\""
                + street + "\"}";
    }

    @Test
    public void placementsRunLatestFirstAndOnlyConfirmedOnesInReachOpen() throws Exception {
        String json = "{\"data\":{\"accounts\":[{\"__typename\":\"Account\",\"placements\":["
                + placement("Past confirmed", "Approved", "FNP I", -400 * DAY, "1 Old Road") + ","
                + placement("Soon confirmed", "Confirmed", "FNP I", 20 * DAY, "2 Soon Road") + ","
                + placement("Soon confirmed FNP II", "Confirmed", "FNP II", 19 * DAY, "3 Soon Road") + ","
                + placement("Later confirmed", "Confirmed", "FNP I", 40 * DAY, "4 Late Road") + ","
                + placement("Placed", "Placed", "FNP I", -30 * DAY, "5 Placed Road") + ","
                + placement("Denied", "Denied", "FNP I", 300 * DAY, "6 Denied Road") + ","
                + placement("Replaced", "Replaced", "FNP I", -600 * DAY, "7 Replaced Road") + "]}]}}";
        StudentDataForUUIDGrapiQLQuery.Data data = new StudentDataForUUIDGrapiQLQuery("uuid")
                .parse(new Buffer().writeUtf8(json)).data();
        PlacementPortalHelper helper = PlacementPortalHelper.getInstance();
        helper.setData(data.accounts().get(0).fragments().studentDetails());

        List<String> names = new ArrayList<>();
        for (PlacementDetails placement : helper.getPlacements()) {
            names.add(placement.name());
        }
        assertEquals("[Denied, Later confirmed, Soon confirmed, Soon confirmed FNP II, Placed, Past confirmed, Replaced]",
                names.toString());
        // The preferred address is the latest placement's; the track is the first one received.
        assertEquals("6 Denied Road\n", helper.getPreferredAddress());
        assertEquals("Track of Past confirmed", helper.getProgramTrack());

        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<Integer> opened = new ArrayList<>();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new PlacementPortalTimelineAdapter(
                context, helper.getPlacements(), helper.getProgramTrack(), opened::add);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            row.performClick();
            rows.add(((TextView) row.findViewById(R.id.placement_status)).getText()
                    + (row.findViewById(R.id.icon_arrow).getVisibility() == View.VISIBLE ? " >" : ""));
        }
        assertEquals("[Search in Process, Confirmed, Confirmed >, Confirmed, Pending Confirmation, Confirmed >, ]",
                rows.toString());
        // Only rows with the arrow open the placement, by their position in that order.
        assertEquals("[2, 5]", opened.toString());
    }
}
