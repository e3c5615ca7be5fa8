/*
 * Short-answer record stored through SugarRecord and read from JSON, whose answer keys live in
 * separate ShortAnswerKeyItem rows matched by short_answer_id; save writes them and restore reads
 * them back.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixletix.android.campus.model.native_blt.ShortAnswerKeyItem;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentShortAnswerItem extends SugarRecord {


  /**
   * The JSON "id" lands in dataId, not in the row id.
   */
  @JsonProperty("id")
  public String dataId;
  @JsonIgnore
  public Long id;
  public String label;

  @JsonIgnore
  public long nativeContentId;

  /**
   * Not a column, so the keys survive only through the separate key rows.
   */
  @Ignore
  public List<String> key;

  public void restore() {
      List<ShortAnswerKeyItem> keys = ShortAnswerKeyItem.find(ShortAnswerKeyItem.class, "short_answer_id = ?", String.valueOf(getId()));
      // Always a new list, empty when no key rows match.
      key = new ArrayList<>();
      for(ShortAnswerKeyItem k : keys) {
          key.add(k.key);
      }
  }

  public long save(long nativeContentId) {
      this.nativeContentId = nativeContentId;
      Class<ShortAnswerKeyItem> klass = ShortAnswerKeyItem.class;
      long id =  super.save();
      // Old key rows are deleted first so a re-save replaces the keys instead of duplicating them;
      // with key null the item ends with none.
      ShortAnswerKeyItem.deleteAll(klass, "short_answer_id = ?", String.valueOf(id));
      if(key != null) {
          for (String s : key) {
              new ShortAnswerKeyItem(s).save(id);
          }
      }
      return id;
  }
}
