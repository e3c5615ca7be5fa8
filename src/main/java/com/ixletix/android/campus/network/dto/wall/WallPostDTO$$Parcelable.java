/*
 * Wraps a WallPostDTO so it can travel through an Android Parcel. write emits an identity key and,
 * the first time the object is seen in that parcel, all of its fields as strings, ints and longs;
 * read consumes them in the same sequence into a new instance. The shared IdentityCollection lets
 * a post referenced twice in one parcel be written once and come back as one object, and CREATOR
 * is the entry point Android uses to unparcel the wrapper.
 */
package com.ixletix.android.campus.network.dto.wall;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WallPostDTO$$Parcelable implements Parcelable, ParcelWrapper<com.ixletix.android.campus.network.dto.wall.WallPostDTO> {

    private WallPostDTO wallPostDTO;

    public WallPostDTO$$Parcelable(WallPostDTO wallPostDTO) {
        this.wallPostDTO = wallPostDTO;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh identity table per top-level write means keys are only meaningful inside this
        // one parcel.
        write(wallPostDTO, parcel, flags, new IdentityCollection());
    }

    public static void write(WallPostDTO wallPostDTO$$Obj, Parcel parcel$$Obj, int flags$$Obj, IdentityCollection identityMap$$Obj) {
        // getKey returns -1 for an object not yet written, which selects the full branch below.
        int identity$$Obj = identityMap$$Obj.getKey(wallPostDTO$$Obj);
        if (identity$$Obj != -1) {
            // For a repeat reference, the key alone is enough for read to return the instance it
            // already built.
            parcel$$Obj.writeInt(identity$$Obj);
        } else {
            // put registers the object and returns its new key, which is written ahead of the
            // fields so read can register the object under the same key.
            parcel$$Obj.writeInt(identityMap$$Obj.put(wallPostDTO$$Obj));
            // The sequence of the following calls is the wire format; read must use the same order
            // and the same type per field, or every later value is misaligned.
            parcel$$Obj.writeString(wallPostDTO$$Obj.date_updated);
            parcel$$Obj.writeString(wallPostDTO$$Obj.attachment_entry_id);
            parcel$$Obj.writeString(wallPostDTO$$Obj.attachment_title);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.iLike);
            parcel$$Obj.writeString(wallPostDTO$$Obj.post_text);
            parcel$$Obj.writeString(wallPostDTO$$Obj.file_data);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.num_of_likes);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.lms_course_id);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.lms_coursework_section);
            // Timestamps use writeLong and must be read with readLong; using an int call on only
            // one side would misalign the remaining fields.
            parcel$$Obj.writeLong(wallPostDTO$$Obj.date_created_timestamp);
            parcel$$Obj.writeString(wallPostDTO$$Obj.wall_name);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.wall_feed_item_id);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.posterData_access);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.create_user_id);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.posterData_instructor_role);
            parcel$$Obj.writeString(wallPostDTO$$Obj.comment_text);
            parcel$$Obj.writeString(wallPostDTO$$Obj.posterData_fullname);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.posterData_id);
            parcel$$Obj.writeString(wallPostDTO$$Obj.video_data);
            parcel$$Obj.writeString(wallPostDTO$$Obj.posterData_picture);
            parcel$$Obj.writeString(wallPostDTO$$Obj.date_created);
            parcel$$Obj.writeString(wallPostDTO$$Obj.file_name);
            // The boolean is encoded as 1 for true and 0 for false; read restores it by comparing
            // with 1.
            parcel$$Obj.writeInt((wallPostDTO$$Obj.isAnnouncement) ? 1 : 0);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.num_of_comments);
            parcel$$Obj.writeString(wallPostDTO$$Obj.dateNewPost);
            parcel$$Obj.writeString(wallPostDTO$$Obj.wall_url);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.lms_course_group_id);
            parcel$$Obj.writeString(wallPostDTO$$Obj.file_found);
            parcel$$Obj.writeString(wallPostDTO$$Obj.picture_data);
            parcel$$Obj.writeString(wallPostDTO$$Obj.posterData_picture_thumbnail_url);
            parcel$$Obj.writeLong(wallPostDTO$$Obj.date_updated_timestamp);
            parcel$$Obj.writeString(wallPostDTO$$Obj.post_content_type);
            parcel$$Obj.writeString(wallPostDTO$$Obj.post_name_message);
            parcel$$Obj.writeString(wallPostDTO$$Obj.url);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.wall_post_id);
            parcel$$Obj.writeString(wallPostDTO$$Obj.wall_feed_type);
            parcel$$Obj.writeInt(wallPostDTO$$Obj.wall_instance_id);
            parcel$$Obj.writeString(wallPostDTO$$Obj.date_updated_formatted);
            // This is the last field written; a new WallPostDTO field needs a matching write here
            // and a read at the same position.
            parcel$$Obj.writeString(wallPostDTO$$Obj.date_created_formatted);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public WallPostDTO getParcel() {
        return wallPostDTO;
    }

    public static WallPostDTO read(Parcel parcel$$Obj, IdentityCollection identityMap$$Obj) {
        WallPostDTO wallPostDTO$$Obj;
        int identity$$Obj = parcel$$Obj.readInt();
        // A known key means the post was already rebuilt in this parcel.
        if (identityMap$$Obj.containsKey(identity$$Obj)) {
            // A key reserved but not yet filled points to an object still under construction, a
            // loop that read cannot resolve, so it stops with an exception.
            if (identityMap$$Obj.isReserved(identity$$Obj)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            wallPostDTO$$Obj = (WallPostDTO) identityMap$$Obj.get(identity$$Obj);
        } else {
            // Reserving and then registering the empty instance before reading fields lets any
            // back-reference to this key find it.
            int key$$Obj = identityMap$$Obj.reserve();
            WallPostDTO wallPostDTO$$Obj1 = new WallPostDTO();
            identityMap$$Obj.put(key$$Obj, wallPostDTO$$Obj1);
            // Reads mirror the write order one for one, starting with date_updated.
            wallPostDTO$$Obj1.date_updated = parcel$$Obj.readString();
            wallPostDTO$$Obj1.attachment_entry_id = parcel$$Obj.readString();
            wallPostDTO$$Obj1.attachment_title = parcel$$Obj.readString();
            wallPostDTO$$Obj1.iLike = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.post_text = parcel$$Obj.readString();
            wallPostDTO$$Obj1.file_data = parcel$$Obj.readString();
            wallPostDTO$$Obj1.num_of_likes = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.lms_course_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.lms_coursework_section = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.date_created_timestamp = parcel$$Obj.readLong();
            wallPostDTO$$Obj1.wall_name = parcel$$Obj.readString();
            wallPostDTO$$Obj1.wall_feed_item_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.posterData_access = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.create_user_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.posterData_instructor_role = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.comment_text = parcel$$Obj.readString();
            wallPostDTO$$Obj1.posterData_fullname = parcel$$Obj.readString();
            wallPostDTO$$Obj1.posterData_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.video_data = parcel$$Obj.readString();
            wallPostDTO$$Obj1.posterData_picture = parcel$$Obj.readString();
            wallPostDTO$$Obj1.date_created = parcel$$Obj.readString();
            wallPostDTO$$Obj1.file_name = parcel$$Obj.readString();
            // Any value other than 1 becomes false.
            wallPostDTO$$Obj1.isAnnouncement = parcel$$Obj.readInt() == 1;
            wallPostDTO$$Obj1.num_of_comments = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.dateNewPost = parcel$$Obj.readString();
            wallPostDTO$$Obj1.wall_url = parcel$$Obj.readString();
            wallPostDTO$$Obj1.lms_course_group_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.file_found = parcel$$Obj.readString();
            wallPostDTO$$Obj1.picture_data = parcel$$Obj.readString();
            wallPostDTO$$Obj1.posterData_picture_thumbnail_url = parcel$$Obj.readString();
            // Second long field, matching the writeLong of date_updated_timestamp.
            wallPostDTO$$Obj1.date_updated_timestamp = parcel$$Obj.readLong();
            wallPostDTO$$Obj1.post_content_type = parcel$$Obj.readString();
            wallPostDTO$$Obj1.post_name_message = parcel$$Obj.readString();
            wallPostDTO$$Obj1.url = parcel$$Obj.readString();
            wallPostDTO$$Obj1.wall_post_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.wall_feed_type = parcel$$Obj.readString();
            wallPostDTO$$Obj1.wall_instance_id = parcel$$Obj.readInt();
            wallPostDTO$$Obj1.date_updated_formatted = parcel$$Obj.readString();
            wallPostDTO$$Obj1.date_created_formatted = parcel$$Obj.readString();
            wallPostDTO$$Obj = wallPostDTO$$Obj1;
        }
        return wallPostDTO$$Obj;
    }

    public static final Creator$$4 CREATOR = new Creator$$4();

    public static final class Creator$$4 implements Parcelable.Creator<WallPostDTO$$Parcelable> {
        @Override
        public WallPostDTO$$Parcelable createFromParcel(Parcel parcel$$Obj) {
            // Each unparcel starts its own identity table, matching the fresh one used by
            // writeToParcel.
            return new WallPostDTO$$Parcelable(read(parcel$$Obj, new IdentityCollection()));
        }

        @Override
        public WallPostDTO$$Parcelable[] newArray(int size) {
            // Required by Parcelable.Creator for arrays of the wrapper; elements start null.
            return new WallPostDTO$$Parcelable[size];
        }
    }
}
