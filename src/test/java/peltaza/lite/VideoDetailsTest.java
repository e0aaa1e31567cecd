/*
 * Opens the video detail screen either with a JSON item in the "data" extra or with a "customkey"
 * the screen looks up on the server, and checks what it shows and which activity it starts. open
 * builds one fixed item with a premium and a free file; with starts the screen and idles it;
 * tapRow and toastAfterTap click views and return the started intent or wait for a toast.
 * Subscription and login flags stored through PrefManager before opening decide whether premium
 * rows play or lead to payment, and whether ads fill. The last test points peltaza.base_url at a
 * second server over an empty folder and restores the shared one in finally.
 */
package peltaza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import mediaapi.MediaApiServer;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.PrefManager;

/** VideoDetailsMBaseActivity from a `data` item or a `customkey` looked up on the server. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {

    /** Opens the screen on item 99: a premium file at premiumUrl (720p) and a free one (360p). */
    private static Activity open(String trailer, String premiumUrl) {
        // Written with single quotes and made JSON by turning every ' into ", so a title or URL
        // containing ' would change too. File 0 is premium at 720p; file 1 is free at 360p.
        String item = ("{'id':'99','title':'Dune Sea','description':'Sand all the way down.','released':'2020',"
                + "'tags':'Drama','imbd':'7.5','trailer':'" + trailer + "','files':[{'srchevc':'" + premiumUrl
                + "','premium':'1','format':'720p'},{'srchevc':'http://h/free.wav','premium':'0','format':'360p'}]}")
                .replace('\'', '"');
        return with(new Intent().putExtra("data", item));
    }

    private static Activity with(Intent intent) {
        // Callers pass only extras; the component is set here.
        intent.setClass(RuntimeEnvironment.getApplication(), VideoDetailsMBaseActivity.class);
        Activity a = Robolectric.buildActivity(VideoDetailsMBaseActivity.class, intent).setup().get();
        // Idling after setup lets work posted during creation run before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a, int id) {
        // Starts the search from the window's decor view and uses the View overload below.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a file row; returns the activity it started, or null. */
    private static Intent tapRow(Activity a, int position) {
        RecyclerView rows = a.findViewById(R.id.rvUrlList);
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
        // here.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once; null when nothing started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void toastAfterTap(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        // The toast can come from a background task, so the looper is idled until the expected
        // text is the latest toast.
        Waits.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsItemTogglesDescriptionAndFavourite() {
        Activity a = open("https://vimeo.com/1", "http://h/premium.wav");
        assertEquals("Dune Sea", text(a, R.id.tvGroupTitle));
        assertEquals("Watch Online Dune Sea", text(a, R.id.tvTitle));
        assertEquals("2020 Drama", text(a, R.id.tvDetail));
        assertEquals("7.5", text(a, R.id.tvRating));
        // Expanding animates, so two seconds of looper time are idled after each click before
        // isExpanded is read.
        ExpandableTextView description = a.findViewById(R.id.description);
        assertEquals("Sand all the way down.", description.getText().toString());
        description.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(description.isExpanded());
        description.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(description.isExpanded());
        RecyclerView rows = a.findViewById(R.id.rvUrlList);
        // One row per file, in the item's order, labelled by its format.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("720p", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvUrlName));
        assertEquals("360p", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tvUrlName));
        // With this trailer URL the tap only raises a toast.
        toastAfterTap(a, R.id.llTrailer, "Video Link Not Found...");

        // The favourite state outlives the activity: a new screen for the same id 99 opens already
        // marked, and tapping again removes it and resets the button text.
        toastAfterTap(a, R.id.llfav, "Added to favourite list");
        assertEquals("Added to favourite", text(a, R.id.btn_login));
        Activity again = open("", "");
        assertEquals("Added to favourite", text(again, R.id.btn_login));
        toastAfterTap(again, R.id.llfav, "Remove from favourite list");
        assertEquals("Add to favourite", text(again, R.id.btn_login));
    }

    @Test
    public void notSubscribedPaysForPremiumAndPlaysFree() {
        String trailer = "https://www.youtube.com/watch?v=x";
        Activity a = open(trailer, "http://h/premium.wav");
        // This trailer is handed out as an ACTION_VIEW intent carrying its URL.
        a.findViewById(R.id.llTrailer).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(trailer, view.getDataString());
        // With no subscription stored, the premium row and the download button both open
        // MPaymentActivity.
        assertEquals(MPaymentActivity.class.getName(), tapRow(a, 0).getComponent().getClassName());
        a.findViewById(R.id.lldownload).performClick();
        assertEquals(MPaymentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The free row opens the player, passing the file URL and the item title as extras.
        Intent player = tapRow(a, 1);
        assertEquals(MExoPlayerBaseActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://h/free.wav", player.getStringExtra("url"));
        assertEquals("Dune Sea", player.getStringExtra("videoName"));
    }

    @Test
    public void subscribedPlaysPremiumAndSkipsNativeAd() {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // Logged in and subscribed before opening, so the premium row plays directly.
        prefs.saveLogin("isLogin", true);
        prefs.savePrefrences(ConstantData.isSubscribe, true);
        Activity a = open("", "http://h/premium.wav");
        Intent player = tapRow(a, 0);
        assertEquals(MExoPlayerBaseActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://h/premium.wav", player.getStringExtra("url"));
        // For a subscriber the download button only toasts.
        toastAfterTap(a, R.id.lldownload, "This feature will come soon");
        // The native ad title stays empty for a subscriber.
        assertEquals("", text(a.findViewById(R.id.native_ad_container), R.id.native_ad_title));

        Activity noUrl = open("", "");
        // An empty premium URL starts nothing and toasts instead.
        assertNull(tapRow(noUrl, 0));
        assertEquals("Video URL not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsFillForNonSubscriberAndInterstitialShows() {
        new PrefManager(RuntimeEnvironment.getApplication()).savePrefrences(ConstantData.isSubscribe, false);
        // The test stores "enter_time" as 2 in the default preferences before opening; with that
        // value the log shows the interstitial displayed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("enter_time", 2).commit();
        Activity a = open("", "http://h/premium.wav");
        View nativeAd = a.findViewById(R.id.native_ad_container);
        // The native ad is filled with the ad network's title and body, and the banner container
        // gets one child view.
        assertEquals("Sponsored advertiser", text(nativeAd, R.id.native_ad_title));
        assertEquals("An ad shown by the stand-in ad network.", text(nativeAd, R.id.native_ad_body));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("VideoActivity").stream().anyMatch(l -> l.msg.equals("Interstitial ad displayed.")));
    }

    @Test
    public void customKeyLoadsItemFromServerAndEmptyServerShowsNothing() throws Exception {
        // This class has no @Before, so the server is started here.
        TestServer.start();
        Activity a = with(new Intent().putExtra("customkey", "12"));
        // The item arrives asynchronously; the wait idles until its title shows.
        Waits.until(() -> "Night Market".equals(text(a, R.id.tvGroupTitle)));
        assertEquals("Watch Online Night Market", text(a, R.id.tvTitle));
        // An unknown key raises "No Data Found" and leaves the title empty.
        Activity unknown = with(new Intent().putExtra("customkey", "404"));
        Waits.until(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(unknown, R.id.tvTitle));

        // Saved so finally can point the app back at the shared server for later tests.
        String base = System.getProperty("peltaza.base_url");
        File folder = Files.createTempDirectory("nodata").toFile();
        // A second server on port 0 over an empty temporary folder.
        MediaApiServer empty = MediaApiServer.start(0, folder);
        System.setProperty("peltaza.base_url", empty.baseUrl());
        try {
            Activity b = with(new Intent().putExtra("customkey", "12"));
            // Each response handler logs "getHomeDataHandler: 5" when it is done: wait for b's.
            Waits.until(() -> ShadowLog.getLogsForTag("Tagasad==>").stream().filter(l -> l.msg.endsWith(": 5")).count() == 3);
            shadowOf(Looper.getMainLooper()).idle();
            // With no data the screen fills nothing.
            assertEquals("", text(b, R.id.tvGroupTitle));
            assertEquals("", text(b, R.id.tvTitle));

            // Cleared so the wait below can only match a toast raised by the next screen, not the
            // earlier "No Data Found".
            ShadowToast.reset();
            // A home.json that is not JSON makes the response unparseable, and the screen toasts
            // "No Data Found".
            Files.write(new File(folder, "home.json").toPath(), "<html>busy</html>".getBytes());
            with(new Intent().putExtra("customkey", "12"));
            Waits.until(() -> "No Data Found".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even when an assertion fails, so later tests reach the shared server.
            System.setProperty("peltaza.base_url", base);
            empty.stop();
        }
    }
}
