/*
 * Pairs a MediaFile with a PendingTask and a flag saying whether completion should be notified,
 * all held in final fields. Equality and hash code use the media file alone. Hash sets and list
 * lookups therefore treat two tasks for the same file as one, whatever their pending task or flag.
 */
package com.ixletix.android.campus.model.pubnub;

import com.ixletix.android.campus.domain.pubnub.PendingTask;
import com.ixletix.android.campus.model.MediaFile;

public class PubnubTask {

  private final boolean mNotifyOnCompletion;
  private final PendingTask mPendingTask;
  private final MediaFile mMediaFile;

  /**
   * Sets notifyOnCompletion to false.
   */
  public PubnubTask(final MediaFile mediaFile, final PendingTask pendingTask) {
    this(mediaFile, pendingTask, false);
  }

  public PubnubTask(final MediaFile mediaFile, final PendingTask pendingTask, final boolean notifyOnCompletion) {
    mNotifyOnCompletion = notifyOnCompletion;
    mMediaFile = mediaFile;
    mPendingTask = pendingTask;
  }

  public MediaFile getMediaFile() {
    return mMediaFile;
  }

  public PendingTask getPendingTask() {
    return mPendingTask;
  }

  public boolean isNotifyOnCompletion() {
    return mNotifyOnCompletion;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PubnubTask that = (PubnubTask) o;
    return mMediaFile.equals(that.mMediaFile);
  }

  @Override
  public int hashCode() {
    return mMediaFile.hashCode();
  }
}
