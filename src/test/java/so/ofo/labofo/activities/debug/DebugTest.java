package so.ofo.labofo.activities.debug;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;

/**
 * Job T1: the "debug" route opens the debug screen, whose mock location becomes the app's
 * position and is kept for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    /** The backend first: the app reads its API host setting when it starts. */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void debugRouteOpensScreenThatSetsMockLocation() throws Exception {
        // ARouter starts a page from the Application it was set up with, which a JVM running
        // several tests keeps from the first
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"),
                "mContext", RuntimeEnvironment.getApplication());
        OfoRouter.getInstance().route("debug").navigate();
        Intent opened = Screens.nextStarted();
        assertEquals(DebugActivity.class.getName(), opened.getComponent().getClassName());
        Activity debug = Robolectric.buildActivity(DebugActivity.class, opened).setup().get();
        ((EditText) debug.findViewById(R.id.et_lat)).setText("39.9042");
        ((EditText) debug.findViewById(R.id.et_lng)).setText("116.4074");
        debug.findViewById(R.id.btn_set_location).performClick();

        CommonPosition position = PositioningHub.getInstance().getLastPosition();
        assertEquals(39.9042, position.getLatitude(), 1e-4);
        assertEquals(116.4074, position.getLongitude(), 1e-4);
        Activity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("39.9042", ((EditText) again.findViewById(R.id.et_lat)).getText().toString());
    }
}
