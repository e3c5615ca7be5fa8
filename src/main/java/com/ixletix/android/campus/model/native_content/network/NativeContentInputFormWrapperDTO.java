/*
 * Stores a named group of questions under an offline module, repeating the question pattern one
 * level up. The JSON context is stored as text in contextValue. save() writes the wrapper row,
 * deletes its old question rows, and saves each question with the wrapper id, and each question
 * then rewrites its own choices. restore() loads the questions by id and restores each one, so a
 * single call rebuilds the whole tree.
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
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentInputFormWrapperDTO extends SugarRecord {
    public String name;
    public String _id;
    @JsonProperty("answered")
    public boolean isAnswered;
    @JsonProperty("answers_are_editable")
    public boolean isEditable;
    @JsonIgnore
    public long offlineModuleId;
    @Ignore
    public JsonNode context;
    @JsonIgnore
    public Long id;
    @JsonIgnore
    public String contextValue;

    @Ignore
    public List<NativeContentInputFormDTO> questions;

    public void restore() {
        // The query uses getId(), which must match the id passed to question.save(id) when the
        // wrapper was saved.
        questions = NativeContentInputFormDTO.find(NativeContentInputFormDTO.class, "input_form_wrapper_id = ?", String.valueOf(getId()));
        for (NativeContentInputFormDTO q: questions) {
            q.restore();
        }

        if (!TextUtils.isEmpty(contextValue)) {
            context = JsonMapper.object(contextValue, new TypeReference<JsonNode>(){});
        }
    }

    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;

        if (context != null) {
            // A null context leaves the earlier contextValue in place rather than clearing it.
            contextValue = JsonMapper.string(context);
        }

        long id = super.save();

        // Drop previous questions
        NativeContentInputFormDTO.deleteAll(NativeContentInputFormDTO.class, "input_form_wrapper_id = ?", String.valueOf(id));

        if (questions != null) {
            for (NativeContentInputFormDTO question : questions) {
                // Each question.save also replaces that question's own choice rows.
                question.save(id);
            }
        }

        return id;
    }
}
