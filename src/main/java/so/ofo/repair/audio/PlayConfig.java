/*
 * Describes one audio playback request: a static factory picks the source (file, raw resource,
 * text or URI), the returned Builder adds playback options, and build() copies everything into an
 * immutable object. Same-package code reads the fields directly and uses isValid, isFileOrResource
 * and isStreamable to check and classify the source.
 */
package so.ofo.repair.audio;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.FloatRange;
import android.support.annotation.RawRes;
import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlayConfig {

    /**
     * Kept only in source; it lists no values itself, and the TYPE_ constants below form the set
     * stored in type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    static final int TYPE_FILE = 1;

    static final int TYPE_RESOURCE = 2;

    static final int TYPE_STRING = 3;

    static final int TYPE_URI = 4;

    @Type
    final int type;
    final Context context;

    @RawRes
    final int rawResId;

    final File file;

    final int retryCount;
    final boolean looping;
    @FloatRange(from = 0.0, to = 1.0)
    final float volume;
    @FloatRange(from = 0.0, to = 1.0)
    final float pan;
    final Uri uri;
    final String text;
    final int streamType;

    /**
     * Copies each Builder field, so changing or reusing a Builder after build() leaves earlier
     * configs as they were.
     */
    private PlayConfig(Builder builder) {
        this.type = builder.type;
        this.context = builder.context;
        this.rawResId = builder.rawResId;
        this.file = builder.file;
        this.retryCount = builder.retryCount;
        this.looping = builder.looping;
        this.volume = builder.volume;
        this.pan = builder.pan;
        this.uri = builder.uri;
        this.text = builder.text;
        this.streamType = builder.streamType;
    }

    public static PlayConfig.Builder fromFile(File file) {
        PlayConfig.Builder builder = new PlayConfig.Builder();
        builder.file = file;
        builder.type = TYPE_FILE;
        return builder;
    }

    public static PlayConfig.Builder fromText(String text) {
        PlayConfig.Builder builder = new PlayConfig.Builder();
        builder.text = text;
        builder.type = TYPE_STRING;
        return builder;
    }

    public static PlayConfig.Builder fromRawRes(Context context, @RawRes int rawResId) {
        PlayConfig.Builder builder = new PlayConfig.Builder();
        builder.context = context;
        builder.rawResId = rawResId;
        builder.type = TYPE_RESOURCE;
        return builder;
    }

    public static PlayConfig.Builder fromUri(Context context, Uri uri) {
        PlayConfig.Builder builder = new PlayConfig.Builder();
        builder.context = context;
        builder.uri = uri;
        builder.type = TYPE_URI;
        return builder;
    }

    /**
     * Checks only the fields the chosen source needs; a resource id of 0, empty text, a missing
     * file or a null URI fail, and a Builder made with new Builder() keeps type 0 and falls to the
     * default false.
     */
    boolean isValid() {
        switch (type) {
            case TYPE_FILE:
                // Tested against the file system at call time, so a file deleted after build()
                // makes the config invalid.
                if (file == null || !file.exists()) {
                    return false;
                }
                break;
            case TYPE_RESOURCE:
                if (rawResId <= 0 || context == null) {
                    return false;
                }
                break;

            case TYPE_URI:
                if (uri == null) {
                    return false;
                }
                break;
            case TYPE_STRING:
                return !TextUtils.isEmpty(text);
            default:
                return false;
        }
        return true;
    }

    boolean isFileOrResource() {
        switch (type) {
            case TYPE_FILE:
            case TYPE_RESOURCE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Resources are the one type excluded here, while files count both as streamable and as
     * file-or-resource.
     */
    boolean isStreamable() {
        switch (type) {
            case TYPE_URI:
            case TYPE_STRING:
            case TYPE_FILE:
                return true;
            default:
                return false;
        }
    }

    public static class Builder {
        int type;
        Context context;

        @RawRes
        int rawResId;

        File file;

        /**
         * These defaults apply unless a setter overrides them: three retries, full volume and a
         * pan of 1.
         */
        int retryCount = 3;
        boolean looping;
        @FloatRange(from = 0.0, to = 1.0)
        float volume = 1;
        @FloatRange(from = 0.0, to = 1.0)
        float pan = 1;
        Uri uri;

        String text;

        /**
         * Audio stream for MediaPlayer.setAudioStreamType; 3 is AudioManager.STREAM_MUSIC.
         */
        int streamType = 3;

        public Builder streamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        /**
         * The range is only an annotation hint; the value is stored as given, so 2f is kept as 2.
         */
        public Builder setVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
            this.volume = volume;
            return this;
        }

        public Builder setPan(@FloatRange(from = 0.0, to = 1.0) float pan) {
            this.pan = pan;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
