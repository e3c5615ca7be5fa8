/*
 * Holds one student's placement data in an app-wide singleton and turns it into display strings,
 * colors and resource ids for the placement portal screens. setData stores the StudentDetails, and
 * getPlacements rebuilds a sorted list of placement details from it on every call. Most other
 * getters index into that sorted list by position, so the positions passed in must come from the
 * same ordering. Missing pieces mostly come back as empty strings or null, but an index out of
 * range still fails. TimelineStatus maps server status labels to a smaller set of display states.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.apollo.fragment.FacultyAdvisorDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;
import com.ixletix.android.campus.model.login.PlacementSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacementPortalHelper {

    /**
     * Created eagerly, so every caller reads and writes the same data field.
     */
    private static final PlacementPortalHelper mInstance = new PlacementPortalHelper();

    /**
     * Source for every getter; until setData is called the placement getters see an empty list.
     */
    private StudentDetails data;

    /**
     * Sorts by start-date string in descending order, because the second argument is compared
     * against the first: with start strings "b" and "a", the placement starting "b" comes first.
     * Strings equal apart from case fall back to a case-sensitive comparison, also reversed.
     */
    private static Comparator<PlacementDetails> ORDER = (placement1, placement2) -> {
        String string1 = placement1.scheduledPlacementStartDate();
        String string2 = placement2.scheduledPlacementStartDate();
        int res = String.CASE_INSENSITIVE_ORDER.compare(string2, string1);
        if (res == 0) {
            res = string2.compareTo(string1);
        }
        return res;
    };

    public static PlacementPortalHelper getInstance() {
        return mInstance;
    }

    private PlacementPortalHelper() {

    }

    public void setData(StudentDetails dt) {
        data = dt;
    }

    /**
     * Returns a new list on each call, so callers that call it several times pay for a rebuild and
     * a sort each time, and changes to the returned list do not touch the stored data. The list is
     * empty when no data or no placements were set.
     */
    public List<PlacementDetails> getPlacements() {
        List<PlacementDetails> list = new ArrayList<>();
        if (data != null) {
            List<StudentDetails.Placement> placements = data.placements();
            if (placements != null) {
                for (StudentDetails.Placement placement : placements) {
                    list.add(placement.fragments().placementDetails());
                }
                if (!list.isEmpty()) {
                    // sort list of placements
                    Collections.sort(list, ORDER);
                }
            }
        }
        return list;
    }

    /**
     * placement must be a valid index, since there is no empty-list guard here and get throws on
     * an empty list. Returns null when the placement has no faculty advisor.
     */
    private FacultyAdvisorDetails getFacultyAdvisor(int placement) {
        PlacementDetails pl = getPlacements().get(placement);
        return pl != null && pl.facultyAdvisor() != null ?
                pl.facultyAdvisor().fragments().facultyAdvisorDetails() : null;
    }

    /**
     * Builds the name line, the street line, then city, state and zip on one line: with every part
     * present and the name included, parts N, A, C, S, Z give "N\nA\nC, S, Z". A null site gives
     * an empty string, and a null part is skipped together with its separator.
     */
    public String getSiteAddress(SitesDetails site, boolean includeName) {
        if (site == null) {
            return "";
        }
        StringBuilder result = new StringBuilder("");
        if (includeName) {
            result.append(site.name()).append("\n");
        }
        if (site.address() != null) {
            result.append(site.address()).append("\n");
        }
        if (site.city() != null) {
            result.append(site.city()).append(", ");
        }
        if (site.state() != null) {
            result.append(site.state()).append(", ");
        }
        if (site.zip() != null) {
            result.append(site.zip());
        }

        return result.toString();
    }

    public String getSupervisorName(int placementPos, int supervisorPos) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placementPos, supervisorPos);
        if (supervisor != null) {
            result = supervisor.name();
        }
        return result;
    }

    /**
     * supervisorPos 0, 1 and 2 select supervisor1, supervisor2 and supervisor3; any other value,
     * or an empty slot, gives null. placementPos must be in range because the list is not checked
     * here.
     */
    private SupervisorDetails getSupervisor(int placementPos, int supervisorPos) {
        switch (supervisorPos) {
            case 0: {
                return getPlacements().get(placementPos).supervisor1() != null ?
                        getPlacements().get(placementPos).supervisor1().fragments().supervisorDetails() : null;
            }
            case 1: {
                return getPlacements().get(placementPos).supervisor2() != null ?
                        getPlacements().get(placementPos).supervisor2().fragments().supervisorDetails() : null;
            }
            case 2: {
                return getPlacements().get(placementPos).supervisor3() != null ?
                        getPlacements().get(placementPos).supervisor3().fragments().supervisorDetails() : null;
            }
        }
        return null;
    }

    public String getSupervisorCredentials(int placementPos, int supervisorPos) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placementPos, supervisorPos);
        if (supervisor != null) {
            result = supervisor.credentials();
        }
        return result;
    }

    public String getSupervisorPhone(int placementPos, int supervisorPos) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placementPos, supervisorPos);
        if (supervisor != null) {
            result = supervisor.phone();
        }
        return result;
    }

    public String getSupervisorEmail(int placementPos, int supervisorPos) {
        String result = "";
        SupervisorDetails supervisor = getSupervisor(placementPos, supervisorPos);
        if (supervisor != null) {
            result = supervisor.email();
        }
        return result;
    }

    /**
     * Empty string when there are no placements or the placement has no specialist; otherwise
     * reads the value through the specialist's details fragment.
     */
    public String getSpecialistName(int placementPos) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPos);
        return specialist == null ? "" : specialist.fragments().placementSpecialistDetails().name();
    }

    public String getSpecialistEmail(int placementPos) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPos);
        return specialist == null ? "" : specialist.fragments().placementSpecialistDetails().email();
    }

    public String getSpecialistPhone(int placementPos) {
        PlacementDetails.PlacementSpecialist specialist = getPlacementSpecialist(placementPos);
        return specialist == null ? "" : specialist.fragments().placementSpecialistDetails().phone();
    }

    /**
     * Guards only against an empty list; a non-empty list still needs placementPos in range.
     */
    private PlacementDetails.PlacementSpecialist getPlacementSpecialist(int placementPos) {
        return getPlacements().isEmpty() ? null : getPlacements().get(placementPos)
                .placementSpecialist();
    }

    /**
     * Gives the empty string both when there is no advisor and when the advisor's name is null.
     */
    public String getAdvisorName(int placementPos) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPos);
        return advisor != null && advisor.name() != null ? advisor.name() : "";
    }

    public String getAdvisorEmail(int placementPos) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPos);
        return advisor != null && advisor.email() != null ? advisor.email() : "";
    }

    public String getAdvisorPhone(int placementPos) {
        FacultyAdvisorDetails advisor = getFacultyAdvisor(placementPos);
        return advisor != null && advisor.phone() != null ? advisor.phone() : "";
    }

    public String getSiteLink(SitesDetails site) {
        return site.website();
    }

    /**
     * site indexes the compacted list from getPlacementSites, so when site2 is absent, index 1
     * refers to site3. Returns null when there are no placements or the placement has no sites.
     */
    public SitesDetails getSite(int pos, int site) {
        List<SitesDetails> list = getPlacementSites(pos);
        return list != null && !list.isEmpty() ? getPlacementSites(pos).get(site) : null;
    }

    /**
     * Collects site1, site2 and site3 in that order and skips null slots, so the list holds zero
     * to three entries; with no placements it returns an empty list, not null.
     */
    private List<SitesDetails> getPlacementSites(int pos) {
        if (getPlacements().isEmpty()) {
            return new ArrayList<>();
        }
        PlacementDetails pl = getPlacements().get(pos);
        List<SitesDetails> sites = new ArrayList<>();
        if (pl.site1() != null) {
            sites.add(pl.site1().fragments().sitesDetails());
        }
        if (pl.site2() != null) {
            sites.add(pl.site2().fragments().sitesDetails());
        }
        if (pl.site3() != null) {
            sites.add(pl.site3().fragments().sitesDetails());
        }
        return sites;
    }

    public String getPlacementTitle(int pos) {
        return getPlacements().isEmpty() ? "" : getPlacements().get(pos).name();
    }

    /**
     * getPlacementSites never returns null, so the result is just the number of non-null sites,
     * from 0 to 3.
     */
    public int getPlacementSitesCount(int pos) {
        int result = 0;
        if (getPlacementSites(pos) != null) {
            result = getPlacementSites(pos).size();
        }
        return result;
    }

    /**
     * Uses index 0 of the sorted list, the placement with the greatest start-date string, and
     * joins its street, city, state and zip in the same layout as getSiteAddress.
     */
    public String getPreferredAddress() {
        if (getPlacements().isEmpty()) {
            return "";
        }
        else {
            PlacementDetails dt = getPlacements().get(0);
            StringBuilder result = new StringBuilder("");
            if (dt.preferredPlacementStreet() != null) {
                result.append(dt.preferredPlacementStreet()).append("\n");
            }
            if (dt.preferredPlacementCity() != null) {
                result.append(dt.preferredPlacementCity()).append(", ");
            }
            if (dt.preferredPlacementState() != null) {
                result.append(dt.preferredPlacementState()).append(", ");
            }
            if (dt.preferredPlacementZip() != null) {
                result.append(dt.preferredPlacementZip());
            }
            return result.toString();
        }
    }

    /**
     * Prefers the support contact from the campus configuration and falls back to the bundled
     * string resource when none is configured.
     */
    public String getSupportEmail(Context context) {
        PlacementSupport support = CampusConfig.getInstance(context).getPlacementSupport();
        return support != null ? support.getEmail() : context.getString(R.string.placement_support_email);
    }

    /**
     * Unlike the email, the phone has no resource fallback, so it is empty when no support contact
     * is configured.
     */
    public String getSupportPhone(Context context) {
        PlacementSupport support = CampusConfig.getInstance(context).getPlacementSupport();
        return support != null ? support.getPhone() : "";
    }

    public String getStaticMapUrl(String address) {
        return Utils.getStaticMapUrl(address);
    }

    /**
     * Reads the first placement in the order the server returned them, not in the sorted order
     * used by getPreferredAddress, so with several placements the two can describe different
     * placements.
     */
    public String getProgramTrack() {
        String result = "";
        if (data != null && data.placements() != null && !data.placements().isEmpty()) {
            result = data.placements().get(0).programTrack();
        }
        return result;
    }

    /**
     * Accepts any object but formats only strings, converting from the "yyyy-MM-dd HH:mm:ss"
     * pattern to a full-month-name pattern; any other input, including null, yields an empty
     * string.
     */
    public static String formatDate(Object dateString) {
        String formatDate = "";
        if (dateString instanceof String) {
            formatDate = DateUtils.getFormattedDateTime((String) dateString,
                    "yyyy-MM-dd HH:mm:ss", "MMMM d, yyyy");
        }
        return formatDate;
    }

    public enum TimelineStatus {
        UNDEFINED,
        NOT_STARTED,
        PLACEMENT_IN_PROCESS,
        PRECEPTOR_AGREED,
        FACULTY_REVIEWING,
        DENIED,
        APPROVED,
        NO_LONGER_NEEDED,
        REPLACED;

        /**
         * Keys are exact server labels matched case-sensitively, and several labels share one
         * state: both "Approved" and "Confirmed" map to APPROVED. No label maps to UNDEFINED.
         */
        private static Map<String, TimelineStatus> namesMap = new HashMap<>(3);

        static {
            namesMap.put("Not Started", NOT_STARTED);
            namesMap.put("Placement in Process", PLACEMENT_IN_PROCESS);
            namesMap.put("Preceptor Agreed", PRECEPTOR_AGREED);
            namesMap.put("Placed", PRECEPTOR_AGREED);
            namesMap.put("GU Reviewing", FACULTY_REVIEWING);
            namesMap.put("SC Reviewing", FACULTY_REVIEWING);
            namesMap.put("SC Approved", FACULTY_REVIEWING);
            namesMap.put("Faculty Reviewing", FACULTY_REVIEWING);
            namesMap.put("Faculty Approved", FACULTY_REVIEWING);
            namesMap.put("Denied", DENIED);
            namesMap.put("Approved", APPROVED);
            namesMap.put("Confirmed", APPROVED);
            namesMap.put("No Longer Needed", NO_LONGER_NEEDED);
            namesMap.put("Replaced", REPLACED);
        }

        /**
         * Returns null for any label not in the map, including one that differs only in case; the
         * helpers below treat null as a blank or neutral status.
         */
        public static TimelineStatus forValue(String value) {
            return namesMap.get(value);
        }

        /**
         * Groups the states into four captions, and DENIED shows the same caption as a search
         * still in process. UNDEFINED, NO_LONGER_NEEDED, REPLACED and null all give the empty
         * string.
         */
        public static String getStringName(TimelineStatus status) {
            if (status == null) {
                return "";
            }
            switch (status) {
                case NOT_STARTED: {
                    return "Pending Search";
                }
                case PLACEMENT_IN_PROCESS:
                case DENIED: {
                    return "Search in Process";
                }
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING: {
                    return "Pending Confirmation";
                }
                case APPROVED: {
                    return "Confirmed";
                }
            }
            return "";
        }

        /**
         * Uses the same four groups as getStringName; null gives white, while the states outside
         * those groups give black.
         */
        public static int getStatusNameColor(TimelineStatus status) {
            if (status == null) {
                return Color.WHITE;
            }
            switch (status) {
                case NOT_STARTED: {
                    return Color.parseColor("#e00000");
                }
                case PLACEMENT_IN_PROCESS:
                case DENIED: {
                    return Color.parseColor("#b8860b");
                }
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING: {
                    return Color.parseColor("#5d995d");
                }
                case APPROVED: {
                    return Color.parseColor("#1676D4");
                }
            }
            return Color.BLACK;
        }

        /**
         * Returns 0, which is not a valid resource id, for null and for the states outside the
         * four groups, so callers must check the value before resolving it.
         */
        public static @StringRes int getStatusHelpTextResId(TimelineStatus status) {
            if (status == null) {
                return 0;
            }
            switch (status) {
                case NOT_STARTED: {
                    return R.string.placement_portal_pending_search;
                }
                case PLACEMENT_IN_PROCESS:
                case DENIED: {
                    return R.string.placement_portal_search_in_process;
                }
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING: {
                    return R.string.placement_portal_pending_confirmation;
                }
                case APPROVED: {
                    return R.string.placement_portal_confirmed;
                }
            }
            return 0;
        }

        /**
         * Here NOT_STARTED shares the clock icon with the in-process states, although its caption,
         * color and help text stand alone; null and the ungrouped states give 0.
         */
        public static @DrawableRes
        int getStatusIconResId(TimelineStatus status) {
            if (status == null) {
                return 0;
            }
            switch (status) {
                case NOT_STARTED:
                case PLACEMENT_IN_PROCESS:
                case DENIED: {
                    return R.drawable.ic_clock;
                }
                case PRECEPTOR_AGREED:
                case FACULTY_REVIEWING: {
                    return R.drawable.ic_timeline_location;
                }
                case APPROVED: {
                    return R.drawable.ic_check;
                }
            }
            return 0;
        }
    }
}
