/*
 * Holds the data for one notification as an immutable value. A caller fills a MessageBean.Builder
 * through its chained setters, then build() copies every builder field into the final fields of a
 * new bean. Fields never set keep Java defaults: the strings, Intent and Uri are null, time is 0
 * and the three flags are false.
 */
package com.fenvolin.lib.im.notify;

import android.content.Intent;
import android.net.Uri;

public class MessageBean {

    public final String image;
    public final String title;
    public final String content;
    public final Intent clickIntent;
    public final long time;
    public final boolean imMessage;
    public final boolean vibrator;
    public final boolean showNotify;
    public final Uri sound;

    /**
     * Private, so build() is the only way to make a bean; the Intent and Uri are the builder's own
     * objects, assigned by reference, not copied.
     */
    private MessageBean(Builder builder) {
        this.image = builder.image;
        this.title = builder.title;
        this.content = builder.content;
        this.time = builder.time;
        this.imMessage = builder.imMessage;
        this.sound = builder.sound;
        this.vibrator = builder.vibrator;
        this.showNotify = builder.showNotify;
        // The builder's clickBroad field lands in clickIntent, and both refer to the same Intent.
        this.clickIntent = builder.clickBroad;
    }

    public static class Builder {

        private String image;
        private String title;
        private String content;
        private Intent clickBroad;
        private long time;
        private Uri sound;
        private boolean imMessage;
        private boolean vibrator;
        private boolean showNotify;

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setClickBroad(Intent clickBroad) {
            this.clickBroad = clickBroad;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder isIMMessage(boolean imMessage) {
            this.imMessage = imMessage;
            return this;
        }

        public Builder vibrator(boolean isVibrator) {
            this.vibrator = isVibrator;
            return this;
        }

        public Builder showNotify(boolean isShow) {
            this.showNotify = isShow;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values, so one builder can be
         * changed and built again without touching beans already built.
         */
        public MessageBean build() {
            return new MessageBean(this);
        }
    }
}
