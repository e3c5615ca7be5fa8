package com.ixletix.android.campus.domain.native_content;

import com.ixletix.android.campus.model.MediaFile;

/**
 * A card that receives the file the user picked.
 */
public interface NativeContentUploadFileListener {

    void onHasNewFile(MediaFile mediaFile);
}
