/*
 * Shows one card's input form, a list of questions drawn as radio choices, checkboxes, text fields
 * or dropdowns, and submits the answers. onCreate takes the card's data and answer state from the
 * shared NativeContentHelper by cardPosition. onViewCreated looks for the form in the listener's
 * offline module by input form id, else fetches it from the server, and initView then builds a
 * view per question. mInputFormViewList stays index-aligned with the questions list, and
 * onSubmitClick relies on that to copy each view's state into its question's answer before posting
 * the form, saving it offline and notifying the listener. Non-editable completed cards are shown
 * read-only.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeContentInputFormFragment extends NativeContentBaseFragment implements LoadingInterface {
    /**
     * Index into both the helper's content data list and its answer card list, filled from the
     * arguments by NativeContentInputFormFragmentAutoBundle.bind in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;
    /**
     * Course id sent with both the load request and the submit request.
     */
    @AutoBundleField
    protected int mCourseId;

    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionText;
    @BindView(R.id.submit_button)
    protected Button mSubmitButton;
    @BindView(R.id.loading_screen)
    protected View mLoadingScreen;
    /**
     * Stays null when the helper holds no content data, in which case onViewCreated neither loads
     * nor draws a form.
     */
    protected NativeContentDataItem mDataItem;
    protected NativeContentAnswerItem mContentAnswerItem;

    /**
     * Null until found in the offline module or returned by the server; isEditable reads it
     * without a null check, so it must be set before isEditable, isCardCompleted or onSubmitClick
     * run.
     */
    private NativeContentInputFormWrapperDTO mNativeContentInputFormWrapperDTO;
    /**
     * One entry per question, null where no view was built, so entry i always belongs to
     * questions.get(i).
     */
    private List<View> mInputFormViewList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_form;
    }

    @Override
    public void onCreate() {
        // Must run first because both lookups below use cardPosition; bind throws
        // IllegalStateException if either argument key is absent.
        NativeContentInputFormFragmentAutoBundle.bind(this, getArguments());
        // Only the data list is null-checked; the answer wrapper's card list is read at the same
        // index.
        if (NativeContentHelper.getInstance().getNativeContentData() != null) {
            mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
            mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDataItem != null) {
            // Prefer the input form stored with the offline module before loading it from the server
            if (mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null) {
                List<NativeContentInputFormWrapperDTO> list = mOnNativeBltListener.getOfflineModule().getInputFormList();
                if (list != null) {
                    for (NativeContentInputFormWrapperDTO dto : list) {
                        // Matches ids case-insensitively and keeps the first match.
                        if (dto._id.equalsIgnoreCase(mDataItem.getInputFormId())) {
                            mNativeContentInputFormWrapperDTO = dto;
                            break;
                        }
                    }
                }
            }

            // Without an offline copy the form is fetched, and initView runs later from the
            // request callback.
            if (mNativeContentInputFormWrapperDTO == null) {
                loadInputForm();
            } else {
                initView();
            }
        }
    }

    @Override
    public void setLoading(boolean state) {
        // Also driven by FragmentHandledDataRequestCallback, which receives this fragment as its
        // loading interface.
        mLoadingScreen.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyView(String text) {
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        // Without a listener the tap does nothing: no answers are collected and nothing is posted.
        if (mOnNativeBltListener != null) {
            for (int i = 0; i < mInputFormViewList.size(); i++) {
                View view = mInputFormViewList.get(i);
                if (view != null) {
                    // Relies on the index alignment built by initView; questions whose entry is
                    // null keep their previous answer.
                    NativeContentInputFormDTO question = mNativeContentInputFormWrapperDTO.questions.get(i);
                    switch (mNativeContentInputFormWrapperDTO.questions.get(i).type) {
                        case "choice":
                            ChoiceQuestionView choiceQuestionView = (ChoiceQuestionView) view;
                            final int choicePosition = choiceQuestionView.getCheckedPosition();
                            // -1 means nothing is checked, so the previous answer is kept; with
                            // position 2 checked the answer becomes choices[2].value.
                            if (choicePosition != -1) {
                                question.answer = question.choices.get(choicePosition).value;
                            }
                            // After submitting, a non-editable form's controls are locked so the
                            // sent answers can no longer be changed on screen.
                            if (!isEditable()) {
                                choiceQuestionView.setEnabled(false);
                            }
                            break;
                        case "essay": {
                            EditText editText = getEditTextForEssayType(view);
                            // The typed text is stored as a JSON node so every question type
                            // shares the same answer field type.
                            question.answer = JsonMapper.getNodeFromObject(editText.getText().toString());
                            if (!isEditable()) {
                                editText.setEnabled(false);
                            }
                            break;
                        }
                        case "select": {
                            Spinner spinner = getSpinnerForSelectType(view);
                            final int selectedPosition = spinner.getSelectedItemPosition();
                            // The spinner's position indexes choices directly because
                            // getViewForSelectType filled the adapter from choices in the same
                            // order.
                            question.answer = question.choices.get(selectedPosition).value;
                            if (!isEditable()) {
                                spinner.setEnabled(false);
                            }
                            break;
                        }
                        case "multiple-selection": {
                            ChoiceQuestionView multiSelectView = (ChoiceQuestionView) view;
                            // The answer becomes an object keyed by each checked choice's value
                            // text; with values a, b, c and a and c checked it is
                            // {"a":true,"c":true}, the shape getViewForChoiceType reads back.
                            JSONObject jsonObject = new JSONObject();
                            for (int j = 0; j < question.choices.size(); j++) {
                                if (multiSelectView.isChecked(j)) {
                                    try {
                                        jsonObject.put(question.choices.get(j).value.asText(), true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try {
                                // Converts the org.json object into the JsonMapper node type; if
                                // that fails the previous answer stays.
                                question.answer = JsonMapper.getNodeFromJsonString(jsonObject.toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (!isEditable()) {
                                multiSelectView.setEnabled(false);
                            }
                            break;
                        }
                    }
                }
            }
            // The post is asynchronous and its callback bodies are empty, so the offline save and
            // the listener calls below run at once without waiting for the server's reply.
            setLoading(true);
            CampusConfig.getInstance(mContext).postInputFormData(mDataItem.getInputFormId(),
                mCourseId, mNativeContentInputFormWrapperDTO, new FragmentHandledDataRequestCallback<Object>(this, this) {
                @Override
                public void onHandledResult(Object result) {

                }

                @Override
                public void onHandledException(Exception e) {

                }
            });
            // Stores the form, answers included, under the offline module's id so onViewCreated
            // can find it there next time.
            OfflineModule offlineModule = mOnNativeBltListener.getOfflineModule();
            if (offlineModule != null) {
                mNativeContentInputFormWrapperDTO.save((long) offlineModule.getId());
            }
            // Marks the card answered and lets the user go on, whatever the outcome of the post.
            mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
            mOnNativeBltListener.onAnswerUpdated(cardPosition, null, true);
            // Disables the submit button if the card is now completed and the form is not
            // editable.
            checkCardComplete();
        }
    }

    // Moves the cursor to the end of the text when the field gains focus
    private View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) -> {
        // Only the essay EditTexts get this listener, so the casts hold; the cursor is placed
        // after the existing text.
        if (hasFocus) {
            ((EditText) v).setSelection(((EditText) v).getText().length());
        }
    };

    /**
     * Hides the submit button while the request runs so it cannot be tapped before a form exists;
     * initView shows it again.
     */
    private void loadInputForm() {
        if (mDataItem != null) {
            mSubmitButton.setVisibility(View.GONE);
            setLoading(true);
            CampusConfig.getInstance(mContext).getInputFormData(mDataItem.getInputFormId(),
                mCourseId, new FragmentHandledDataRequestCallback<NativeContentInputFormWrapperDTO>(this, this) {
                    @Override
                    public void onHandledResult(NativeContentInputFormWrapperDTO result) {
                        // Stored before initView because initView and every later method read this
                        // field.
                        mNativeContentInputFormWrapperDTO = result;
                        initView();
                    }

                    @Override
                    public void onHandledException(Exception e) {

                    }
                });
        }
    }

    /**
     * Question types other than the four handled here, and questions missing choices or text, get
     * a null entry and no view.
     */
    private void initView() {
        mSubmitButton.setVisibility(View.VISIBLE);

        if (mNativeContentInputFormWrapperDTO != null && mNativeContentInputFormWrapperDTO.questions != null) {
            // The form's name serves as its description, empty when absent.
            mDescriptionText.setText(mNativeContentInputFormWrapperDTO.name == null ? "" : mNativeContentInputFormWrapperDTO.name);
            List<NativeContentInputFormDTO> inputForms = mNativeContentInputFormWrapperDTO.questions;
            for (NativeContentInputFormDTO question : inputForms) {
                View view = null;
                switch (question.type) {
                    case "choice":
                        if (question.choices != null) {
                            view = getViewForChoiceType(question, true);
                        }
                        break;
                    case "essay":
                        if (question.question != null) {
                            view = getViewForEssayType(question);
                        }
                        break;
                    case "select":
                        if (question.choices != null) {
                            view = getViewForSelectType(question);
                        }
                        break;
                    case "multiple-selection":
                        if (question.choices != null) {
                            view = getViewForChoiceType(question, false);
                        }
                        break;
                    default:
                        break;
                }
                // Keeps one entry per question so indexes match the questions list
                mInputFormViewList.add(view);
                if (view != null) {
                    mContainerLayout.addView(view);
                }
            }
            // Runs after all views are built so the submit button matches the card's completion
            // state.
            checkCardComplete();
        }
    }

    /**
     * isRadioMode is true for single-answer "choice" questions and false for "multiple-selection"
     * ones.
     */
    private ChoiceQuestionView getViewForChoiceType(NativeContentInputFormDTO question, boolean isRadioMode) {
        ChoiceQuestionView view = new ChoiceQuestionView(mContext);

        // Question text containing HTML is shown through the base class's web view replacement
        // instead of the plain title.
        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(view.getTextView(), question.question);
        } else {
            view.setTitle(question.question);
        }
        view.setData(question.choices);
        if (isRadioMode) {
            view.setRadioMode();

            int checkedIndex = -1;
            if (question.answer != null) {
                for (int i = 0; i < question.choices.size(); i++) {
                    NativeContentChoiceItem choiceItem = question.choices.get(i);
                    // Compares each choice's value text case-insensitively with the stored answer;
                    // with no match, setChecked receives -1.
                    if (choiceItem != null && choiceItem.value.asText().equalsIgnoreCase(question.answer.asText())) {
                        checkedIndex = i;
                        break;
                    }
                }
            }
            view.setChecked(checkedIndex);
        } else {
            view.setCheckMode();
            if (question.answer != null) {
                for (int i = 0; i < question.choices.size(); i++) {
                    NativeContentChoiceItem choiceItem = question.choices.get(i);
                    String answer = choiceItem.value.asText();
                    // Reads the answer as a map from value text to boolean, the format
                    // onSubmitClick writes; absent or false keys stay unchecked.
                    if (question.answer.has(answer) && question.answer.get(answer).asBoolean()) {
                        view.setChecked(i);
                    }
                }
            }
        }
        // A completed card whose form is not editable is shown read-only.
        if (isCardCompleted()) {
            view.setEnabled(false);
        }
        return view;
    }

    private View getViewForEssayType(NativeContentInputFormDTO question) {
        // Inflated against the container for its layout parameters but not attached; initView adds
        // it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_essay, mContainerLayout ,false);
        TextView title = view.findViewById(R.id.title);
        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(title, question.question);
        } else {
            title.setText(question.question);
        }
        TextInputEditText editText = getEditTextForEssayType(view);
        // Prefills the previous answer so a reopened card shows what was sent.
        editText.setText(question.answer == null ? "" : question.answer.asText());
        editText.setOnFocusChangeListener(onFocusChangeListener);
        if (isCardCompleted()) {
            editText.setEnabled(false);
        }
        return view;
    }

    private TextInputEditText getEditTextForEssayType(View view) {
        return view.findViewById(R.id.edit_text);
    }

    private View getViewForSelectType(NativeContentInputFormDTO question) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_option, null, false);
        TextView title = view.findViewById(R.id.title);
        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(title, question.question);
        } else {
            title.setText(question.question);
        }

        Spinner spinner = getSpinnerForSelectType(view);
        // The spinner shows labels only; onSubmitClick maps the chosen position back to the value
        // at the same index in choices.
        String[] choices = new String[question.choices.size()];
        for (int i = 0; i < question.choices.size(); i++) {
            choices[i] = question.choices.get(i).label;
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext, choices);
        spinnerAdapter.setDropDownViewResource(R.layout.view_native_content_spinner_item);
        spinner.setAdapter(spinnerAdapter);

        int checkedIndex = -1;
        if (question.answer != null) {
            for (int i = 0; i < question.choices.size(); i++) {
                NativeContentChoiceItem choiceItem = question.choices.get(i);
                if (choiceItem != null && choiceItem.value.asText().equalsIgnoreCase(question.answer.asText())) {
                    checkedIndex = i;
                    break;
                }
            }
        }
        // With no matching answer the spinner keeps its default selection, whose value is what a
        // submit would store.
        if (checkedIndex != -1) {
            spinner.setSelection(checkedIndex);
        }
        if (isCardCompleted()) {
            spinner.setEnabled(false);
        }
        return view;
    }

    private Spinner getSpinnerForSelectType(View view) {
        return view.findViewById(R.id.spinner);
    }

    /**
     * Only ever disables the button; nothing here enables it again.
     */
    private void checkCardComplete() {
        if (isCardCompleted()) {
            mSubmitButton.setEnabled(false);
        }
    }

    private boolean isEditable() {
        return mNativeContentInputFormWrapperDTO.isEditable;
    }

    /**
     * Completion counts only when the form is not editable, so editable forms stay open even after
     * the card is completed.
     */
    private boolean isCardCompleted() {
        return !isEditable() && mContentAnswerItem.isCompleted();
    }
}
