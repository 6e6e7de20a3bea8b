/*
 * Declares the operations a feed item supports: thumbs up, undo thumbs up, share, dislike and
 * report. Each takes a url string and answers asynchronously with a Single<Boolean> success flag.
 * The five constants are the only values the DislikeReason annotation admits.
 */
package com.zenvevel.discovery.data;

import android.support.annotation.StringDef;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FeedOperationDataSource {

    /**
     * Source retention lets lint check callers of dislike against these strings at build time, and
     * the annotation is gone at run time.
     */
    @StringDef({REASON_IRRELEVANT, REASON_SEEN, REASON_LOW, REASON_NOT_INTEREST, REASON_DONOT})
    @Retention(RetentionPolicy.SOURCE)
    @interface DislikeReason {}

    String REASON_IRRELEVANT = "irrelevant";
    String REASON_SEEN = "seen";
    String REASON_LOW = "low";
    String REASON_NOT_INTEREST = "not_interest";
    String REASON_DONOT = "donot";

    Single<Boolean> thumbsUp(String url);

    Single<Boolean> cancelThumbsUp(String url);

    Single<Boolean> share(String url);

    Single<Boolean> dislike(String url, @DislikeReason String dislikeReason, String dislikeTag);

    Single<Boolean> report(String url, String reportType);
}
