package com.ixletix.android.campus.model.native_blt;

import com.orm.SugarRecord;

/**
 * One accepted answer (key) of a short answer blank, stored as a child row of a
 * NativeContentShortAnswerItem (column short_answer_id).
 */
public class ShortAnswerKeyItem extends SugarRecord {

    public String key;
    public long shortAnswerId;

    public ShortAnswerKeyItem() {
    }

    public ShortAnswerKeyItem(String key) {
        this.key = key;
    }

    public long save(long shortAnswerId) {
        this.shortAnswerId = shortAnswerId;
        return super.save();
    }
}
