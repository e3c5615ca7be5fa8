/*
 * Database record, saved through SugarRecord, holding a string payload with an integer data id and
 * type code, linked to an offline module by id.
 */
package com.ixletix.android.campus.model.native_content;

import static lombok.AccessLevel.PRIVATE;

import com.orm.SugarRecord;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.parceler.Parcel;

@RequiredArgsConstructor
@NoArgsConstructor
@Parcel
@FieldDefaults(level = PRIVATE)
@Getter
@Setter
@EqualsAndHashCode
public class NativeContentItem extends SugarRecord {
  @NonNull
  private int dataId;

  @NonNull
  private int type;

  @NonNull
  private String data;

  private long offlineModuleId;

  public static final int BLT_TYPE = 0;
  public static final int CARNEGIE_HALL_TYPE = 1;

  /**
   * Sets the module link before super.save so the stored row includes it, then returns the row id.
   */
  public long save(long offlineModuleId) {
    this.offlineModuleId = offlineModuleId;
    return super.save();
  }
}
