/*
 * Writes a CourseRosterDTO into an Android Parcel and rebuilds it through the Parceler runtime.
 * writeToParcel and CREATOR each start a fresh IdentityCollection. The static write and read
 * methods use it so that an instance met twice in one parcel is stored once and is read back as
 * the same object. read must consume values in exactly the order write produced them: the key
 * first, then nine strings and one int in field order.
 */
package com.ixletix.android.campus.network.dto.course;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CourseRosterDTO$$Parcelable implements Parcelable, ParcelWrapper<CourseRosterDTO>{

    private CourseRosterDTO courseRosterDTO;

    
    public CourseRosterDTO$$Parcelable(CourseRosterDTO courseRosterDTO) {
        this.courseRosterDTO = courseRosterDTO;
    }

    /**
     * An instance already in the collection gets only its existing key. A new instance is
     * registered by put, and the key put returns is written ahead of its fields so that read can
     * register it under the same key.
     */
    public static void write(CourseRosterDTO input, Parcel output, int flags, IdentityCollection identityCollection) {
        int hash = identityCollection.getKey(input);
        if (hash != -1) {
            output.writeInt(hash);
        } else {
            output.writeInt(identityCollection.put(input));
            output.writeString(input.last_access);
            output.writeString(input.role);
            output.writeString(input.city);
            output.writeString(input.thumbnail_image_url);
            output.writeString(input.current_employer);
            output.writeString(input.last_name);
            output.writeInt(input.id);
            output.writeString(input.state);
            output.writeString(input.first_name);
            output.writeString(input.email);
        }
    }

    public void writeToParcel(Parcel output, int flags) {
        write(courseRosterDTO, output, flags, new IdentityCollection());
    }

    /**
     * A key already in the collection returns the stored object. An unknown key reserves a slot
     * and registers the new empty object before its fields are read, so later references with that
     * key resolve to this same instance.
     */
    public static CourseRosterDTO read(Parcel input, IdentityCollection identityCollection) {
        int hash = input.readInt();
        CourseRosterDTO output;
        // A key that is only reserved, with no finished object behind it yet, cannot be resolved,
        // so reading stops with an exception.
        if (identityCollection.containsKey(hash)) {
            if (identityCollection.isReserved(hash)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            output = (CourseRosterDTO) identityCollection.get(hash);
        }
        else {
            hash = identityCollection.reserve();
            output = new CourseRosterDTO();
            identityCollection.put(hash, output);
            // The reads follow write's order one field at a time; swapping any two lines here or
            // in write would put values into the wrong fields.
            output.last_access = input.readString();
            output.role = input.readString();
            output.city = input.readString();
            output.thumbnail_image_url = input.readString();
            output.current_employer = input.readString();
            output.last_name = input.readString();
            output.id = input.readInt();
            output.state = input.readString();
            output.first_name = input.readString();
            output.email = input.readString();
        }
        return output;
    }

    /**
     * No file descriptors are held, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public CourseRosterDTO getParcel() {
        return courseRosterDTO;
    }

    /**
     * Android uses this static CREATOR to rebuild the wrapper from a parcel. Each call starts its
     * own identity collection.
     */
    public static final Creator$$2 CREATOR = new Creator$$2();
    public static final class Creator$$2 implements Parcelable.Creator<CourseRosterDTO$$Parcelable> {
        public CourseRosterDTO$$Parcelable createFromParcel(Parcel parcel) {
            return new CourseRosterDTO$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public CourseRosterDTO$$Parcelable[] newArray(int i) {
            return new CourseRosterDTO$$Parcelable[i];
        }
        
    }
}
