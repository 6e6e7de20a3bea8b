package so.ofo.labofo.neogeo;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.zenvevel.pandora.PandoraModule;

import java.util.List;
import java.util.Locale;

import so.ofo.mapofo.geo.GeoLocation;

/**
 * Looks up the street address of a fix off the main thread with the platform's Geocoder, and hands
 * it to onAddressResolved on the main thread (null when there is none).
 */
public abstract class ReverseGeocoder {

    protected abstract void onAddressResolved(String address);

    public void resolve(final GeoLocation location) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String line = null;
                try {
                    List<Address> found = new Geocoder(PandoraModule.getContext(), Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        line = found.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    line = null;
                }
                final String address = line;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onAddressResolved(address);
                    }
                });
            }
        }, "reverse-geocoder").start();
    }
}
