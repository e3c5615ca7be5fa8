/*
 * Holds one card's answer as parsed from JSON, with unknown keys ignored. It copies the answer
 * into the stored NativeContentAnswerItem form, building one fresh AnswerItem for each parsed
 * answer.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.native_blt.NativeBltAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerDTO {
    @JsonProperty("id")
    public String _id;
    public boolean completed = false;
    @JsonProperty("card_id")
    public int cardId;
    public List<NativeBltAnswerItem> answers;
    public int attempts;
    public boolean viewed = false;

    /**
     * A null target is ignored. The target's answers are replaced by a new list, so any earlier
     * entries are dropped. answers must be non-null here, and each new AnswerItem is added to the
     * list before it is filled.
     */
    public void copyToNativeContent(NativeContentAnswerItem nativeContentAnswerItem){
        if(nativeContentAnswerItem != null){
            nativeContentAnswerItem.set_id(_id);
            nativeContentAnswerItem.setCompleted(completed);
            nativeContentAnswerItem.setCardId(cardId);
            nativeContentAnswerItem.setAnswers(new ArrayList<NativeContentAnswerItem.AnswerItem>());
            for(NativeBltAnswerItem item: answers){
                NativeContentAnswerItem.AnswerItem newItem = new  NativeContentAnswerItem.AnswerItem();
                nativeContentAnswerItem.getAnswers().add(newItem);
                item.copyToNativeContent(newItem);
            }
            nativeContentAnswerItem.setAttempts(attempts);
            nativeContentAnswerItem.setViewed(viewed);
        }
    }
}
