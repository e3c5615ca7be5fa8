/*
 * Maps one user's entry in the discussion listing with Jackson. The snake_case ids arrive as
 * strings in camel-case fields, the author as a UserItem, and the answered cards as
 * GuidedDiscussionAnswerDTO items.
 */
package com.ixletix.android.campus.model.native_blt.comments.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.comments.UserItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;

import java.util.List;

/**
 * One user's answers to a guided discussion, as listed with the discussion's comments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentResultDTO {

    @JsonProperty("guided_discussion_id")
    public String guidedDiscussionId;
    @JsonProperty("course_id")
    public String courseId;
    @JsonProperty("section_id")
    public String sectionId;
    @JsonProperty("module_id")
    public String moduleId;
    @JsonProperty("user_id")
    public String userId;
    public UserItem user;
    /**
     * False when the key is absent, since that is the primitive default.
     */
    public boolean submitted;
    public List<GuidedDiscussionAnswerDTO> cards;
}
