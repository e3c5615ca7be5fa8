/*
 * Converts a ContactAvailability with one block of days and one block without days through
 * BasicInformationDTO. It checks the network form, the formatted summary, the conversion back to
 * the model, and the model's own JSON. Clearing with null leaves the profile with no availability
 * at all.
 */
package com.ixletix.android.campus.network.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletix.android.campus.model.profile.Availability;
import com.ixletix.android.campus.model.profile.ContactAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Availability between the editor's model (a list of days) and the profile's network form (a day string). */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityConversionTest {

    /**
     * Copies the days into a new ArrayList. With no days given, the block's list is empty, which
     * makes it a part without days.
     */
    private static Availability block(String start, String end, String... days) {
        Availability availability = new Availability();
        availability.setDays(new ArrayList<>(Arrays.asList(days)));
        availability.setTimeStart(start);
        availability.setTimeEnd(end);
        return availability;
    }

    @Test
    public void theModelBecomesTheNetworkFormAndBackLeavingOutPartsWithoutDays() throws Exception {
        ContactAvailability edited = new ContactAvailability();
        edited.setPreferredAvailability(block("1:00 PM", "3:00 PM", "TUE", "THU"));
        // No days and dash times: the part the network form leaves out.
        edited.setAdditionalAvailability(block("-", "-"));
        BasicInformationDTO profile = new BasicInformationDTO();
        profile.setAvailabilityFrom(edited);

        // The day list is joined with single spaces into one string.
        assertEquals("TUE THU", profile.contact_availability_ng[0].getPreferred()[0].getDays());
        assertNull(profile.contact_availability_ng[0].getAdditional());
        // The format takes days, start and end in that order: "%s %s-%s" gives "TUE THU 1:00
        // PM-3:00 PM".
        assertEquals("TUE THU 1:00 PM-3:00 PM", profile.getAvailabilityAsString("%s %s-%s"));

        ContactAvailability shown = profile.getConvertedContactAvailability();
        assertEquals(Arrays.asList("TUE", "THU"), shown.getPreferredAvailability().getDays());
        assertEquals("3:00 PM", shown.getPreferredAvailability().getTimeEnd());
        assertNull(shown.getAdditionalAvailability());

        // What the edit sends as contact_availability: the model's own JSON, its days a list.
        ObjectMapper json = new ObjectMapper();
        // The model's JSON still carries the empty additional block with an empty day list; only
        // the network form drops it.
        assertEquals(json.readTree("{\"preferred\":{\"days\":[\"TUE\",\"THU\"],\"time_start\":\"1:00 PM\",\"time_end\":"
                + "\"3:00 PM\"},\"additional\":{\"days\":[],\"time_start\":\"-\",\"time_end\":\"-\"}}"),
                json.readTree(edited.getContactAvailability()));

        // A null model clears the availability, and the summary then comes back null rather than
        // empty.
        profile.setAvailabilityFrom(null);
        assertFalse(profile.hasAvailability());
        assertNull(profile.getAvailabilityAsString("%s %s-%s"));
    }
}
