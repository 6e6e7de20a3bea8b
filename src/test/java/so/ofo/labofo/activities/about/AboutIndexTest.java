/*
 * Walks from the about index to the privilege index and on to the owner web page, building each
 * screen from the intent the previous click started and checking that intent's component. The last
 * page's URL must sit under the backend's base URL, and its title must come from the
 * privilege_owner string.
 */
package so.ofo.labofo.activities.about;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.BareWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job I4: the about index (nothing in the code opens it: started by its class) leads to the privileges, whose owner
 * entry opens the owner page, titled, on the static server.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutIndexTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void privilegeOwnerEntryOpensItsPage() throws Exception {
        // Built with an explicit component intent and fully set up, so the index's click listeners
        // are attached before the click.
        Activity index = Robolectric.buildActivity(AboutIndexActivity.class,
                new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AboutIndexActivity.class)))
                .setup().get();
        index.findViewById(R.id.goPrivilege).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(PrivilegeIndexActivity.class.getName(), next.getComponent().getClassName());
        Activity privileges = Robolectric.buildActivity(PrivilegeIndexActivity.class, next).setup().get();
        privileges.findViewById(R.id.goOwner).performClick();
        Intent page = Screens.nextStarted();
        assertEquals(BareWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("URL_STRING_INTENT_EXTRA");
        // startsWith allows anything after the page path; the URL itself is the failure message.
        assertTrue(url, url.startsWith(TestBackend.get().baseUrl() + "ofo/static/privilege_owner.html"));
        Activity web = Robolectric.buildActivity(BareWebViewActivity.class, page).setup().get();
        // The title is compared with the string resource read through the index activity, so the
        // check follows the resource rather than a literal.
        assertEquals(index.getString(R.string.privilege_owner), web.getTitle().toString());
    }
}
