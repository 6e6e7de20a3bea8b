/*
 * Keeps a persisted list of repair orders and records positions into a per-order location store
 * while an order is under five minutes old, then uploads that order's path. New orders arrive
 * through onResult, are saved as JSON in preferences, and are restored by loadOrders. Each change
 * runs refreshLocationTracking, which opens or closes stores, queues uploads and adds or removes
 * the position tracker. Upload results either remove the order or keep it for another attempt, and
 * the in-flight set stops duplicate uploads. loadOrders or onResult must run first, because both
 * create the collections the other methods use.
 */
package so.ofo.labofo.repository;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.neogeo.LocatePoints;
import com.zenvevel.pandora.neogeo.LocationDb;
import com.zenvevel.pandora.neogeo.Logging;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.android.NetworkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.OfoApplication;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.RepairOrder;
import so.ofo.labofo.utils.api.PathApiUtils;
import so.ofo.repair.RepairInject;

/**
 * Uploads repair path
 */

public class RepairOrderRepository implements RepairInject {

    /**
     * Preferences key under which saveOrders writes the whole order list as JSON and loadOrders
     * reads it back.
     */
    private static final String REPAIR_ORDER_LIST_KEY = "KEY_REPAIR_ORDER_LIST";

    /**
     * Age after which an order stops recording and is queued for upload: 1000 * 60 * 5 = 300000
     * ms, five minutes after its repair time.
     */
    private static final int EXPIRY_MILLIS = 1000 * 60 * 5;

    /**
     * Attempt limit compared against the order's failure counter in the upload error handler.
     */
    private static final int MAX_UPLOAD_RETRIES = 3;

    /**
     * Null until initCollections runs from loadOrders or onResult; after that it is a
     * CopyOnWriteArrayList, so iterators see a snapshot while other threads add or remove orders.
     */
    private List<RepairOrder> orders;

    /**
     * Open location store for each order still inside its recording window; whether this map is
     * empty decides if the position tracker stays registered.
     */
    private Map<RepairOrder, LocationDb> locationDbs;

    /**
     * Orders whose upload is in flight; a refresh queues no second upload for these.
     */
    private final Set<RepairOrder> uploadingOrders =
            Collections.newSetFromMap(new ConcurrentHashMap<RepairOrder, Boolean>());

    private OfoApplication context;

    /**
     * Receives positions only while refreshLocationTracking has registered it, which happens after
     * locationDbs exists.
     */
    private final PositioningHub.CallbackTracker locationCallback = new PositioningHub.CallbackTracker() {
        @Override
        public void onPosition(@NonNull CommonPosition position) {
            Logging.log("Location update received by RepairOrderRepository", this);
            // Refreshing first closes the stores of orders that have just expired, so the position
            // is written only into stores of orders still recording.
            refreshLocationTracking();
            for (LocationDb locationDb : locationDbs.values()) {
                locationDb.savePosition(position);
            }
        }
    };

    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes that happen only once.
     */
    private static class OrderRepositoryHandler {
        public static final RepairOrderRepository INSTANCE = new RepairOrderRepository();
    }

    public static RepairOrderRepository getInstance() {
        return OrderRepositoryHandler.INSTANCE;
    }

    private RepairOrderRepository() {
        context = OfoApp.getAppContext();
    }

    public void loadOrders() {
        // Restores the list in a task posted through RxSchedulers.post; if parsing yields null or
        // throws, orders keeps its current value and initCollections supplies an empty list.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                try {
                    PreferencesManager preferences = PreferencesManager.getInstance();
                    String ordersText = preferences.getString(REPAIR_ORDER_LIST_KEY);

                    Type type = new TypeToken<List<RepairOrder>>() {
                    }.getType();
                    List<RepairOrder> restored = gson.fromJson(ordersText, type);
                    if (restored != null) {
                        orders = new CopyOnWriteArrayList<>(restored);
                    }
                } catch (Exception e) {
                    // Do nothing
                }
                // Runs even after a failed parse, so the refresh below never meets a null list or
                // map; that refresh reopens stores for fresh orders and queues the expired ones.
                initCollections();
                refreshLocationTracking();
            }
        });
    }

    private void initCollections() {
        if (orders == null) {
            orders = new CopyOnWriteArrayList<>();
        }
        if (locationDbs == null) {
            locationDbs = new ConcurrentHashMap<>();
        }
    }

    /**
     * Entry point from the repair flow: an empty id is ignored, and an id already in the list adds
     * nothing, so repeated callbacks for one schedule create a single order.
     */
    @Override
    public synchronized void onResult(String scheduleId) {
        if (TextUtils.isEmpty(scheduleId)) {
            return;
        }
        initCollections();
        // Do not duplicate order
        for (RepairOrder order : orders) {
            if (scheduleId.equals(order.getOrderNum())) {
                return;
            }
        }
        RepairOrder order = new RepairOrder();
        order.setOrderNum(scheduleId);
        // The repair time starts the five-minute recording window that refreshLocationTracking
        // checks.
        order.setRepairTime(new Date());
        orders.add(order);
        // The refresh opens the new order's store and registers the tracker before the list is
        // persisted.
        refreshLocationTracking();
        saveOrders();
    }

    /**
     * Called only from upload results; it removes every entry with the number, walking backwards
     * so that removals do not shift entries still to be visited, then refreshes and persists.
     */
    private void removeOrder(String orderNum) {
        if (TextUtils.isEmpty(orderNum)) {
            return;
        }
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                RepairOrder order = orders.get(i);
                if (orderNum.equals(order.getOrderNum())) {
                    orders.remove(order);
                }
            }
        }
        refreshLocationTracking();
        saveOrders();
    }

    /**
     * Expired orders get an upload task only while the network is available, and their store is
     * closed. Other orders get a store if they lack one. An expired order stays in the list, so
     * each refresh with no upload in flight for it queues it again until an upload removes it.
     */
    private synchronized void refreshLocationTracking() {
        // Example: an order repaired six minutes ago has an age of 360000 ms, which is above
        // 300000, so it takes the expired branch.
        Iterator<RepairOrder> iterator = orders.iterator();
        synchronized (orders) {
            while (iterator.hasNext()) {
                RepairOrder order = iterator.next();
                if (order.getRepairTime() != null &&
                        System.currentTimeMillis() - order.getRepairTime().getTime() > EXPIRY_MILLIS) {
                    // uploadingOrders.add returns false when the order is already in flight, so
                    // only one upload task per order is queued at a time; with no network nothing
                    // is queued, and a later refresh tries again.
                    if (NetworkUtils.isAvailable(context) && uploadingOrders.add(order)) {
                        RxSchedulers.post(createUploadTask(order));
                    }
                    // Closing the tracking store loses no points, because the upload task opens
                    // its own store under the same name.
                    if (locationDbs.get(order) != null) {
                        locationDbs.get(order).close();
                        locationDbs.remove(order);
                    }
                } else {
                    // A store that fails to open leaves the order without one, and the next
                    // refresh tries to open it again.
                    if (locationDbs.get(order) == null) {
                        try {
                            LocationDb locationDb = openLocationDb(order.getOrderNum());
                            locationDbs.put(order, locationDb);
                        } catch (Exception e) {
                            // Ignored: the order is retried on the next refresh
                        }
                    }
                }
            }
        }

        // The tracker is added or removed on the main thread; once no store is open it is removed,
        // so positions stop arriving.
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (locationDbs.isEmpty()) {
                    PositioningHub.getInstance().removeTracker(locationCallback);
                } else {
                    PositioningHub.getInstance().addTracker(locationCallback);
                }
            }
        });
    }

    private Runnable createUploadTask(RepairOrder order) {
        return new UploadPositionTrackRunnable(order);
    }

    @NBSInstrumented
    private class UploadPositionTrackRunnable implements Runnable {

        RepairOrder order;

        public UploadPositionTrackRunnable(RepairOrder order) {
            this.order = order;
        }

        @Override
        public void run() {
            LocationDb locationDb;
            try {
                // Opens a separate store under the name the tracking side used, so it reads the
                // points recorded while the order was fresh.
                locationDb = openLocationDb(order.getOrderNum());
            } catch (Exception e) {
                // Both early exits release the in-flight mark without raising the failure count,
                // so a later refresh can queue the order again.
                uploadingOrders.remove(order);
                return;
            }

            LocatePoints points = locationDb.exportPoints();
            if (points == null || points.getPoints() == null) {
                uploadingOrders.remove(order);
                return;
            }

            // Raised before the request is sent, so the counter holds the number of attempts made:
            // 1 on the first try.
            order.setUploadFailedCount(order.getUploadFailedCount() + 1);
            // Sends the exported points as text and handles the result on the main thread.
            PathApiUtils.fetchRepairPath(order.getOrderNum(), points.getPoints().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<Response.RepairPath>() {
                        @Override
                        public void onSuccess(Response.RepairPath value) {
                            super.onSuccess(value);
                            // The order leaves the list before its in-flight mark is released, so
                            // a refresh running between the two steps cannot queue it again.
                            removeOrder(order.getOrderNum());
                            uploadingOrders.remove(order);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            uploadingOrders.remove(order);
                            // Example: failed attempts 1 and 2 keep the order; on attempt 3 the
                            // check 3 >= 3 holds and the order is dropped.
                            if (order.getUploadFailedCount() >= MAX_UPLOAD_RETRIES) {
                                removeOrder(order.getOrderNum());
                            } else {
                                // Keeps the order in the list for a later refresh to queue again,
                                // and persists the list.
                                saveOrders();
                            }
                        }
                    });
        }
    }

    /**
     * Serializes the whole list under the same lock that removeOrder and refreshLocationTracking
     * take, so a write never sees a removal that is only half done.
     */
    private void saveOrders() {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                synchronized (orders) {
                    PreferencesManager preferences = PreferencesManager.getInstance();
                    preferences.put(REPAIR_ORDER_LIST_KEY, gson.toJson(orders));
                }
            }
        });
    }

    /**
     * Store name for each order: order number 123 gives repair_order_123, and both tracking and
     * upload use this name to reach the same points.
     */
    private static LocationDb openLocationDb(String orderNum) {
        String name = "repair_order_" + orderNum;
        return LocationDb.open(name);
    }
}
