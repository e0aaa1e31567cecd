/*
 * Robolectric tests that walk through the app's screens: the splash counting launches and then
 * opening the video grid, the grid's clicks and menu, the privacy text, a video upload, the
 * membership screen's restart, and opened push notifications. Started activities are read from
 * Robolectric's queue of started intents, and results that arrive later are awaited with
 * Waits.until.
 */
package peltaza.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import peltaza.lite.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndBrowseTest {

    /**
     * Takes the next started intent off the queue and returns its target class name, so each call
     * uses up one intent.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashCountsLaunchesThenOpensGrid() {
        // A first splash run before the checked one brings the launch counter to 2, which shows
        // that each launch adds one.
        Robolectric.buildActivity(MSplashBaseActivity.class).setup();
        Activity splash = Robolectric.buildActivity(MSplashBaseActivity.class).setup().get();
        assertEquals(2, Utils.getPref(splash, "enter_time", 0));
        // Nothing has started at 1000 ms and the grid has started by 1600 ms, so the splash delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(YouTubeActivity.class.getName(), next(splash));
        // The splash is finishing, so it leaves the back stack once the grid opens.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gridOpensVideosAndMenuScreens() {
        Activity a = Robolectric.buildActivity(YouTubeActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvHome);
        // The grid holds 48 videos in two staggered columns.
        assertEquals(48, rv.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Position 1 is the second video; a click on its container sends an ACTION_VIEW intent
        // with the video's watch URL instead of opening an in-app screen.
        View cell = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("BOOKS YOU MUST READ NOW", ((TextView) cell.findViewById(R.id.tvTitleText)).getText().toString());
        cell.findViewById(R.id.container).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=oNaFPS-FIGg&t=1570s", view.getDataString());
        // Each menu item starts its own screen: one opens privacy, upload opens the upload screen
        // and login opens the login screen.
        shadowOf(a).clickMenuItem(R.id.one);
        assertEquals(MPrivacyActivity.class.getName(), next(a));
        shadowOf(a).clickMenuItem(R.id.upload);
        assertEquals(UploadActivity.class.getName(), next(a));
        shadowOf(a).clickMenuItem(R.id.login);
        assertEquals(ExotelLogin.class.getName(), next(a));
    }

    @Test
    public void privacyShowsPolicy() {
        Activity a = Robolectric.buildActivity(MPrivacyActivity.class).setup().get();
        String text = a.getString(R.string.privacy_policy);
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The length check keeps a near-empty string from passing the visibility check.
        assertTrue(text.length() > 50);
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void uploadSendsPickedVideo() throws Exception {
        TestServer.start();
        Activity a = Robolectric.buildActivity(UploadActivity.class).setup().get();
        a.findViewById(R.id.btnPick).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // A result with no data intent must show the no-video toast.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("No video selected", ShadowToast.getTextOfLatestToast());

        File video = File.createTempFile("clip", ".mp4");
        // A 1234-byte temporary file makes the toast's byte count exactly checkable; the toast
        // comes later, so the test waits for it.
        Files.write(video.toPath(), new byte[1234]);
        a.findViewById(R.id.btnPick).performClick();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        String expected = "Uploaded " + video.getName() + " (1234 bytes)";
        Waits.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void membershipSchedulesSplashAndExits() {
        Activity a = Robolectric.buildActivity(mMemberShipActivity.class).setup().get();
        SecurityManager old = System.getSecurityManager();
        // This security manager allows everything except System.exit, which it turns into an
        // exception, so the test process survives the button's exit call and can check the status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            a.findViewById(R.id.btnClickHere).performClick();
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is restored in every case.
            System.setSecurityManager(old);
        }
        AlarmManager alarms = a.getSystemService(AlarmManager.class);
        // The alarm set before the exit holds a pending intent whose saved intent targets the
        // splash, so the app starts again there.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MSplashBaseActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void openedPushShowsItsItemOrLauncher() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A push whose data has customkey opens the detail screen with that key as an extra; the
        // one below, with no key, opens the splash instead.
        OneSignal.deliverOpenedNotification(new JSONObject().put("customkey", "7"));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDetailsMBaseActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("customkey"));
        Activity a = Robolectric.buildActivity(VideoDetailsMBaseActivity.class, detail).setup().get();
        TextView title = a.findViewById(R.id.tvTitleText);
        // The title arrives after the detail screen has started, so the test waits for it.
        Waits.until(() -> "Harbor Lights".contentEquals(title.getText()));

        OneSignal.deliverOpenedNotification(new JSONObject());
        assertEquals(MSplashBaseActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
