/*
 * Stores the answers of one offline module as a Sugar ORM record whose per-card answers live in
 * their own rows. It converts between this form and GuidedDiscussionAnswerWrapperDTO. save writes
 * this record, then its cards, which in turn write their answer entries. restore walks the same
 * tree in the same order to load it back.
 */
package com.ixletix.android.campus.model.native_content;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAnswerWrapperItem extends SugarRecord {
    private long offlineModuleId;
    private boolean submitted;
    private boolean isNeedSyncForNativeContent;
    private boolean isSaved;

    /**
     * Not a column; stored as NativeContentAnswerItem rows whose answer_wrapper_id is this
     * record's id.
     */
    @Ignore
    private List<NativeContentAnswerItem> cards;

    public NativeContentAnswerWrapperItem() {
    }

    public void setCards(List<NativeContentAnswerItem> cards) {
        this.cards = cards;
    }

    public void setNeedSyncForNativeContent(boolean needSyncForNativeContent) {
        isNeedSyncForNativeContent = needSyncForNativeContent;
    }

    public void setOfflineModuleId(long listId) {
        this.offlineModuleId = listId;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public List<NativeContentAnswerItem> getCards() {
        return cards;
    }

    public long getOfflineModuleId() {
        return offlineModuleId;
    }

    public boolean isNeedSyncForNativeContent() {
        return isNeedSyncForNativeContent;
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * cards must be non-null here. Each card becomes a new GuidedDiscussionAnswerDTO.
     */
    public void copyToNativeBlt(GuidedDiscussionAnswerWrapperDTO answer) {
        answer.submitted = submitted;
        answer.cards = new ArrayList<>();
        for (NativeContentAnswerItem item : cards) {
            GuidedDiscussionAnswerDTO cardAnswer = new GuidedDiscussionAnswerDTO();
            answer.cards.add(cardAnswer);
            item.copyToNativeBlt(cardAnswer);
        }
    }

    /**
     * Needs a saved record, since getId() is the key used to find the cards. Each card then loads
     * its own answer entries.
     */
    public void restore(){
        cards = NativeContentAnswerItem.find(NativeContentAnswerItem.class, "answer_wrapper_id = ?", String.valueOf(getId()));
        for(NativeContentAnswerItem answerItem: cards){
            answerItem.restore();
        }
    }

    /**
     * Saves this row first to get the id that keys the cards, then clears the cards stored under
     * that id, then saves each card with it. A null cards list leaves no card rows.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;

        long id = super.save();

        NativeContentAnswerItem.deleteAll(NativeContentAnswerItem.class, "answer_wrapper_id = ?", String.valueOf(id));
        if(cards != null){
            for(NativeContentAnswerItem item:cards){
                item.save(id);
            }
        }

        return id;
    }
}
