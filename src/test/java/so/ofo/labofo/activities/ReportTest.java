/*
 * Covers the trip repair report, an older report screen and the floating report menu. The first
 * test opens RepairReportActivity with the extras an unlock flow passes and confirms the action
 * button sends nothing before a defect is chosen. It then chooses one and checks the backend's
 * stored report and the started success screen. Two tests check, through a shared helper, that a
 * chosen defect row bound to another position shows that position's own state. Three tests build a
 * FloatingActionMenu by hand, lay it out at a fixed size and check its animator callbacks, item
 * placement and button position.
 */
package so.ofo.labofo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.journey.RepairReportActivity;
import so.ofo.labofo.activities.journey.RepairReportSuccessActivity;
import so.ofo.labofo.activities.journey.RepairReportWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job Q1, legacy screens: a broken bike reported from a trip reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void tripRepairReportNeedsADefectThenShowsSuccess() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13400134001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // as the unlock progress screen opens it for the trip's order, for a lock of type 1
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairReportWebActivity.getTargetClass(true))
                .putExtra("ORDER_ID_STRING_INTENT_EXTRA", "5001")
                .putExtra("IS_GSM_LOCK_INT_INTENT_EXTRA", 1)
                .putExtra("EXTRA_LOCK_TYPE", 1);
        // Only the intent's extras matter here: its target class comes from getTargetClass(true),
        // while the activity built is always RepairReportActivity.
        Activity screen = Robolectric.buildActivity(RepairReportActivity.class, intent).setup().get();
        Screens.fixAt(39.98, 116.30);   // the phone's next fix, while the screen listens
        final RecyclerView defects = (RecyclerView) screen.findViewById(R.id.radioGroup);
        // More than one defect is required so that position 1, clicked below, exists.
        assertTrue(Screens.waitFor(() -> defects.getAdapter() != null && defects.getAdapter().getItemCount() > 1));
        final int before = backend.repair().reports().size();

        screen.findViewById(R.id.card_action_button).performClick();
        // The looper is idled so a posted request would already show in the count; an unchanged
        // count means the button refused to send.
        ShadowLooper.idleMainLooper();
        assertEquals(before, backend.repair().reports().size());

        View root = screen.getWindow().getDecorView();
        // Measuring and laying out the decor at 720 by 1280 makes the RecyclerView create its
        // rows; without it findViewHolderForAdapterPosition would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        defects.findViewHolderForAdapterPosition(1).itemView.performClick();
        screen.findViewById(R.id.card_action_button).performClick();
        assertTrue(Screens.waitFor(() -> backend.repair().reports().size() > before));
        List<JsonObject> reports = backend.repair().reports();
        JsonObject report = reports.get(reports.size() - 1);
        // The path, the order number from the extra and reason "2" for position 1 show the report
        // carried both the trip's order and the chosen row.
        assertEquals("/ofo/Api/v2/repair", report.get("path").getAsString());
        assertEquals("5001", report.get("ordernum").getAsString());
        assertEquals("2", report.get("reason").getAsString());
        // Success is checked only by the next started intent's component; that screen is not
        // built.
        Intent next = Screens.nextStarted();
        assertEquals(RepairReportSuccessActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A chosen defect's row, bound again for another defect as a scroll does, shows that defect unchosen. */
    @Test
    public void reboundDefectRowShowsItsOwnState() throws Exception {
        TestBackend.logIn("13400134002");
        // The helper chooses row 1, rebinds the same holder to position 3 and returns the row; an
        // unchecked row means binding sets the state from the new item.
        assertFalse(chosenRowBoundToAnother(RepairReportActivity.class).isChecked());
    }

    /** The same on the older report screen, opened from a wrong unlock code. */
    @Test
    public void reboundDefectRowOnOlderScreenShowsItsOwnState() throws Exception {
        TestBackend.logIn("13400134003");
        // Fully qualified because this RepairReportActivity is the one in the activities package,
        // while the import names the journey one.
        assertFalse(chosenRowBoundToAnother(so.ofo.labofo.activities.RepairReportActivity.class).isChecked());
    }

    /** The report menu tells its animator listener that opening starts, then that it ends. */
    @Test
    public void reportMenuAnimationStartsThenEnds() {
        // A plain activity serves only as the menu's context; the menu is not added to its views
        // here.
        Activity screen = Robolectric.setupActivity(Activity.class);
        so.ofo.labofo.report.FloatingActionMenu menu = new so.ofo.labofo.report.FloatingActionMenu(screen);
        // A child is added so the menu has a view to open with.
        menu.addView(new android.widget.ImageView(screen));
        final java.util.List<String> heard = new java.util.ArrayList<>();
        // Every callback records a word, so a cancel or repeat would also land in the list and
        // break the equality check below.
        menu.setOnAnimatorStateChangeListener(new so.ofo.labofo.constants.ReportHelper.OnAnimatorStateChangedListener() {
            @Override
            public void onAnimatorStart() {
                heard.add("start");
            }

            @Override
            public void onAnimatorEnd() {
                heard.add("end");
            }

            @Override
            public void onAnimatorCancel() {
                heard.add("cancel");
            }

            @Override
            public void onAnimatorRepeat() {
                heard.add("repeat");
            }
        });
        assertTrue(menu.open());
        // Advancing the main looper by one second lets the opening animation's time pass so its
        // end callback fires.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The exact list demands start before end and nothing else.
        assertEquals(java.util.Arrays.asList("start", "end"), heard);
    }

    /** Items given to a laid-out report menu of a fixed size are placed above its button and start closed. */
    @Test
    public void reportMenuItemsSetAfterLayoutArePlacedAndClosed() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        so.ofo.labofo.report.FloatingActionMenu menu = laidOutMenu(screen);
        // Child 0 is taken before setMenuItems because the items are then placed ahead of the
        // button and take index 0.
        View button = menu.getChildAt(0);
        menu.setMenuItems(new java.util.ArrayList<>(java.util.Arrays.asList(
                new so.ofo.labofo.constants.ReportHelper.MenuItemEntity("lock broken", R.drawable.icon_report, 1),
                new so.ofo.labofo.constants.ReportHelper.MenuItemEntity("bell broken", R.drawable.icon_report, 2))));
        // A second layout is needed to place the newly added items.
        so.ofo.labofo.Screens.layout(screen);
        View item = menu.getChildAt(0);
        assertEquals(View.GONE, item.getVisibility());
        // An item's bottom must sit DEFAULT_ITEM_SPACING above the button's top: with the button's
        // top at 700, the item's bottom is 700 minus the spacing.
        assertEquals(button.getTop() - so.ofo.labofo.report.FloatingActionMenu.DEFAULT_ITEM_SPACING, item.getBottom());
    }

    /** A laid-out report menu's button moves to the position it is given. */
    @Test
    public void reportMenuButtonMovesToItsNewPosition() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        so.ofo.labofo.report.FloatingActionMenu menu = laidOutMenu(screen);
        // The pair is left then top; after relayout the button's left must be 10 and its top 20.
        menu.setPosition(new int[]{10, 20});
        so.ofo.labofo.Screens.layout(screen);
        assertEquals(10, menu.getChildAt(0).getLeft());
        assertEquals(20, menu.getChildAt(0).getTop());
    }

    /** A report menu of 400 by 800 pixels with its button, laid out on the screen. */
    private static so.ofo.labofo.report.FloatingActionMenu laidOutMenu(Activity screen) {
        so.ofo.labofo.report.FloatingActionMenu menu = new so.ofo.labofo.report.FloatingActionMenu(screen);
        android.widget.ImageView button = new android.widget.ImageView(screen);
        button.setImageResource(R.drawable.icon_report);
        // The button is added first, so it is child 0 until items are set.
        menu.addView(button);
        android.widget.FrameLayout content = new android.widget.FrameLayout(screen);
        // Fixed 400 by 800 layout params give the menu a known size whatever the screen size.
        content.addView(menu, new android.widget.FrameLayout.LayoutParams(400, 800));
        screen.setContentView(content);
        so.ofo.labofo.Screens.layout(screen);
        // The button starts at the right edge: its left is 400 minus its width, e.g. 352 for a
        // 48-pixel-wide button; asserting here also proves layout ran.
        assertEquals(400 - button.getMeasuredWidth(), button.getLeft());
        return menu;
    }

    /**
     * Needs more than three defects so positions 1 and 3 exist. It lays the screen out so row 1
     * has a holder, chooses it, then binds that holder to position 3 as recycling during a scroll
     * would. The item view is cast to RadioButton, so each defect row must be one.
     */
    private static RadioButton chosenRowBoundToAnother(Class<? extends Activity> type) throws Exception {
        Activity screen = Robolectric.buildActivity(type).setup().get();
        final RecyclerView defects = (RecyclerView) screen.findViewById(R.id.radioGroup);
        assertTrue(Screens.waitFor(() -> defects.getAdapter() != null && defects.getAdapter().getItemCount() > 3));
        Screens.layout(screen);
        RecyclerView.ViewHolder row = defects.findViewHolderForAdapterPosition(1);
        row.itemView.performClick();
        defects.getAdapter().bindViewHolder(row, 3);
        return (RadioButton) row.itemView;
    }
}
