/*
 * Carries a NativeContentItem across an Android Parcel through Parceler's wrapper. The static
 * write and read must agree on one layout: an identity key, then offlineModuleId, dataId, data and
 * type, and last the id inherited from SugarRecord behind a presence marker. Private fields,
 * including that inherited id, are reached reflectively through InjectionUtil.
 */
package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NativeContentItem$$Parcelable
    implements Parcelable, ParcelWrapper<NativeContentItem>
{

    public static final Creator$$0 CREATOR = new Creator$$0();
    private NativeContentItem nativeContentItem$$0;

    public NativeContentItem$$Parcelable(NativeContentItem nativeContentItem$$2) {
        nativeContentItem$$0 = nativeContentItem$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per call means shared-instance tracking covers only this one
        // write.
        write(nativeContentItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Takes the caller's IdentityCollection, so an instance met twice in one pass is stored once.
     */
    public static void write(NativeContentItem nativeContentItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int id$$0 = identityCollection$$0 .getKey(nativeContentItem$$1);
        // getKey gives -1 for an instance not yet written; a known one is written as its key
        // alone.
        if (id$$0 != -1) {
            parcel$$1 .writeInt(id$$0);
        } else {
            // put records and returns a new key, written before the fields so read can register
            // the instance first.
            parcel$$1 .writeInt(identityCollection$$0 .put(nativeContentItem$$1));
            parcel$$1 .writeLong(InjectionUtil.getField(long.class, NativeContentItem.class, nativeContentItem$$1, "offlineModuleId"));
            parcel$$1 .writeInt(InjectionUtil.getField(int.class, NativeContentItem.class, nativeContentItem$$1, "dataId"));
            parcel$$1 .writeString(InjectionUtil.getField(String.class, NativeContentItem.class, nativeContentItem$$1, "data"));
            parcel$$1 .writeInt(InjectionUtil.getField(int.class, NativeContentItem.class, nativeContentItem$$1, "type"));
            // The nullable id goes out as a marker, -1 for null or 1 followed by the long; an
            // unsaved item ends with just -1 and reads back with a null id.
            if (InjectionUtil.getField(Long.class, SugarRecord.class, nativeContentItem$$1, "id") == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(InjectionUtil.getField(Long.class, SugarRecord.class, nativeContentItem$$1, "id"));
            }
        }
    }

    public int describeContents() {
        return  0;
    }

    public NativeContentItem getParcel() {
        return nativeContentItem$$0;
    }

    public static NativeContentItem read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int id$$1 = parcel$$3 .readInt();
        // A seen key yields the shared instance, but a still-reserved key means that object is
        // mid-build, so the loop is refused.
        if (identityCollection$$1 .containsKey(id$$1)) {
            if (identityCollection$$1 .isReserved(id$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (NativeContentItem) identityCollection$$1 .get(id$$1);
            }
        } else {
            // The empty instance is stored under its key before any field is read, so nested
            // references to it resolve.
            int id$$3 = identityCollection$$1 .reserve();
            NativeContentItem nativeContentItem$$3 = new NativeContentItem();
            identityCollection$$1 .put(id$$3, nativeContentItem$$3);
            // Reads must follow write's order exactly, or every later value is misread.
            InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$3, "offlineModuleId", parcel$$3 .readLong());
            InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$3, "dataId", parcel$$3 .readInt());
            InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$3, "data", parcel$$3 .readString());
            InjectionUtil.setField(NativeContentItem.class, nativeContentItem$$3, "type", parcel$$3 .readInt());
            int int$$0 = parcel$$3 .readInt();
            Long long$$0 = null;
            // Any non-negative marker means a long follows; write emits only 1 or -1.
            if (int$$0 >= 0) {
                long$$0 = (parcel$$3 .readLong());
            }
            InjectionUtil.setField(SugarRecord.class, nativeContentItem$$3, "id", long$$0);
            return nativeContentItem$$3;
        }
    }

    public final static class Creator$$0
        implements Parcelable.Creator<NativeContentItem$$Parcelable>
    {


        public NativeContentItem$$Parcelable createFromParcel(Parcel parcel$$4) {
            return new NativeContentItem$$Parcelable(NativeContentItem$$Parcelable.read(parcel$$4, new IdentityCollection()));
        }

        public NativeContentItem$$Parcelable[] newArray(int size) {
            return new NativeContentItem$$Parcelable[size] ;
        }

    }

}
