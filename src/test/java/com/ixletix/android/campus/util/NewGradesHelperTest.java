/*
 * Parses a small gradebook of rows and included records with Jackson, then checks how
 * NewGradesHelper.sortData joins each row's referenced records into one attributes object and
 * files it as graded or not graded. A row joins records by id and type. A row whose item has a
 * response score counts as graded, one without a score counts as not graded, and a row whose item
 * has no attributes, or a row with no relationships, goes in neither list. The lists grow with
 * each sortData call until clear is called.
 */
package com.ixletix.android.campus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import org.junit.Test;

public class NewGradesHelperTest {

    /**
     * Row 1 references item 1, response 11, category 21 and calculation 1-7; row 2 references only
     * item 2 and category 21; row 3 references item 3, which has no attributes; row 4 has no
     * relationships.
     */
    private static final String GRADEBOOK = "{'data': ["
            + "{'relationships': {'ap_grade_item': {'data': {'id': '1', 'type': 'ap_grade_items'}},"
            + "  'ap_grade_item_response': {'data': {'id': '11', 'type': 'ap_grade_item_responses'}},"
            + "  'ap_grade_category': {'data': {'id': '21', 'type': 'ap_grade_categories'}},"
            + "  'grade_calculation': {'data': {'id': '1-7', 'type': 'grade_book_common_grades_grade_calculations'}}}},"
            + "{'relationships': {'ap_grade_item': {'data': {'id': '2', 'type': 'ap_grade_items'}},"
            + "  'ap_grade_category': {'data': {'id': '21', 'type': 'ap_grade_categories'}}}},"
            + "{'relationships': {'ap_grade_item': {'data': {'id': '3', 'type': 'ap_grade_items'}}}},"
            + "{'id': 'no relationships'}],"
            + "'included': ["
            + "{'id': '1', 'type': 'ap_grade_items', 'attributes': {'name': 'Essay', 'full_credit_score': 20, 'item_type': 'aio'}},"
            + "{'id': '2', 'type': 'ap_grade_items', 'attributes': {'name': 'Final', 'full_credit_score': 100}},"
            + "{'id': '3', 'type': 'ap_grade_items'},"
            + "{'id': '11', 'type': 'ap_grade_item_responses', 'attributes': {'score': 15, 'feedback': 'Good'}},"
            + "{'id': '21', 'type': 'ap_grade_categories', 'attributes': {'name': 'Assignments', 'weight': 0.5}},"
            + "{'id': '1-7', 'type': 'grade_book_common_grades_grade_calculations', 'attributes': {'percent_to_date': 60}}]}";

    @Test
    public void sortDataMergesEachRowsRecordsAndSplitsScoredFromNotScored() throws Exception {
        // The fixture uses single quotes, which Jackson rejects unless ALLOW_SINGLE_QUOTES is
        // enabled.
        CourseNewGradesDTO gradebook = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true)
                .readValue(GRADEBOOK, CourseNewGradesDTO.class);
        NewGradesHelper helper = new NewGradesHelper();
        helper.sortData(gradebook);

        assertEquals(1, helper.getGraded().size());
        GradesIncludedDTO.Attributes essay = helper.getGraded().get(0).attributes;
        assertEquals("1", essay.id);
        assertEquals("Essay", essay.name);
        // The score and feedback come from response 11, the category name from category 21, and
        // the percentage from calculation 1-7, all merged onto item 1's attributes.
        assertEquals(15f, essay.score, 0);
        assertEquals("Good", essay.feedback);
        assertEquals("Assignments", essay.categoriesName);
        assertEquals(60f, essay.percentToDate, 0);
        // The item_type value aio maps to TYPE_AIO.
        assertEquals(GradesIncludedDTO.TYPE_AIO, helper.getGraded().get(0).getItemType());

        // Not scored yet; the row whose item has no attributes is left out.
        assertEquals(1, helper.getNotGraded().size());
        assertEquals("Final", helper.getNotGraded().get(0).attributes.name);
        // Final has no response record, so its score stays null, and that null is what puts it in
        // the not-graded list.
        assertNull(helper.getNotGraded().get(0).attributes.score);

        // Rows add up until cleared.
        helper.sortData(gradebook);
        // The same gradebook, sorted again, appends a second Essay instead of replacing the first,
        // so a caller must clear before loading fresh data.
        assertEquals(2, helper.getGraded().size());
        helper.clear();
        assertEquals(0, helper.getGraded().size() + helper.getNotGraded().size());
    }
}
