/*
 * Lets a request field supply its own non-null OkHttp RequestBody.
 */
package so.ofo.labofo.api;

import android.support.annotation.NonNull;

import okhttp3.RequestBody;

public interface FileField {

    @NonNull
    RequestBody toRequestBody();

}
