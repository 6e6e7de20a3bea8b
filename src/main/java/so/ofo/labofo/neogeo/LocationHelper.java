package so.ofo.labofo.neogeo;

import android.app.Activity;
import android.widget.TextView;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.utils.LocateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Fills a form's address field from the user's position: the position (a cached fix, else a new
 * one within 10 s) is resolved to its street address, which replaces the field's text. Without a
 * position or an address the field keeps what it holds, for the user to type.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    public static void locate(final Activity activity, final TextView addressField) {
        LocateHelper.locateOrCached(10, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonPosition>() {
                    @Override
                    public void accept(CommonPosition position) {
                        new ReverseGeocoder() {
                            @Override
                            protected void onAddressResolved(String address) {
                                if (address != null && !activity.isFinishing()) {
                                    addressField.setText(address);
                                }
                            }
                        }.resolve(LocationTracker.of(position));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                    }
                });
    }
}
