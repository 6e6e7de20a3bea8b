/*
 * Implements the feed operations by building a GraphQL-style mutation string for each call and
 * sending it through the shared Kankan API. Each public method fills a fixed template with
 * String.format, passing quoted values through escapeValue first. It then hands the text to
 * executeMutation, which unwraps the op flag from the response. The returned Single does its work
 * on the computation scheduler and delivers its result on the Android main thread.
 */
package com.zenvevel.discovery.data;

import com.zenvevel.discovery.model.FeedOpsResult;
import com.zenvevel.discovery.network.KankanHttpService;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FeedOperationRepository implements FeedOperationDataSource {

    @Override
    public Single<Boolean> thumbsUp(String url) {
        String mutation = "mutation{op(type:thumbs_up, id:\"%s\")}";
        mutation = String.format(mutation, escapeValue(url));

        return executeMutation(mutation);
    }

    @Override
    public Single<Boolean> cancelThumbsUp(String url) {
        String mutation = "mutation{op(type:cancel_thumbs_up, id:\"%s\")}";
        mutation = String.format(mutation, escapeValue(url));

        return executeMutation(mutation);
    }

    @Override
    public Single<Boolean> share(String url) {
        String mutation = "mutation{op(type:share, id:\"%s\")}";

        mutation = String.format(mutation, escapeValue(url));

        return executeMutation(mutation);
    }

    @Override
    public Single<Boolean> dislike(String url, @DislikeReason String dislikeReason, String dislikeTag) {
        String mutation = "mutation{op(type:dislike, id:\"%s\", dislike_reason:[%s], dislike_tag:[\"%s\"])}";

        // The reason goes bare inside the list brackets, with no quotes and no escaping, so it has
        // to be one of the DislikeReason tokens already. The url and the tag are escaped because
        // they sit inside quotes, and a null tag renders as the text null.
        mutation = String.format(mutation, escapeValue(url), dislikeReason, escapeValue(dislikeTag));

        return executeMutation(mutation);
    }

    @Override
    public Single<Boolean> report(String url, String reportType) {
        String mutation = "mutation{op(type:report, id:\"%s\", report_type:\"%s\")}";

        mutation = String.format(mutation, escapeValue(url), escapeValue(reportType));

        return executeMutation(mutation);
    }

    // escapes characters that would end a quoted string value inside the mutation
    private static String escapeValue(String value) {
        // Backslashes are doubled before quotes are escaped, because the reverse order would
        // double the backslash added for each quote. For example, a"b becomes a\"b and a\b becomes
        // a\\b. Null passes through unchanged.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The response passes through SingleRequestTransform and is then mapped to its op field, so
     * false means the server reported the operation as not done. Errors from the request or the
     * transform reach the subscriber's onError instead of a value.
     */
    private Single<Boolean> executeMutation(String mutation) {
        return KankanHttpService.getKankanApi()
                .feedOperation(mutation)
                .compose(new SingleRequestTransform<FeedOpsResult>())
                .map(new Function<FeedOpsResult, Boolean>() {
                    @Override
                    public Boolean apply(FeedOpsResult feedOpsResult) throws Exception {
                        return feedOpsResult.op;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
