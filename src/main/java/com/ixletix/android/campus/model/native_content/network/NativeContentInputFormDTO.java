/*
 * Persists one form question as a Sugar ORM row tied to a wrapper row through inputFormWrapperId.
 * The JSON answer and the choice list are marked @Ignore, so the answer is stored as text in
 * answerValue and the choices are stored as separate rows. save() turns answer into text, writes
 * the row, then replaces its choice rows using the new id. restore() does the reverse: it loads
 * the choices for getId() and parses answerValue back into answer.
 */
package com.ixletix.android.campus.model.native_content.network;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.List;

/**
 * Sugar ORM Class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentInputFormDTO extends SugarRecord {
    public String _id;
    @JsonProperty("shows_chart")
    public boolean isShowsChart;
    @JsonProperty("show_previous_answer")
    public boolean isShowPreviousAnswer;
    public String question;
    public String type;
    public boolean published;
    @Ignore
    public JsonNode answer;
    @JsonIgnore
    public long inputFormWrapperId;
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public String answerValue;
    @Ignore
    public List<NativeContentChoiceItem> choices;

    public void restore(){
        // Choices are looked up by this record's id, which is the id that save() passes to
        // saveForInputForm, so this only works on a record that already has a database id.
        choices = NativeContentChoiceItem.find(NativeContentChoiceItem.class, "input_form_id = ?", String.valueOf(getId()));

        for (NativeContentChoiceItem c : choices) {
            c.restore();
        }

        // A null or empty answerValue leaves answer unchanged, so a freshly loaded record keeps a
        // null answer.
        if (!TextUtils.isEmpty(answerValue))
            answer = JsonMapper.object(answerValue, new TypeReference<JsonNode>(){});
    }

    public long save(long inputFormWrapperId) {
        this.inputFormWrapperId = inputFormWrapperId;

        if (answer != null) {
            // When answer is null, answerValue keeps whatever it held before, so a stored answer
            // is not cleared by saving without one.
            answerValue = JsonMapper.string(answer);
        }

        // The row must be saved first, because the choice rows are keyed by the id this call
        // returns.
        long id = super.save();

        // Drop previous choices
        NativeContentChoiceItem.deleteAll(NativeContentChoiceItem.class, "input_form_id = ?", String.valueOf(id));

        // The delete above has already run, so a null choices list leaves this question with no
        // choice rows.
        if (choices != null) {
            for (NativeContentChoiceItem choice : choices) {
                choice.saveForInputForm(id);
            }
        }

        return id;
    }
}
