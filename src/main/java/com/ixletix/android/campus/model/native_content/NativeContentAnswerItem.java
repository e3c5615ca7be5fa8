/*
 * Stores one card's answer and its individual answer entries in the local database through Sugar
 * ORM, and converts them to and from GuidedDiscussionAnswerDTO. The answers list is not a column:
 * each AnswerItem is its own row that points back through answerId, and save and restore rebuild
 * that link. Each AnswerItem keeps its JSON value in memory and mirrors it in the answerValue text
 * column, converting between the two on save and restore.
 */
package com.ixletix.android.campus.model.native_content;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAnswerItem extends SugarRecord {
    private String _id;
    private boolean completed = false;
    private int cardId;
    /**
     * Skipped by the ORM and stored instead as AnswerItem rows whose answer_id is this record's
     * id.
     */
    @Ignore
    private List<AnswerItem> answers;
    private int attempts;
    private boolean viewed = false;
    private boolean isCorrect;
    /**
     * Id of the owning NativeContentAnswerWrapperItem. It is set by save(long) and queried as
     * answer_wrapper_id.
     */
    @JsonIgnore
    public long answerWrapperId;

    public void setAnswerWrapperId(long answerWrapperId) {
        this.answerWrapperId = answerWrapperId;
    }

    public void setAnswers(List<AnswerItem> answers) {
        this.answers = answers;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_id() {
        return _id;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCardId() {
        return cardId;
    }

    public List<AnswerItem> getAnswers() {
        return answers;
    }

    public int getAttempts() {
        return attempts;
    }

    public boolean isViewed() {
        return viewed;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public long getAnswerWrapperId() {
        return answerWrapperId;
    }

    public void addAttempt() {
        attempts++;
    }

    public static class AnswerItem extends SugarRecord {
        private String _id;
        private String timestamp;
        /**
         * A JsonNode cannot be a column, so it is skipped and kept in answerValue as a JSON
         * string.
         */
        @Ignore
        private JsonNode value;
        @JsonIgnore
        public long answerId;
        @JsonIgnore
        public String answerValue;

        public void setAnswerId(long answerId) {
            this.answerId = answerId;
        }

        public void setAnswerValue(String answerValue) {
            this.answerValue = answerValue;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(JsonNode value) {
            this.value = value;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_id() {
            return _id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public JsonNode getValue() {
            return value;
        }

        public long getAnswerId() {
            return answerId;
        }

        public String getAnswerValue() {
            return answerValue;
        }

        public void copyToNativeBlt(NativeBltAnswerItem item) {
            item._id = _id;
            item.timestamp = timestamp;
            item.value = value;
        }

        /**
         * Rebuilds value from the stored JSON text. An empty or null answerValue leaves value
         * unchanged.
         */
        public void restore() {
            if (!TextUtils.isEmpty(answerValue)){
                value = JsonMapper.object(answerValue, new TypeReference<JsonNode>() {});
            }
        }

        /**
         * Serializes value into answerValue first, so the column holds the current JSON. When
         * value is null, the previous answerValue is kept.
         */
        public long save(long answerId){
            this.answerId = answerId;
            if (value != null){
                answerValue = JsonMapper.string(value);
            }
            return super.save();
        }
    }

    /**
     * A null answers list gives an empty list in the DTO. isCorrect has no field there and is not
     * copied.
     */
    public void copyToNativeBlt(GuidedDiscussionAnswerDTO answer) {
        answer._id = _id;
        answer.completed = completed;
        answer.answers = new ArrayList<>();
        if (answers != null) {
            for (AnswerItem item : answers) {
                NativeBltAnswerItem bltItem = new NativeBltAnswerItem();
                answer.answers.add(bltItem);
                item.copyToNativeBlt(bltItem);
            }
        }
        answer.attempts = attempts;
        answer.viewed = viewed;
        answer.cardId = cardId;
    }

    public void restore(){
        // Replaces the in-memory answers with the rows linked to this record's id, then parses
        // each row's JSON value.
        answers = AnswerItem.find(AnswerItem.class, "answer_id = ?", String.valueOf(getId()));

        for(AnswerItem answerItem: answers){
            answerItem.restore();
        }
    }

    /**
     * The parent row is saved first because its id is the children's key. Children already stored
     * under that id are deleted before the current list is written, so saving twice leaves one set
     * of rows, not duplicates. A null answers list therefore removes all stored children.
     */
    public long save(long answerWrapperId) {
        this.answerWrapperId = answerWrapperId;
        long id = super.save();

        AnswerItem.deleteAll(AnswerItem.class, "answer_id = ?", String.valueOf(id));
        if(answers != null){
            for(AnswerItem item:answers){
                item.save(id);
            }
        }
        return id;
    }
}
