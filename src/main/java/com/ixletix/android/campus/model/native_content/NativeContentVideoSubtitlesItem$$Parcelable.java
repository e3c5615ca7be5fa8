/*
 * Carries a NativeContentVideoSubtitlesItem across an Android Parcel through Parceler's wrapper.
 * The static write and read share one layout: an identity key, then the four strings srclang,
 * label, type and url in that order. An IdentityCollection, fresh for each top-level writeToParcel
 * or createFromParcel, lets an instance met twice in one pass be written once and read back as one
 * object.
 */
package com.ixletix.android.campus.model.native_content;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NativeContentVideoSubtitlesItem$$Parcelable
    implements Parcelable, ParcelWrapper<NativeContentVideoSubtitlesItem>
{

    public static final Creator$$1 CREATOR = new Creator$$1();
    private NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$0;

    public NativeContentVideoSubtitlesItem$$Parcelable(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$2) {
        nativeContentVideoSubtitlesItem$$0 = nativeContentVideoSubtitlesItem$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh collection here means identity sharing spans only this one write.
        write(nativeContentVideoSubtitlesItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        int id$$0 = identityCollection$$0 .getKey(nativeContentVideoSubtitlesItem$$1);
        // -1 from getKey means not yet written; otherwise only the key goes out.
        if (id$$0 != -1) {
            parcel$$1 .writeInt(id$$0);
        } else {
            // The key precedes the fields so read can register the instance before filling it.
            parcel$$1 .writeInt(identityCollection$$0 .put(nativeContentVideoSubtitlesItem$$1));
            // Fields are accessed directly with no null marker, since writeString and readString
            // carry null themselves.
            parcel$$1 .writeString(nativeContentVideoSubtitlesItem$$1 .srclang);
            parcel$$1 .writeString(nativeContentVideoSubtitlesItem$$1 .label);
            parcel$$1 .writeString(nativeContentVideoSubtitlesItem$$1 .type);
            parcel$$1 .writeString(nativeContentVideoSubtitlesItem$$1 .url);
        }
    }

    public int describeContents() {
        return  0;
    }

    public NativeContentVideoSubtitlesItem getParcel() {
        return nativeContentVideoSubtitlesItem$$0;
    }

    public static NativeContentVideoSubtitlesItem read(Parcel parcel$$3, IdentityCollection identityCollection$$1) {
        int id$$1 = parcel$$3 .readInt();
        // A repeated key returns the shared instance; a reserved key means that instance is still
        // under construction, so the cycle is refused.
        if (identityCollection$$1 .containsKey(id$$1)) {
            if (identityCollection$$1 .isReserved(id$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (NativeContentVideoSubtitlesItem) identityCollection$$1 .get(id$$1);
            }
        } else {
            int id$$3 = identityCollection$$1 .reserve();
            NativeContentVideoSubtitlesItem nativeContentVideoSubtitlesItem$$3 = new NativeContentVideoSubtitlesItem();
            // Stored before its fields are read, so a nested reference back to it resolves to this
            // object.
            identityCollection$$1 .put(id$$3, nativeContentVideoSubtitlesItem$$3);
            // Order must mirror write exactly.
            nativeContentVideoSubtitlesItem$$3 .srclang = (parcel$$3 .readString());
            nativeContentVideoSubtitlesItem$$3 .label = (parcel$$3 .readString());
            nativeContentVideoSubtitlesItem$$3 .type = (parcel$$3 .readString());
            nativeContentVideoSubtitlesItem$$3 .url = (parcel$$3 .readString());
            return nativeContentVideoSubtitlesItem$$3;
        }
    }

    public final static class Creator$$1
        implements Parcelable.Creator<NativeContentVideoSubtitlesItem$$Parcelable>
    {


        public NativeContentVideoSubtitlesItem$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Each unparcel starts its own IdentityCollection, matching writeToParcel.
            return new NativeContentVideoSubtitlesItem$$Parcelable(NativeContentVideoSubtitlesItem$$Parcelable.read(parcel$$4, new IdentityCollection()));
        }

        public NativeContentVideoSubtitlesItem$$Parcelable[] newArray(int size) {
            return new NativeContentVideoSubtitlesItem$$Parcelable[size] ;
        }

    }

}
