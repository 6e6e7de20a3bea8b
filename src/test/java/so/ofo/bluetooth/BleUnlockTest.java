/*
 * Tests Bluetooth unlocking in two ways. The first tests go through the home screen: unlock
 * registers the bike and its lock on the backend, turns the shadow adapter on or off, starts
 * HomeActivity and types the plate, and with Bluetooth on, radio links the app's GATT traffic to a
 * StandInLock. The later tests skip the screens and hand a BLEOrder straight to BLEModule,
 * collecting in results each ResultBean it publishes. When a test sets the fields module and home,
 * tearDown finishes the activity and destroys the module after it.
 */
package so.ofo.bluetooth;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lock.StandInLock;
import so.ofo.bluetooth.constants.LockType;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.fragments.HomeFragment;
import so.ofo.labofo.fragments.journey.BlueToothOpenDialog;
import so.ofo.labofo.fragments.journey.InputPlateNumberFragment;
import so.ofo.labofo.fragments.journey.TouringFragment;
import so.ofo.labofo.fragments.journey.UnlockTest;
import so.ofo.labofo.fragments.journey.UnlockingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static so.ofo.labofo.fragments.journey.UnlockTest.find;

/**
 * Job E1: a bike with a Bluetooth lock, typed in by its plate, is unlocked through the app's unlock flow
 * (UnlockingFragment, UnlockingPresenter, BLEUnlockPresenter, BLEModule) with the lock details the backend hands out,
 * against the stand-in lock over Robolectric's Bluetooth; then the ride starts. The 35 s unlock timeout runs on
 * Robolectric's clock, which moves here only in the small steps of Screens.waitFor.
 */
@RunWith(RobolectricTestRunner.class)
public class BleUnlockTest {

    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void standardLockOpensAndTheRideStarts() throws Exception {
        String token = "000102030405060708090A0B0C0D0E0F";
        StandInLock lock = StandInLock.standard("C0:11:22:33:44:55", token);
        // Bluetooth is on and no code is offered, so the flow can open the lock only over the
        // radio.
        FragmentActivity home = unlock("13500135100", "8810013", LockType.TYPE_13, lock, "k", token, true, false);
        assertTrue(Screens.waitFor(() -> find(home, TouringFragment.class) != null)); // riding
        assertTrue(lock.isOpen());
        module = BLEModule.getInstance(home); // the flow's module, let go after the test as the others are
    }

    @Test
    public void declinedBluetoothLeavesNoOpenOrder() throws Exception {
        String token = "000102030405060708090A0B0C0D0E0F";
        StandInLock lock = StandInLock.standard("C0:11:22:33:44:57", token);
        final FragmentActivity home = unlock("13500135101", "8810014", LockType.TYPE_13, lock, "k", token, false, false);
        // Bluetooth is off: the unlock asks to turn it on, and the rider declines
        TextView open = askedToOpenBluetooth(home).findViewById(R.id.tv_open_bt);
        assertEquals("打开蓝牙", open.getText().toString());
        open.performClick();
        // Answers the enable-Bluetooth request that the dialog started with RESULT_CANCELED, as a
        // rider declining it would.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // the failed unlock ends the order and frees the bike
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("开锁失败")
                && TestBackend.get().unlockCode("8810014") == null));
        home.findViewById(R.id.btn_change_bike).performClick(); // 换一辆
        // Bluetooth is turned on in the shadow before the plate is typed again, so this second try
        // goes through the scan and the radio.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        typePlate(home, "8810014", lock);
        assertTrue(Screens.waitFor(() -> find(home, TouringFragment.class) != null));
        assertTrue(lock.isOpen());
        module = BLEModule.getInstance(home);
    }

    @Test
    public void handUnlockShowsTheCodeWhenBluetoothIsOff() throws Exception {
        String token = "000102030405060708090A0B0C0D0E0F";
        StandInLock lock = StandInLock.standard("C0:11:22:33:44:58", token);
        // Bluetooth is off but the code is offered too, so the dialog has a by-hand choice next to
        // opening Bluetooth.
        final FragmentActivity home = unlock("13500135102", "8810015", LockType.TYPE_13, lock, "k", token, false, true);
        // Set up before the by-hand choice is taken; the test then waits for this list to fill.
        List<String> codeScreen = UnlockTest.watchCodeScreen(home);
        View asked = askedToOpenBluetooth(home);
        assertEquals("打开蓝牙", ((TextView) asked.findViewById(R.id.tv_open_bt)).getText().toString());
        TextView byHand = asked.findViewById(R.id.tv_unlock_by_hand);
        assertEquals("手动开锁", byHand.getText().toString());
        byHand.performClick();
        assertTrue(Screens.waitFor(() -> !codeScreen.isEmpty()));
        // The digits shown, joined in order, must equal the unlock code the backend holds for the
        // plate.
        assertEquals(TestBackend.get().unlockCode("8810015"), String.join("", codeScreen));
    }

    @Test
    public void handUnlockShowsTheCodeOnAPhoneWithoutBluetooth() throws Exception {
        TestBackend.logIn("13500135103");
        TestBackend.get().addBike("8810016", 39.9, 116.4);
        TestBackend.get().fitBluetoothLock("8810016", LockType.TYPE_13, "C0:11:22:33:44:59", "lock", "k",
                "000102030405060708090A0B0C0D0E0F");
        TestBackend.get().offerCodeToo("8810016");
        // Here the adapter reports no Bluetooth at all, unlike the other tests, where it exists
        // but is switched off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Paused for the reason given in unlock: frames then follow the clock instead of pushing
        // it past the unlock timeout.
        ShadowChoreographer.setPaused(true);
        // Stored in the field so tearDown finishes this activity too.
        home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        List<String> codeScreen = UnlockTest.watchCodeScreen(home);
        find(home, HomeFragment.class).showManualInputFragment(false); // the start button
        assertTrue(Screens.waitFor(() -> find(home, InputPlateNumberFragment.class) != null));
        InputPlateNumberFragment input = find(home, InputPlateNumberFragment.class);
        ((EditText) input.getView().findViewById(R.id.carno)).setText("8810016");
        input.getView().findViewById(R.id.btn_sent).performClick();
        Screens.fixAt(39.9, 116.4);
        // no Bluetooth to try: the unlock goes on to the lock's code
        assertTrue(Screens.waitFor(() -> !codeScreen.isEmpty()));
        assertEquals(TestBackend.get().unlockCode("8810016"), String.join("", codeScreen));
    }

    /** The open-Bluetooth dialog's view, once the unlock asks to turn Bluetooth on. */
    private static View askedToOpenBluetooth(final FragmentActivity home) throws Exception {
        final BlueToothOpenDialog[] asked = new BlueToothOpenDialog[1];
        // The dialog is a child fragment of the unlocking fragment, tagged with its class name;
        // polling ends once it has been added.
        assertTrue(Screens.waitFor(() -> (asked[0] = (BlueToothOpenDialog) find(home, UnlockingFragment.class)
                .getChildFragmentManager().findFragmentByTag(BlueToothOpenDialog.class.getName())) != null));
        return asked[0].getView();
    }

    /** Types the bike's plate on the home screen and, Bluetooth on, carries the radio between the app and the lock. */
    private FragmentActivity unlock(String phone, String carno, int type, final StandInLock lock, String key,
                                    String token, boolean bluetoothOn, boolean codeToo) throws Exception {
        TestBackend.logIn(phone);
        // The bike's position matches the location fix set after the plate is typed.
        TestBackend.get().addBike(carno, 39.9, 116.4);
        TestBackend.get().fitBluetoothLock(carno, type, lock.mac, lock.name, key, token);
        if (codeToo) {
            TestBackend.get().offerCodeToo(carno);
        }
        // Declares BLE support on the package manager; whether the radio is on is set separately
        // just below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(bluetoothOn);
        shadowOf(adapter).setState(bluetoothOn ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);

        // the unlocking screen's endless animations would otherwise move the clock a frame at each frame they ask
        // for, past the 35 s unlock timeout within one pass of the looper; paused, frames follow the clock
        ShadowChoreographer.setPaused(true);
        home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // When Bluetooth is off no lock is passed, which skips the scan wait and the radio; the
        // caller then drives the dialog itself.
        typePlate(home, carno, bluetoothOn ? lock : null);
        return home;
    }

    /** Types the plate; with a lock given, waits for the scan and carries the radio to it. */
    private static void typePlate(final FragmentActivity home, String carno, StandInLock lock) throws Exception {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        find(home, HomeFragment.class).showManualInputFragment(false); // the start button
        assertTrue(Screens.waitFor(() -> find(home, InputPlateNumberFragment.class) != null));
        InputPlateNumberFragment input = find(home, InputPlateNumberFragment.class);
        ((EditText) input.getView().findViewById(R.id.carno)).setText(carno);
        input.getView().findViewById(R.id.btn_sent).performClick();
        // Places the phone at the coordinates the bike was added with, after the plate is sent.
        Screens.fixAt(39.9, 116.4);
        // With a lock, radio needs the app's scan callbacks to be registered, so the wait covers
        // those too.
        assertTrue(Screens.waitFor(() -> find(home, UnlockingFragment.class) != null
                && (lock == null || !shadowOf(adapter).getLeScanCallbacks().isEmpty())));
        if (lock != null) {
            radio(adapter, lock);
        }
    }

    /** The lock advertises, then carries the app's writes to the lock and its answers back as notifications. */
    private static void radio(BluetoothAdapter adapter, final StandInLock lock) throws Exception {
        // the app picks the lock out of the scan and opens a GATT connection
        final BluetoothDevice device = adapter.getRemoteDevice(lock.mac);
        shadowOf(device).setName(lock.name);
        // Iterates over a copy of the callback list, so a callback that stops the scan and changes
        // the list does not break the loop.
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every registered scan callback receives the lock's advertisement at a signal
            // strength of -50.
            callback.onLeScan(device, -50, lock.advertisement());
        }
        // Connecting is the app's response to the scan; the shadow device records each GATT the
        // app opens, and the first one is used.
        assertTrue(Screens.waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty()));
        final BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The app's own callback is fetched before it is replaced below; the replacement forwards
        // to it, so fetching it afterwards would make the replacement call itself.
        final BluetoothGattCallback app2lock = shadowOf(gatt).getGattCallback();
        final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
        // Each row from the lock lists a service UUID first and its characteristic UUIDs after it.
        // Every characteristic can be written, read and notified, and gets the standard Bluetooth
        // client configuration descriptor so the app can enable notifications.
        for (UUID[] row : lock.services()) {
            BluetoothGattService service = new BluetoothGattService(row[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (UUID id : Arrays.copyOfRange(row, 1, row.length)) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY
                                | BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
                c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                // Characteristics the lock has a value for start out with that value, so the app's
                // reads find it.
                byte[] value = lock.read(row[0], id);
                if (value != null) {
                    c.setValue(value);
                }
                service.addCharacteristic(c);
                // Keyed by the service and characteristic UUIDs joined with a slash, the same key
                // the link builds when the lock answers.
                characteristics.put(row[0] + "/" + id, c);
            }
            // Added to the shadow GATT so the app's service discovery finds them.
            shadowOf(gatt).addDiscoverableService(service);
        }
        // The lock answers through this link: the value is set on the matching characteristic and
        // handed to the app's callback as a change notification.
        final StandInLock.Link link = new StandInLock.Link() {
            @Override
            public void notify(UUID service, UUID characteristic, byte[] value) {
                BluetoothGattCharacteristic c = characteristics.get(service + "/" + characteristic);
                c.setValue(value);
                app2lock.onCharacteristicChanged(gatt, c);
            }
        };
        // the radio between the app and the lock: writes reach the lock, its answers come back as notifications
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app2lock.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app2lock.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app2lock.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                try {
                    // The lock receives a copy of the written bytes together with the link for its
                    // answers; any failure in the lock fails the test as an AssertionError.
                    lock.onWrite(c.getService().getUuid(), c.getUuid(), c.getValue().clone(), link);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Reports the connection to the app's callback directly, as if the link had just come up.
        app2lock.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    // Each other kind of lock, through BLEModule with the order the unlock flow hands it.

    private final List<Integer> results = new ArrayList<>();
    /**
     * Set by the tests that use the module, so tearDown can destroy it.
     */
    private BLEModule module;
    private FragmentActivity home;

    @After
    public void tearDown() {
        if (home != null) {
            home.finish(); // the flow's home, left behind, then skips its page changes at a later test's login
        }
        if (module != null) {
            module.destroy();
            // Moves the clock two seconds so that work the destroy posted runs before the next
            // test.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
    }

    @Test
    public void standardLockStaysShutForAnotherToken() throws Exception {
        StandInLock lock = StandInLock.standard("C0:11:22:33:44:56", "000102030405060708090A0B0C0D0E0F");
        // The order carries the token with its bytes in reverse, not the one the lock was built
        // with, so the wait in unlockOrder runs all its steps with no open result.
        unlockOrder(lock, LockType.TYPE_15, "k", "0F0E0D0C0B0A09080706050403020100");
        assertFalse(lock.isOpen());
        assertFalse(results.contains(ResultBean.BT_UNLOCK_OPEN));
    }

    @Test
    public void secondUnlockOpensTheNextBikesLock() throws Exception {
        unlockOrder(StandInLock.noke("C0:11:22:33:44:6A", new byte[16], new byte[]{1, 2, 3, 4, 5, 6}),
                LockType.TYPE_6, "1,2,3,4,5,6", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        // Cleared so the second wait stops on the second unlock's own open result, not on the
        // first one still in the list.
        results.clear();
        StandInLock next = StandInLock.noke("C0:11:22:33:44:6B", new byte[16], new byte[]{6, 5, 4, 3, 2, 1});
        unlockOrder(next, LockType.TYPE_6, "6,5,4,3,2,1", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        assertTrue(next.isOpen());
    }

    @Test
    public void unlockRightAfterLeavingTheScreenStillOpens() throws Exception {
        BLEModule left = BLEModule.getInstance(RuntimeEnvironment.getApplication());
        left.pause();
        left.destroy();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS); // the rider comes back within the second
        StandInLock lock = StandInLock.noke("C0:11:22:33:44:6C", new byte[16], new byte[]{1, 2, 3, 4, 5, 6});
        unlockOrder(lock, LockType.TYPE_6, "1,2,3,4,5,6", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");
        assertTrue(lock.isOpen());
    }

    @Test
    public void nokeLockOpensWithPasswordAndKey() throws Exception {
        byte[] key = new byte[16];
        StringBuilder keyText = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Key bytes run from -50 upward in steps of 7, so i = 0 gives -50 and i = 15 gives 55.
            // keyText lists them in signed decimal separated by commas, the form unlockOrder
            // passes as the order's token.
            key[i] = (byte) (i * 7 - 50);
            keyText.append(i == 0 ? "" : ",").append(key[i]);
        }
        StandInLock lock = StandInLock.noke("C0:11:22:33:44:66", key, new byte[]{1, 2, 3, 4, 5, 6});
        unlockOrder(lock, LockType.TYPE_6, "1,2,3,4,5,6", keyText.toString());
        assertTrue(lock.isOpen());
        assertTrue(results.contains(ResultBean.BT_UNLOCK_OPEN));
    }

    @Test
    public void twxLockOpensAfterTokenHandshake() throws Exception {
        StandInLock lock = StandInLock.twx("C0:11:22:33:44:77", "tok123");
        unlockOrder(lock, LockType.TYPE_5, "k", "tok123");
        assertTrue(lock.isOpen());
        assertTrue(results.contains(ResultBean.BT_UNLOCK_OPEN));
    }

    @Test
    public void mrZhangLockOpensWithItsOwnKey() throws Exception {
        byte[] localKey = new byte[16];
        for (int i = 0; i < 16; i++) {
            localKey[i] = (byte) (0x20 + i);
        }
        StandInLock lock = StandInLock.mrZhang("C0:11:22:33:44:88", "800C_0001", localKey);
        unlockOrder(lock, LockType.TYPE_7, "secret", "tok");
        assertTrue(lock.isOpen());
        assertTrue(results.contains(ResultBean.BT_UNLOCK_OPEN));
    }

    private void unlockOrder(final StandInLock lock, int type, String key, String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same setup as the screen tests: BLE is declared and the adapter is on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        module = BLEModule.getInstance(app);
        // Each ResultBean the module publishes adds its result code to results, in order.
        module.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                results.add(((ResultBean) arg).getResult());
            }
        });
        BLEOrder order = new BLEOrder();
        order.setType(type);
        order.setKey(key);
        order.setToken(token);
        // For TYPE_7 the order addresses the lock by its name, and for every other type by its MAC
        // address.
        order.setAddress(type == LockType.TYPE_7 ? lock.name : lock.mac);
        order.setVersion(LockType.getVersionForType(type));
        order.setLockType("1234567890");
        module.unlockOrder(order);
        // Gives the module 100 ms on the clock to start its scan before radio delivers the
        // advertisement to the registered callbacks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        radio(adapter, lock);
        // Runs up to 60 steps of 100 ms, six seconds of clock, ending early once an open result
        // arrives.
        for (int i = 0; i < 60 && !results.contains(ResultBean.BT_UNLOCK_OPEN); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Holds for both outcomes: an opened lock must come with an open result, and a shut lock
        // without one.
        assertEquals(lock.isOpen(), results.contains(ResultBean.BT_UNLOCK_OPEN));
    }
}
