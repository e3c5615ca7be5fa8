/*
 * Shows the details of one gradebook entry, taken by position from either the graded or the
 * not-graded list held by NewGradesHelper, and fills the name, publication date, score and
 * feedback views from it. The entry's item type then decides which single request starts: type 1
 * runs an all-in-one request and then a files request, type 0 a live-session request, and type 2 a
 * response request. Each callback fills its own section and hides the loading popup. HTML text is
 * shown by replacing the TextView with a web view in the same parent. Tapping a file row runs a
 * further request that turns the file's API URL into a file URL for FileDownloadHandler.
 */
package com.ixletix.android.campus.navigation.activity.courses;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NewGradesFilesAdapter;
import com.ixletix.android.campus.analytics.AnalyticsManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesAioIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFileUrlDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesFilesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesLiveSessionDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesResponseIncludedDTO;
import com.ixletix.android.campus.ui.base.activity.BaseActivity;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.util.NewGradesHelper;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.ExpandedLinearLayout;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseNewGradesDetailsActivity extends BaseActivity {

    /**
     * Also passed to CustomLinearLayoutManager when the files list is set up.
     */
    public static final String TAG = "CourseNewGradesDetailsActivity";

    /**
     * Index into the list chosen by isGraded; it is filled from the launch arguments in onCreate
     * before the lookup.
     */
    @AutoBundleField
    protected int mGradesPosition;

    /**
     * Picks the list that mGradesPosition indexes: true for NewGradesHelper's graded list, false
     * for its not-graded list.
     */
    @AutoBundleField
    protected boolean isGraded;

    @BindView(R.id.name)
    protected TextView mNameTextView;

    @BindView(R.id.last_published)
    protected TextView mLastPublishedTextView;

    @BindView(R.id.credit)
    protected TextView mCreditTextView;

    @BindView(R.id.score_layout)
    protected LinearLayout mScoreLayout;

    @BindView(R.id.score)
    protected TextView mScoreTextView;

    @BindView(R.id.score_percent)
    protected TextView mScorePercentTextView;

    @BindView(R.id.score_full)
    protected TextView mScoreFullTextView;

    @BindView(R.id.faculty_feedback)
    protected TextView mFacultyFeedbackTextView;

    @BindView(R.id.faculty_feedback_empty)
    protected TextView mFacultyFeedbackEmptyTextView;

    @BindView(R.id.individual_feedback)
    protected TextView mIndividualFeedbackTextView;

    @BindView(R.id.individual_feedback_empty)
    protected TextView mIndividualFeedbackEmptyTextView;

    @BindView(R.id.files_layout)
    protected LinearLayout mFilesLayout;

    @BindView(R.id.no_files)
    protected TextView mNoFilesTextView;

    @BindView(R.id.files_recycler)
    protected RecyclerView mFilesRecycler;

    @BindView(R.id.group_arrow)
    protected ImageView mGroupArrowImageView;

    @BindView(R.id.individual_arrow)
    protected ImageView mIndividualArrowImageView;

    @BindView(R.id.student_response)
    protected TextView mStudentResponseTextView;

    @BindView(R.id.student_response_empty)
    protected TextView mStudentResponseEmptyTextView;

    @BindView(R.id.resubmit_layout)
    protected LinearLayout mResubmitLayout;

    @BindView(R.id.group_content)
    protected ExpandedLinearLayout mGroupContentLayout;

    @BindView(R.id.individual_content)
    protected ExpandedLinearLayout mIndividualContentLayout;

    @BindView(R.id.group_click_layout)
    protected RelativeLayout mGroupClickLayout;

    @BindView(R.id.individual_layout)
    protected LinearLayout mIndividualLayout;

    @BindView(R.id.student_response_layout)
    protected LinearLayout mStudentResponseLayout;

    @BindView(R.id.live_session_layout)
    protected LinearLayout mLiveSessionLayout;

    @BindView(R.id.live_session_time)
    protected TextView mLiveSessionTime;

    @BindView(R.id.live_session_date)
    protected TextView mLiveSessionDate;

    @BindView(R.id.live_session_attendance)
    protected TextView mLiveSessionAttendance;

    @BindView(R.id.upload_date)
    protected TextView mUploadDateTextView;

    /**
     * The entry being shown. It is set once in onCreate, and every request method reads its
     * attributes.id.
     */
    private GradesIncludedDTO mGradesIncludedDTO;

    /**
     * Included file records keyed by the concatenation of id and type. sortFilesData fills it and
     * copyIncludedDto reads it to resolve each file relationship.
     */
    private Map<String, GradesFilesIncludedDTO> mIncludedFilesData = new HashMap<>();
    /**
     * Rows given to NewGradesFilesAdapter, in the order of the response's data array; the row
     * click position indexes this same list.
     */
    private List<GradesFilesIncludedDTO> mSortedFilesList = new ArrayList<>();
    /**
     * Copied from the entry in initView and read later by processFeedback, which runs inside
     * request callbacks.
     */
    private boolean isGroupGradeble;

    /**
     * Keeps at most two fraction digits and drops trailing zeros, so 7.5 shows as "7.5", 8.0 as
     * "8" and 2.3456 as "2.35".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_grades_details);
        ButterKnife.bind(this);
        // Fills the @AutoBundleField fields mGradesPosition and isGraded; the list lookup below
        // reads both, so this call must come first.
        AutoBundle.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        setNavigationIcon(R.drawable.icon_toolbar_navigation_back_light);

        if (isGraded) {
            // A position at or past the list size would make get throw IndexOutOfBoundsException,
            // so the screen closes instead; for example, position 3 in a list of 3 entries
            // finishes.
            if (mGradesPosition >= NewGradesHelper.getInstance().getGraded().size()) {
                finish();
                return;
            }
            mGradesIncludedDTO = NewGradesHelper.getInstance().getGraded().get(mGradesPosition);
        } else {
            if (mGradesPosition >= NewGradesHelper.getInstance().getNotGraded().size()) {
                finish();
                return;
            }
            mGradesIncludedDTO = NewGradesHelper.getInstance().getNotGraded().get(mGradesPosition);
        }

        initView();
    }

    @Override
    public void setEmptyView(String text) {
        //not required
    }

    /**
     * Left empty because the data comes from the shared list and from the type-specific requests
     * that initView starts.
     */
    @Override
    protected void loadData() {
        //not required
    }

    /**
     * Toggles the group feedback section; the arrow icon follows through the listener set in
     * initView.
     */
    @OnClick(R.id.group_click_layout)
    protected void onGroupClick() {
        if (mGroupContentLayout.isExpanded()) {
            mGroupContentLayout.collapse();
        } else {
            mGroupContentLayout.expand();
        }
    }

    @OnClick(R.id.individual_layout)
    protected void onIndividualClick() {
        if (mIndividualContentLayout.isExpanded()) {
            mIndividualContentLayout.collapse();
        } else {
            mIndividualContentLayout.expand();
        }
    }

    /**
     * Fills the header from the entry and then starts the type-specific request. A missing entry
     * or missing attributes closes the screen.
     */
    private void initView() {
        if (mGradesIncludedDTO != null && mGradesIncludedDTO.attributes != null) {
            int gradesType = mGradesIncludedDTO.getItemType();
            AnalyticsManager.GradeBookViewed(gradesType);
            GradesIncludedDTO.Attributes attributes = mGradesIncludedDTO.attributes;
            mNameTextView.setText(attributes.name);

            if (attributes.published) {
                // If formatting the publication time throws, the line is hidden rather than left
                // half-filled.
                try {
                    String date = DateUtils.getGradesTime(attributes.publishedUpdatedAt);
                    mLastPublishedTextView.setText(getString(R.string.grades_last_published, date));
                } catch (Exception e) {
                    mLastPublishedTextView.setVisibility(View.GONE);
                }
            } else {
                mLastPublishedTextView.setVisibility(View.GONE);
            }

            // Credit/no-credit entries show a label instead of numbers: any score above zero shows
            // the credit text, and a null or zero score shows the no-credit text.
            if (attributes.creditNoCredit) {
                mCreditTextView.setVisibility(View.VISIBLE);
                mScoreLayout.setVisibility(View.GONE);
                if (attributes.score != null && attributes.score > 0) {
                    mCreditTextView.setText(getString(R.string.grades_credit));
                } else {
                    mCreditTextView.setText(getString(R.string.grades_no_credit));
                }
            } else {
                // The full-score suffix is set before the null check and hidden again below when
                // no score exists.
                mScoreFullTextView.setText(" / " + mDecimalFormat.format(attributes.fullCreditScore));
                if (attributes.score == null) {
                    // With no score, a dash takes the number's place and both the percent and the
                    // full-score texts are hidden.
                    mScoreTextView.setText("—");
                    mScorePercentTextView.setVisibility(View.GONE);
                    mScoreFullTextView.setVisibility(View.GONE);
                } else {
                    mScoreTextView.setText(mDecimalFormat.format(attributes.score));
                    // Score as a share of full credit, times 100; it is shown with the same
                    // two-decimal format plus a percent sign.
                    float percent = attributes.score / attributes.fullCreditScore * 100;
                    mScorePercentTextView.setText(mDecimalFormat.format(percent) + "%");
                }
            }

            isGroupGradeble = attributes.isGroupGradeble;
            // For entries that are not group-graded, faculty feedback comes straight from the
            // entry and the group toggle row is hidden. Group-graded entries get their feedback
            // from the later request through processFeedback.
            if (!isGroupGradeble) {
                if (!TextUtils.isEmpty(attributes.feedback)) {
                    mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);
                    // HTML feedback is rendered by a web view that takes the TextView's place in
                    // its parent.
                    if (NativeContentUtils.isContainsHtml(attributes.feedback)) {
                        replaceTextViewWithWebView(mFacultyFeedbackTextView, attributes.feedback);
                    } else {
                        mFacultyFeedbackTextView.setText(attributes.feedback);
                        mFacultyFeedbackTextView.setVisibility(View.VISIBLE);
                    }
                }
                mGroupClickLayout.setVisibility(View.GONE);
            }

            // Type 1 is an assignment and type 0 a live session. Type 2 loads feedback through the
            // response request, and any other type starts no request.
            if (gradesType == 1) {   //Assignment
                loadStudentResponse();
            } else if (gradesType == 0) { //Live session
                loadLiveSessionDetails();
            } else if (gradesType == 2) {
                loadFeedback();
            }
            // Both listeners swap the arrow between up and down as their section expands or
            // collapses.
            mGroupContentLayout.setOnStateChangedListener(isExpanded -> mGroupArrowImageView.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
            mIndividualContentLayout.setOnStateChangedListener(isExpanded -> mIndividualArrowImageView.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
        } else {
            finish();
        }
    }

    /**
     * Fetches the responses for this entry and passes them to sortResponseData. On failure
     * sortResponseData receives null, which leaves the views as initView set them.
     */
    private void loadFeedback() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesResponseRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesResponseDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesResponseDTO result) {
                        sortResponseData(result);
                        hideLoadingBar();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ex.printStackTrace();
                        sortResponseData(null);
                    }
                });
    }

    /**
     * Assignment path: the AIO result, or null on failure, fills the response and feedback.
     * loadFiles then runs in both cases, and the popup shown here stays up until loadFiles's
     * callback hides it.
     */
    private void loadStudentResponse() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesAIORequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesAioDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesAioDTO result) {
                        sortAioData(result);
                        loadFiles();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ex.printStackTrace();
                        sortAioData(null);
                        loadFiles();
                    }
                });
    }

    /**
     * Shows no popup of its own; it runs after loadStudentResponse and hides that popup on both
     * success and failure.
     */
    private void loadFiles() {
        CampusConfig.getInstance(this).getNewGradesFilesRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesFilesDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesFilesDTO result) {
                        sortFilesData(result);
                        hideLoadingBar();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ex.printStackTrace();
                        sortFilesData(null);
                        hideLoadingBar();
                    }
                });
    }

    /**
     * On failure only the popup is hidden; the live-session layout keeps the visibility it was
     * inflated with.
     */
    private void loadLiveSessionDetails() {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesLiveSessionRequest(mGradesIncludedDTO.attributes.id,
                new ActivityHandledDataRequestCallback<GradesLiveSessionDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesLiveSessionDTO result) {
                        sortLiveSessionData(result);
                        hideLoadingBar();
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ex.printStackTrace();
                        hideLoadingBar();
                    }
                });
    }

    /**
     * Collects feedback from included items of type "ap_grade_item_responses", split into group
     * and individual by isGroupResponse. When several items of one kind appear, the last one wins.
     * A null or empty included list leaves every view unchanged.
     */
    private void sortResponseData(GradesResponseDTO sortedData) {
        if (mFilesRecycler != null) {

            if (sortedData != null && sortedData.included != null && !sortedData.included.isEmpty()) {
                String groupFeedback = "", individualFeedback = "";

                for (GradesResponseIncludedDTO item : sortedData.included) {
                    if (item.type.equals("ap_grade_item_responses") && item.attributes != null) {
                        if (item.attributes.isGroupResponse()) {
                            groupFeedback = item.attributes.feedback;
                        } else {
                            individualFeedback = item.attributes.feedback;
                        }
                    }
                }
                processFeedback(groupFeedback, individualFeedback);
            }
        }
    }

    /**
     * Only the first "moodle_assignment_submissions" item supplies the student's text and the
     * resubmit state; isHasStudentResponse makes later ones skip that branch. Feedback items are
     * gathered as in sortResponseData. With no included data, the response text is hidden and its
     * layout shown, and processFeedback is not called.
     */
    private void sortAioData(GradesAioDTO aioData) {
        if (mFilesRecycler != null) {
            if (aioData != null && aioData.included != null && !aioData.included.isEmpty()) {
                boolean isHasStudentResponse = false;
                String groupFeedback = "", individualFeedback = "";

                for (GradesAioIncludedDTO item : aioData.included) {
                    if (item.type.equals("moodle_assignment_submissions") && !isHasStudentResponse) {//studentResponse
                        isHasStudentResponse = true;
                        // Empty student text hides the text view and leaves the empty-state view
                        // as it was.
                        if (TextUtils.isEmpty(item.attributes.studentText)) {
                            mStudentResponseTextView.setVisibility(View.GONE);
                        } else {
                            if (NativeContentUtils.isContainsHtml(item.attributes.studentText)) {
                                replaceTextViewWithWebView(mStudentResponseTextView, item.attributes.studentText);
                                mStudentResponseEmptyTextView.setVisibility(View.GONE);
                            } else {
                                mStudentResponseTextView.setText(item.attributes.studentText);
                                mStudentResponseEmptyTextView.setVisibility(View.GONE);
                            }
                        }
                        // A submission in state "review" shows the resubmit layout; other states
                        // leave that layout as inflated.
                        if (item.attributes.submissionState.equals("review")) {
                            mResubmitLayout.setVisibility(View.VISIBLE);
                        }
                        continue;
                    }
                    if (item.type.equals("ap_grade_item_responses") && item.attributes != null) {
                        if (item.attributes.isGroupResponse()) {
                            groupFeedback = item.attributes.feedback;
                        } else {
                            individualFeedback = item.attributes.feedback;
                        }
                    }
                }
                processFeedback(groupFeedback, individualFeedback);

                // The payload had data but no submission item, so only the response text is
                // hidden.
                if (!isHasStudentResponse) {
                    mStudentResponseTextView.setVisibility(View.GONE);
                }
            } else {
                mStudentResponseTextView.setVisibility(View.GONE);
                mStudentResponseLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * For entries that are not group-graded, this only reveals the student response layout and
     * ignores both arguments. For group-graded entries, non-empty group feedback fills the faculty
     * view, while empty group feedback reveals the student response layout instead. Non-empty
     * individual feedback fills the individual view, and the individual section is shown either
     * way.
     */
    private void processFeedback(String groupFeedback, String individualFeedback) {
        if (!isGroupGradeble) {
            mStudentResponseLayout.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(groupFeedback)) {
                mFacultyFeedbackEmptyTextView.setVisibility(View.GONE);
                mFacultyFeedbackTextView.setVisibility(View.VISIBLE);
                if (NativeContentUtils.isContainsHtml(groupFeedback)) {
                    replaceTextViewWithWebView(mFacultyFeedbackTextView, groupFeedback);
                } else {
                    mFacultyFeedbackTextView.setText(groupFeedback);
                }
            } else {
                mStudentResponseLayout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(individualFeedback)) {
                mIndividualFeedbackEmptyTextView.setVisibility(View.GONE);
                mIndividualFeedbackTextView.setVisibility(View.VISIBLE);
                if (NativeContentUtils.isContainsHtml(individualFeedback)) {
                    replaceTextViewWithWebView(mIndividualFeedbackTextView, individualFeedback);
                } else {
                    mIndividualFeedbackTextView.setText(individualFeedback);
                }
            }
            mIndividualLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The web view is added with addView(child), which appends it as the parent's last child
     * rather than at the TextView's old index.
     */
    private void replaceTextViewWithWebView(TextView textView, String html) {
        ViewGroup parent = (ViewGroup) textView.getParent();
        parent.removeView(textView);
        parent.addView(NativeContentUtils.getWebViewWithContent(this,
                NativeContentUtils.getNativeContentHtmlText(html), true));
    }

    /**
     * Builds the file rows by first indexing the included records by id plus type, then resolving
     * each data item through its file and tiiFile relationships. A null payload, data or included
     * list hides the list and upload date but still shows the files section, so its no-files text
     * remains.
     */
    private void sortFilesData(GradesFilesDTO filesData) {
        if (mFilesRecycler != null) {

            if (filesData == null || filesData.data == null || filesData.included == null) {
                mFilesRecycler.setVisibility(View.GONE);
                mUploadDateTextView.setVisibility(View.GONE);
                mFilesLayout.setVisibility(View.VISIBLE);
                return;
            }

            //preparing included data map for search file attributes
            for (GradesFilesIncludedDTO item : filesData.included) {
                if (item.attributes != null) {
                    // The key is plain concatenation: id "12" with type "files" gives "12files".
                    // copyIncludedDto builds the same key from a relationship's data.
                    mIncludedFilesData.put(item.id + item.type, item);
                }
            }

            for (GradesFilesDataDTO item : filesData.data) {
                GradesFilesDataDTO.Relationships rel = item.relationships;
                if (rel != null) {
                    // A fresh record for each data item, so each row carries its own
                    // notificationCount.
                    GradesFilesIncludedDTO fileDTO = new GradesFilesIncludedDTO();

                    if (rel.file != null && rel.file.data != null) {
                        copyIncludedDto(rel.file.data, fileDTO);
                    }
                    // When both relationships are present, copyFrom runs with the tiiFile record
                    // after the file record.
                    if (rel.tiiFile != null && rel.tiiFile.data != null) {
                        copyIncludedDto(rel.tiiFile.data, fileDTO);
                    }
                    // A record that still has no attributes after the copies is left out. The
                    // notification count comes from the data item, or is 0 when that item has no
                    // attributes.
                    if (fileDTO.attributes != null) {
                        fileDTO.attributes.notificationCount = (item.attributes != null) ? item.attributes.notificationCount : 0;
                        mSortedFilesList.add(fileDTO);
                    }
                }
            }

            // An empty list hides the list and upload date but keeps the no-files text visible.
            if (mSortedFilesList.isEmpty()) {
                mFilesRecycler.setVisibility(View.GONE);
                mUploadDateTextView.setVisibility(View.GONE);
            } else {
                mFilesRecycler.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false, TAG));
                // The click position maps back into mSortedFilesList, the list that backs the
                // adapter.
                NewGradesFilesAdapter adapter = new NewGradesFilesAdapter(mSortedFilesList, position -> downloadFile(mSortedFilesList.get(position)));
                mFilesRecycler.setAdapter(adapter);
                mNoFilesTextView.setVisibility(View.GONE);
            }
            mFilesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An id and type with no included record leaves fileDTO as it was.
     */
    private void copyIncludedDto(GradesFilesDataDTO.Data data, GradesFilesIncludedDTO fileDTO) {
        GradesFilesIncludedDTO fileIncluded = mIncludedFilesData.get(data.id + data.type);
        if (fileIncluded != null) {
            fileDTO.copyFrom(fileIncluded);
        }
    }

    /**
     * Two steps: a request exchanges the entry's apiDownloadUrl for a file URL, and
     * FileDownloadHandler loads that URL if it can resolve it. An unresolvable URL or a failed
     * request shows the error dialog.
     */
    private void downloadFile(GradesFilesIncludedDTO fileIncluded) {
        showPopupLoadingBar(R.string.grades_wait_dialog_text, false);
        CampusConfig.getInstance(this).getNewGradesFileUrlRequest(fileIncluded.attributes.apiDownloadUrl,
                new ActivityHandledDataRequestCallback<GradesFileUrlDTO>(this, this) {
                    @Override
                    public void onHandledResult(GradesFileUrlDTO result) {
                        FileDownloadHandler fileDownloadHandler = new FileDownloadHandler(null, CourseNewGradesDetailsActivity.this, result.fileUrl);
                        // The popup is hidden before the download starts or the error dialog
                        // opens.
                        hideLoadingBar();
                        if (fileDownloadHandler.canResolveFileUrl()) {
                            fileDownloadHandler.load();
                        } else {
                            showDownloadingErrorDialog();
                        }
                    }

                    @Override
                    public void onHandledException(Exception ex) {
                        ex.printStackTrace();
                        hideLoadingBar();
                        showDownloadingErrorDialog();
                    }
                });
    }

    /**
     * Both buttons only close the dialog, since no actions are attached.
     */
    private void showDownloadingErrorDialog() {
        new MaterialDialogWrapper.Builder(this)
                .withTitle(R.string.alert_warning_title)
                .withText(R.string.grades_error_download_file_text)
                .withNegativeButton(R.string.cancel)
                .withPositiveButton(R.string.ok)
                .withAutoDismiss(true)
                .build()
                .show();
    }

    /**
     * Each part is parsed inside its own try, so a null result or any missing field falls to the
     * catch and shows the N/A string for that part only.
     */
    private void sortLiveSessionData(GradesLiveSessionDTO liveSessionData) {
        if (mLiveSessionLayout != null) {
            try {
                // Keeps the first word and the first three letters of the second: "45 minutes"
                // shows as "45 min". A single word leaves the text as inflated, and a second word
                // under three characters, such as "5 m", throws and shows N/A.
                String[] atr = liveSessionData.data.attributes.timeAttended.split("\\s+");
                if (atr.length > 1) {
                    mLiveSessionAttendance.setText(atr[0] + " " + atr[1].substring(0, 3));
                }
            } catch (Exception e) {
                mLiveSessionAttendance.setText(R.string.grades_live_session_n_a);
            }
            try {
                Long date = liveSessionData.included.get(0).attributes.timeStart;
                if (date != null) {
                    // timeStart is scaled by 1000 before formatting, so 1500 becomes 1500000. A
                    // null value leaves both views as inflated.
                    mLiveSessionTime.setText(DateUtils.getLiveSessionTime(date * 1000));
                    mLiveSessionDate.setText(DateUtils.getLiveSessionDate(date * 1000));
                }
            } catch (Exception e) {
                mLiveSessionTime.setText(R.string.grades_live_session_n_a);
                mLiveSessionDate.setText(R.string.grades_live_session_n_a);
            }

            // Shown after both attempts, whatever their outcome.
            mLiveSessionLayout.setVisibility(View.VISIBLE);
        }
    }
}
