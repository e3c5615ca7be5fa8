/*
 * Wraps a WallLikeDTO so it can travel through an Android Parcel. write emits an identity key and
 * then, the first time it sees the object, its four fields; read consumes the key and the fields
 * in the same order. Both share an IdentityCollection, so a repeated reference is written once and
 * restored as the same instance.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WallLikeDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallLikeDTO> {

    private WallLikeDTO wallLikeDTO;

    public WallLikeDTO$$Parcelable(WallLikeDTO wallLikeDTO) {
        this.wallLikeDTO = wallLikeDTO;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts a new identity table, so keys only deduplicate within one
        // parcel.
        write(wallLikeDTO, parcel, flags, new IdentityCollection());
    }

    public static void write(WallLikeDTO wallLikeDTO$$Obj, Parcel parcel$$Obj, int flags$$Obj, IdentityCollection identityMap$$Obj) {
        int identity$$Obj = identityMap$$Obj.getKey(wallLikeDTO$$Obj);
        // The object was already written in this parcel, so only its key goes out, with no fields
        // after it.
        if (identity$$Obj != -1) {
            parcel$$Obj.writeInt(identity$$Obj);
        } else {
            parcel$$Obj.writeInt(identityMap$$Obj.put(wallLikeDTO$$Obj));
            // Field order and types here must match read exactly; a change on one side alone
            // misaligns every later value.
            parcel$$Obj.writeString(wallLikeDTO$$Obj.fullName);
            parcel$$Obj.writeString(wallLikeDTO$$Obj.picture_thumbnail_url);
            parcel$$Obj.writeInt(wallLikeDTO$$Obj.userId);
            parcel$$Obj.writeString(wallLikeDTO$$Obj.picture);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public WallLikeDTO getParcel() {
        return wallLikeDTO;
    }

    public static WallLikeDTO read(Parcel parcel$$Obj, IdentityCollection identityMap$$Obj) {
        WallLikeDTO wallLikeDTO$$Obj;
        int identity$$Obj = parcel$$Obj.readInt();
        if (identityMap$$Obj.containsKey(identity$$Obj)) {
            // A key that is reserved but not yet filled means the object is still being built
            // further up, which read cannot resolve.
            if (identityMap$$Obj.isReserved(identity$$Obj)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            wallLikeDTO$$Obj = (WallLikeDTO) identityMap$$Obj.get(identity$$Obj);
        } else {
            // The key is reserved and the new object registered before its fields are read, so
            // later references to the same key get this instance.
            int key$$Obj = identityMap$$Obj.reserve();
            WallLikeDTO wallLikeDTO$$Obj1 = new WallLikeDTO();
            identityMap$$Obj.put(key$$Obj, wallLikeDTO$$Obj1);
            wallLikeDTO$$Obj1.fullName = parcel$$Obj.readString();
            wallLikeDTO$$Obj1.picture_thumbnail_url = parcel$$Obj.readString();
            wallLikeDTO$$Obj1.userId = parcel$$Obj.readInt();
            wallLikeDTO$$Obj1.picture = parcel$$Obj.readString();
            wallLikeDTO$$Obj = wallLikeDTO$$Obj1;
        }
        return wallLikeDTO$$Obj;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper from a parcel.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();

    public static final class Creator$$3 implements Parcelable.Creator<WallLikeDTO$$Parcelable> {
        @Override
        public WallLikeDTO$$Parcelable createFromParcel(Parcel parcel$$Obj) {
            return new WallLikeDTO$$Parcelable(read(parcel$$Obj, new IdentityCollection()));
        }

        @Override
        public WallLikeDTO$$Parcelable[] newArray(int size) {
            return new WallLikeDTO$$Parcelable[size];
        }
    }
}
