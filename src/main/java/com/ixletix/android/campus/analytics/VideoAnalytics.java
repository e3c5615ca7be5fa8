/*
 * Holds a video player's state and reports it to AnalyticsManager.videoPlayerAnalytics, which
 * serialises it using the JSON names on the fields. The rate, volume, ended and event setters send
 * a report at once. Time, duration, percent, id, dimensions and role only update state for the
 * next report. Nothing is sent until an id is set.
 */
package com.ixletix.android.campus.analytics;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class VideoAnalytics {

    @JsonProperty("video_id")
    private String id;

    @JsonProperty("video_dimensions")
    private String dimensions;

    @JsonProperty("user_role")
    private String userRole;

    @JsonProperty("video_playback_rate")
    private float playbackRate = 1.0f;

    @JsonProperty("video_current_time")
    private float currentTime = 0.0f;

    @JsonProperty("video_percent_watched")
    private int percentWatched = 0;

    @JsonProperty("video_duration")
    private float duration = 0.0f;

    @JsonProperty("video_current_volume")
    private float currentVolume = 1.0f;

    @JsonProperty("video_ended")
    private boolean ended = false;

    @JsonProperty("action_id")
    private AnalyticsManager.VideoEvent event = AnalyticsManager.VideoEvent.PLAYING;

    /**
     * Counts setEvent and setPlaybackRate calls, including seeks; volume and ended reports reuse
     * the current value.
     */
    @JsonProperty("event_sequence")
    private int eventSequence = 0;

    private Context context;

    public VideoAnalytics(Context context) {
        this.context = context;
    }

    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        this.event = AnalyticsManager.VideoEvent.RATE_CHANGED;
        eventSequence++;
        sendEvent();
    }

    public void setCurrentTime(float currentTime) {
        this.currentTime = currentTime;
        // Truncated percentage: 45 of 180 seconds gives 25. A zero duration gives 0, so
        // setDuration should come before time updates.
        this.percentWatched = this.duration != 0.0f ? (int) (this.currentTime / this.duration * 100.0f) : 0;
    }

    public void seekTo(float currentTime) {
        this.setEvent(AnalyticsManager.VideoEvent.SEEKED, currentTime);
    }

    public void setPercentWatched(int percentWatched) {
        this.percentWatched = percentWatched;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setCurrentVolume(float currentVolume) {
        this.currentVolume = currentVolume;
        // Sends with the previous event and sequence number unchanged.
        sendEvent();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDimensions(String dimesnions) {
        this.dimensions = dimesnions;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
        this.event = AnalyticsManager.VideoEvent.ENDED;
        sendEvent();
    }

    public void setEvent(AnalyticsManager.VideoEvent event, float currentTime) {
        // Time is updated before the event is set, so percentWatched in this report matches the
        // new position.
        setCurrentTime(currentTime);
        this.event = event;
        eventSequence++;
        sendEvent();
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserRole() {
        return userRole;
    }

    public AnalyticsManager.VideoEvent getEvent() {
        return event;
    }

    private void sendEvent() {
        if (this.id != null) {
            AnalyticsManager.videoPlayerAnalytics(this.context, this);
        }
    }
}
