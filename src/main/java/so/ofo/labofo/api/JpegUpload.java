package so.ofo.labofo.api;

import android.support.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A photo field of a request (as Request.Alert_v2's file): the picked image's bytes, sent as one
 * multipart file part of the given type, as the repair module uploads its photos.
 */
public class JpegUpload implements FileField {

    private final byte[] data;
    private final String type;

    public JpegUpload(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    @NonNull
    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(MediaType.parse(type), data);
    }
}
