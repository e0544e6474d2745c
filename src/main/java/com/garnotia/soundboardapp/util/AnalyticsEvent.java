/*
 * Names the analytics event kinds passed to SoundboardManager.logEvent.
 */
package com.garnotia.soundboardapp.util;

/** Analytics events */
public enum AnalyticsEvent {
    APP_LAUNCHED,
    CONTENT_UPDATED,
    /**
     * Logged with clip_name and clip_id once a tapped clip starts.
     */
    CLIP_PLAYED,
    RINGTONE_MADE,
    NOTIFICATION_MADE
}
