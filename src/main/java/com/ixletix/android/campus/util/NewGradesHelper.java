/*
 * Splits a course grades response into graded and ungraded items. sortData indexes the included
 * entries by id plus type. For each data entry, it then fills a fresh GradesIncludedDTO from the
 * included entries its relationships point to, and files it by whether its score is null. The
 * process-wide instance accumulates results across sortData calls until clear() empties the index
 * and both lists.
 */
package com.ixletix.android.campus.util;

import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGradesHelper {
	private static NewGradesHelper mNewGradesHelper;

	private Map<String, GradesIncludedDTO> mIncludedData;
	private List<GradesIncludedDTO> mSortedWithGradesList;
	private List<GradesIncludedDTO> mSortedWithoutGradesList;

	public static NewGradesHelper getInstance() {
		if (mNewGradesHelper == null) {
			mNewGradesHelper = new NewGradesHelper();
		}
		return mNewGradesHelper;
	}

	public NewGradesHelper() {
		mIncludedData = new HashMap<>();
		mSortedWithGradesList = new ArrayList<>();
		mSortedWithoutGradesList = new ArrayList<>();
	}

	public void sortData(CourseNewGradesDTO courseNewGradesDTO) {
		if (courseNewGradesDTO != null && courseNewGradesDTO.data != null && courseNewGradesDTO.included != null) {
			for (GradesIncludedDTO include : courseNewGradesDTO.included) {
				if (include.attributes != null) {
					// The key joins id and type with no separator, so id "12" with type "grade"
					// gives "12grade". A later entry with the same key replaces the earlier one,
					// and entries without attributes are never indexed.
					mIncludedData.put(include.id + include.type, include);
				}
			}

			for (GradesDataDTO dataDTO : courseNewGradesDTO.data) {
				GradesDataDTO.Relationships relationships = dataDTO.relationships;
				if (relationships == null) continue;

				// Each related entry that is found is copied in via copyFrom, in the order below.
				// A relationship whose target was not indexed adds nothing.
				GradesIncludedDTO grades = new GradesIncludedDTO();

				if (relationships.apGradeItem != null && relationships.apGradeItem.data != null) {
					copyIncludedDto(relationships.apGradeItem.data, grades);
				}
				if (relationships.apGradeItemResponse != null && relationships.apGradeItemResponse.data != null) {
					copyIncludedDto(relationships.apGradeItemResponse.data, grades);
				}
				if (relationships.assignmentSubmission != null && relationships.assignmentSubmission.data != null) {
					copyIncludedDto(relationships.assignmentSubmission.data, grades);
				}
				if (relationships.apGradeCategory != null && relationships.apGradeCategory.data != null) {
					copyIncludedDto(relationships.apGradeCategory.data, grades);
				}
				if (relationships.gradeCalculation != null && relationships.gradeCalculation.data != null) {
					copyIncludedDto(relationships.gradeCalculation.data, grades);
				}

				// Items still lacking attributes, because no related entry was found, go into
				// neither list.
				if (grades.attributes != null) {
					if (grades.attributes.score == null) {
						mSortedWithoutGradesList.add(grades);
					} else {
						mSortedWithGradesList.add(grades);
					}
				}
			}
		}
	}

	public void clear() {
		mIncludedData.clear();
		mSortedWithGradesList.clear();
		mSortedWithoutGradesList.clear();
	}

	/**
	 * Returns the live list rather than a copy, so its contents change on the next sortData or
	 * clear.
	 */
	public List<GradesIncludedDTO> getGraded() {
		return mSortedWithGradesList;
	}

	public List<GradesIncludedDTO> getNotGraded() {
		return mSortedWithoutGradesList;
	}

	private void copyIncludedDto(GradesDataDTO.Data data, GradesIncludedDTO grades) {
		GradesIncludedDTO include = mIncludedData.get(data.id + data.type);
		if (include != null) {
			grades.copyFrom(include);
		}
	}
}
