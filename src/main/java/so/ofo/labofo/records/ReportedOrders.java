/*
 * Persists the reported order numbers as one string set in a private SharedPreferences file. A
 * single instance, created lazily from the PandoraModule context, serves all callers.
 */
package so.ofo.labofo.records;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvevel.pandora.PandoraModule;

import java.util.HashSet;
import java.util.Set;

/**
 * The order numbers a broken bike was already reported for, kept across restarts, so an order is
 * not reported twice.
 */
public final class ReportedOrders {

    private static final String PREFS = "reported_orders";
    private static final String KEY = "orders";
    private static ReportedOrders instance;

    private final SharedPreferences prefs;

    private ReportedOrders(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ReportedOrders getInstance() {
        if (instance == null) {
            // The first call fixes the context; later calls reuse this instance.
            instance = new ReportedOrders(PandoraModule.getContext());
        }
        return instance;
    }

    public synchronized void add(String orderNo) {
        // The stored set is copied before adding because Android does not allow changing the set
        // getStringSet returns. Adding a number already present leaves the set unchanged; apply
        // saves in the background.
        Set<String> orders = new HashSet<>(prefs.getStringSet(KEY, new HashSet<String>()));
        orders.add(orderNo);
        prefs.edit().putStringSet(KEY, orders).apply();
    }
}
