/*
 * Covers the campaign popup, from the backend slot to the dialog and its parts. Two tests seed a
 * popUp campaign, mark the start as a returning user and log in. They then wait until find locates
 * a CampaignPopupDialog in the fragment tree; the first also taps the pager's first page and
 * checks the url extra of the started intent. Another test shows the dialog over a plain screen
 * and compares its backdrop's sharpest edge with an unblurred redraw at the same size. The last
 * lays out an AdsImageView and feeds it a down, move and up sequence, checking the points the
 * listener receives.
 */
package com.zenvevel.commercial;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.activities.about.AboutActivity;
import so.ofo.labofo.utils.dialog.CampaignPopupDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job L1 (campaign popups): the popup slot's campaign shows on the home of a returning user, and a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CampaignPopupTest {

    @Test
    public void popupCampaignShowsOnHomeAndOpensItsPage() throws Exception {
        BackendServer backend = TestBackend.get();
        String landing = backend.baseUrl() + "ofo/campaign";
        backend.content().addCampaign("popUp", "春日活动", landing);
        // a returning user: not the first start, same version (popups are kept off then)
        KeyValueStorage.RuntimeStatus.isFirstStartUp();
        // Both status calls are made only for their side effect, and their results are ignored.
        KeyValueStorage.RuntimeStatus.isVersionChanged(18089);
        TestBackend.logIn("13500135077");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        // A one-element array hands the dialog found inside the wait lambda back to the test body.
        final CampaignPopupDialog[] dialog = new CampaignPopupDialog[1];
        // The view check matters because the pager is looked up from the dialog's view right after
        // the wait.
        assertTrue(Screens.waitFor(() -> (dialog[0] = find(home.getSupportFragmentManager())) != null
                && dialog[0].getView() != null));
        // the pager's first page: the campaign's image
        ViewPager pager = (ViewPager) dialog[0].getView().findViewById(so.ofo.labofo.R.id.viewpager_alert);
        pager.getChildAt(0).performClick();
        // The intent started by the tap is read back here, and its url extra must be the landing
        // address seeded above.
        Intent page = Screens.nextStarted();
        assertNotNull(page);
        assertEquals(landing, page.getStringExtra("url"));
    }

    @Test
    public void popupCampaignLastSeenLateLastYearShowsAgain() throws Exception {
        BackendServer backend = TestBackend.get();
        backend.content().addCampaign("popUp", "新年活动", backend.baseUrl() + "ofo/campaign");
        KeyValueStorage.RuntimeStatus.isFirstStartUp();
        KeyValueStorage.RuntimeStatus.isVersionChanged(18089);
        // the slot's first campaign, the one the home checks, was last seen on the last day of last year
        okhttp3.Response slot = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "rideco/Api/resource/query").post(okhttp3.RequestBody.create(
                        okhttp3.MediaType.parse("application/json"), "{\"adslotIds\":[\"popUp\"]}")).build()).execute();
        // The reply is read along values, then the popUp slot, then its campaigns array, taking
        // the adId of the first entry.
        String first = new com.google.gson.JsonParser().parse(slot.body().string()).getAsJsonObject()
                .getAsJsonObject("values").getAsJsonObject("popUp").getAsJsonArray("campaigns")
                .get(0).getAsJsonObject().get("adId").getAsString();
        Calendar seen = Calendar.getInstance();
        // Only the date is changed and the time of day is kept; if the current year is N, the
        // stored day is December 31 of N-1.
        seen.set(seen.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        // These two entries pair the same campaign's id with its last show time, and the test
        // still expects the popup to appear.
        PreferencesManager.getInstance().put("SP_KEY_LAST_SEEN_POPUP_ads", first);
        PreferencesManager.getInstance().put("sp_show_time", seen.getTimeInMillis());
        TestBackend.logIn("13500135078");
        final FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> find(home.getSupportFragmentManager()) != null));
    }

    /** The popup's backdrop is the screen behind it, blurred. */
    @Test
    public void popupBlursTheScreenBehindIt() throws Exception {
        // AboutActivity gives a real screen whose content can be drawn behind the dialog.
        FragmentActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AdDetail campaign = new AdDetail();
        campaign.adId = "summer";
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_POPUP_DATA", new ArrayList<>(Collections.singletonList(campaign)));
        CampaignPopupDialog dialog = new CampaignPopupDialog();
        dialog.setArguments(args);
        dialog.show(screen.getSupportFragmentManager(), CampaignPopupDialog.class.getName());
        // The backdrop is expected as the decor's last child, so each check looks at the top child
        // until it is an ImageView.
        final ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        final ImageView[] backdrop = new ImageView[1];
        // The assignment inside the condition captures the view, and the null test only turns it
        // into an expression.
        assertTrue(Screens.waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof ImageView
                && (backdrop[0] = (ImageView) decor.getChildAt(decor.getChildCount() - 1)) != null));
        Bitmap blurred = ((BitmapDrawable) backdrop[0].getDrawable()).getBitmap();
        // the screen itself at the backdrop's size: its sharpest edge must be softened in the backdrop
        Bitmap sharp = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sharp);
        // The scale factors map the decor onto the backdrop size; for example, a 480-pixel-wide
        // decor and a 120-pixel-wide backdrop give a factor of 0.25.
        canvas.scale((float) blurred.getWidth() / decor.getWidth(), (float) blurred.getHeight() / decor.getHeight());
        // Only the decor's first child is drawn, not the backdrop that was added after it.
        decor.getChildAt(0).draw(canvas);
        assertTrue(sharpestEdge(blurred) < sharpestEdge(sharp));
        dialog.getView().findViewById(so.ofo.labofo.R.id.close_activity_window).performClick();
    }

    /** A popup ad's image away from the screen's corner reports a tap whose finger moved a little within it. */
    @Test
    public void adImageReportsATapThatMovesWithinIt() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        so.ofo.labofo.views.AdsImageView image = new so.ofo.labofo.views.AdsImageView(screen, true);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(200, 200);
        // The margins place the 200-pixel square at x 300 to 500 and y 400 to 600 in the content,
        // away from the top-left corner.
        params.leftMargin = 300;
        params.topMargin = 400;
        android.widget.FrameLayout content = new android.widget.FrameLayout(screen);
        content.addView(image, params);
        screen.setContentView(content);
        // Layout must run first so that getLocationOnScreen below returns the placed position.
        Screens.layout(screen);
        final java.util.List<com.zenvevel.pandora.model.Point> tap = new ArrayList<>();
        image.setAdsClickListener((down, up) -> {
            tap.add(down);
            tap.add(up);
        });
        // The image's top-left in screen coordinates; the events below are offsets from it,
        // landing at its centre.
        int[] at = new int[2];
        image.getLocationOnScreen(at);
        long time = android.os.SystemClock.uptimeMillis();
        // The down event is at (100,100) inside the image, followed by a move of 3 and 2 pixels
        // and an up event at the moved spot; all three events share one down time.
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN,
                at[0] + 100, at[1] + 100, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 10, android.view.MotionEvent.ACTION_MOVE,
                at[0] + 103, at[1] + 102, 0));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_UP,
                at[0] + 103, at[1] + 102, 0));
        // The listener must fire exactly once, adding the down point and the up point in that
        // order.
        assertEquals(2, tap.size());
        // The down point keeps its x, and the up point carries the y after the 2-pixel move.
        assertEquals(at[0] + 100, tap.get(0).x);
        assertEquals(at[1] + 102, tap.get(1).y);
    }

    /** The largest step in one colour channel between two neighbouring pixels of a row. */
    private static int sharpestEdge(Bitmap bitmap) {
        // Each pixel is compared with its left neighbour along every row. Shifts 0, 8 and 16 take
        // blue, green and red, so alpha is left out. For example, neighbours 0xFF102030 and
        // 0xFF105030 differ only in green by 0x30, which gives 48.
        int edge = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 1; x < bitmap.getWidth(); x++) {
                int a = bitmap.getPixel(x - 1, y);
                int b = bitmap.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    edge = Math.max(edge, Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)));
                }
            }
        }
        return edge;
    }

    /**
     * Depth-first search over the fragment tree: a direct match at this level wins; otherwise the
     * search descends into each added fragment's child manager, and children of fragments that are
     * not added are not searched.
     */
    private static CampaignPopupDialog find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CampaignPopupDialog) {
                return (CampaignPopupDialog) f;
            }
            CampaignPopupDialog d = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (d != null) {
                return d;
            }
        }
        return null;
    }
}
