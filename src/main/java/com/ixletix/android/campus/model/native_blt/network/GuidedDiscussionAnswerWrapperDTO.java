/*
 * Holds the submitted flag and the per-card answers of one guided discussion as parsed from JSON.
 * It converts them into a NativeContentAnswerWrapperItem by handing each card to
 * GuidedDiscussionAnswerDTO.
 */
package com.ixletix.android.campus.model.native_blt.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GuidedDiscussionAnswerWrapperDTO {
    public boolean submitted;
    public List<GuidedDiscussionAnswerDTO> cards;

    /**
     * Both item and cards must be non-null. The target's cards list is replaced, not appended to.
     */
    public void copyToNativeContent(NativeContentAnswerWrapperItem item){
        item.setSubmitted(submitted);
        item.setCards(new ArrayList<NativeContentAnswerItem>());
        for(GuidedDiscussionAnswerDTO temp:cards){
            NativeContentAnswerItem contentItem = new NativeContentAnswerItem();
            item.getCards().add(contentItem);
            temp.copyToNativeContent(contentItem);
        }
    }

}
