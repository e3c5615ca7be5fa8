/*
 * Builds one single-line text input per short-answer item inside the bound container and keeps
 * those inputs, in order, in mCounterList. Every list-based method pairs list position i with item
 * i, so setData must run first and the later lists must follow the same order. showCorrectAnswers
 * reads what was typed, compares it with each item's key and marks each input after a 300 ms
 * delay. setAnswers, setDiscussionView and resetMode act on the same inputs.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.native_content.NativeContentShortAnswerItem;
import com.ixletix.android.campus.util.NativeContentUtils;

import java.util.ArrayList;
import java.util.List;

public class ShortQuestionView extends FrameLayout {
    @BindView(R.id.data_container)
    protected LinearLayout mContainerLayout;

    /**
     * Holds the inputs in the order setData created them, so index i here matches index i in the
     * lists passed to setAnswers and showCorrectAnswers.
     */
    private List<CounterInputLayout> mCounterList = new ArrayList<>();

    public ShortQuestionView(@NonNull Context context) {
        super(context);
        init();
    }

    public void setData(List<NativeContentShortAnswerItem> shortAnswers) {
        if (shortAnswers != null) {
            for (int i = 0; i < shortAnswers.size(); i++) {
                NativeContentShortAnswerItem item = shortAnswers.get(i);

                CounterInputLayout counterInputLayout = new CounterInputLayout(getContext());
                // Views built in code have no id, so each one gets an id taken from its own
                // hashCode.
                counterInputLayout.setId(counterInputLayout.hashCode());
                counterInputLayout.setTitle(NativeContentUtils.isContainsHtml(item.label) ? Html.fromHtml(item.label) : item.label);
                mCounterList.add(counterInputLayout);

                EditText editText = counterInputLayout.getEditText();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setMaxLines(1);
                // Only the last input gets Done, and the rest get Next; with 3 items, indices 0
                // and 1 show Next and index 2 shows Done.
                editText.setImeOptions(i == (shortAnswers.size() - 1) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

                mContainerLayout.addView(counterInputLayout);

                editText.clearFocus();
            }
        }
    }

    public void setAnswers(List<String> answerList) {
        // The answers are applied only when there is exactly one per input; with 3 inputs and 2
        // answers nothing changes and the inputs stay enabled.
        if (answerList != null && answerList.size() == mCounterList.size()) {
            for (int i = 0; i < answerList.size(); i++) {
                CounterInputLayout layout = mCounterList.get(i);
                layout.setEnabled(false);

                String answerText = answerList.get(i);
                layout.setText(answerText);
            }
        }
    }

    /**
     * shortAnswers must be non-null and hold at least as many items as there are inputs, or the
     * get(i) below throws.
     */
    public void showCorrectAnswers(final List<NativeContentShortAnswerItem> shortAnswers, final boolean isCardComplete) {
        for (int i = 0; i < mCounterList.size(); i++) {
            final CounterInputLayout layout = mCounterList.get(i);
            String answerText = layout.getEditText().getText().toString();

            layout.setEnabled(false);

            // With a null key the input is still disabled but gets no correct or error mark.
            List<String> correctAnswerList = shortAnswers.get(i).key;
            if (correctAnswerList != null) {
                boolean isAnswerCorrect = false;
                String correctAnswer = "";

                for (String answer : correctAnswerList) {
                    // Both sides are trimmed and case is ignored, so a typed " Paris " matches a
                    // key of "paris".
                    if (answer.trim().equalsIgnoreCase(answerText.trim())) {
                        isAnswerCorrect = true;
                        break;
                    }
                }

                // Only a wrong answer carries the first key as the text to show; an empty key list
                // leaves it as "".
                if (!isAnswerCorrect && correctAnswerList.size() > 0) {
                    correctAnswer = correctAnswerList.get(0);
                }

                setAnswerCorrect(layout, isAnswerCorrect, correctAnswer, isCardComplete);
            }
        }
    }

    /**
     * When the card is complete, a wrong input shows an error message with the expected answer;
     * otherwise it gets the plain error mode.
     */
    public void setAnswerCorrect(final CounterInputLayout layout, boolean isCorrect, final String correctText, final boolean isCardComplete) {
        if (isCorrect) {
            layout.postDelayed(() -> {
                if (layout != null) {
                    layout.setCorrectMode();
                }
            }, 300L);
        } else {
            layout.postDelayed(() -> {
                if (layout != null) {
                    if (isCardComplete) {
                        layout.setErrorModeWithText(getContext().getString(R.string.native_content_choice_question_incorrect, correctText));
                    } else {
                        layout.setErrorMode();
                    }
                }
            }, 300L);
        }
    }

    /**
     * The same watcher goes to every input that exists at call time, so it must be set after
     * setData.
     */
    public void setTextChangedListener(TextWatcher watcher) {
        if (mCounterList != null) {
            for (CounterInputLayout layout : mCounterList) {
                layout.setTextChangedListener(watcher);
            }
        }
    }

    public void setDiscussionView() {
        for (int i = 0; i < mCounterList.size(); i++) {
            // Only the last input is told it is last.
            mCounterList.get(i).setDiscussionView(i == mCounterList.size() - 1);
        }
    }

    public List<CounterInputLayout> getCounterList() {
        return mCounterList;
    }

    public void clear() {
        mCounterList.clear();
    }

    public void resetMode() {
        for (int i = 0; i < mCounterList.size(); i++) {
            CounterInputLayout view = mCounterList.get(i);
            view.resetMode();
        }
    }

    /**
     * Inflates the layout into this view before binding, so mContainerLayout is set before setData
     * uses it.
     */
    private void init() {
        inflate(getContext(), R.layout.view_short_question, this);
        ButterKnife.bind(this);
    }
}
