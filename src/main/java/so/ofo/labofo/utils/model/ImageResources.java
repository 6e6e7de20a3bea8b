package so.ofo.labofo.utils.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zenvevel.pandora.common.Callback;

/**
 * Images named by a key (e.g. "nearbyTipImage"): the drawable of that name is handed to the
 * callback; a key with no drawable leaves the callback uncalled.
 */
public final class ImageResources {

    private ImageResources() {
    }

    public static void load(Context context, String name, Callback<Drawable> callback) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id != 0) {
            callback.onResult(ContextCompat.getDrawable(context, id));
        }
    }
}
