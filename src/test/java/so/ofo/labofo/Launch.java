package so.ofo.labofo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The program's start: `mvn -q test -Dtest=Launch [-Dactivity=CLASS] [-Dphone=NUMBER] [-Dlog=true]`. It starts the backend stand-in and points the
 * app at it by the API host setting; with a phone number it logs that user in first (a stored login); Robolectric creates the manifest's Application, then this starts the launcher activity (or the named one), follows the screens it opens, prints the last screen's
 * texts one a line and writes its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @BeforeClass
    public static void backend() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        System.out.println("== backend stand-in: " + TestBackend.get().baseUrl());
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "so.ofo.labofo.activities.EntryActivity");
        if (System.getProperty("phone") != null) {
            TestBackend.logIn(System.getProperty("phone"));
            // a returning user: the first-run splash video (SplashVideoActivity) was already played
            so.ofo.labofo.utils.app.AppInfoHelper.setHasPlayedSplashVideo(true);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity screen = Screens.start(intent, Integer.getInteger("hops", 4));
        System.out.println("== " + screen.getClass().getName());
        for (String text : Screens.texts(screen)) {
            System.out.println(text);
        }
        File png = Screens.png(screen, new File("target/screens/" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}
