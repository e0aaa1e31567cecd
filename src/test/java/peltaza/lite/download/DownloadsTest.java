/*
 * Covers downloads end to end: a detail row's status icon, the format sheet and an ExoPlayer
 * download waited on until completed, then the downloads list, playback from the cache and the
 * rules of DownloadTracker. setUp starts the server, marks the shadow network as validated, stores
 * a logged-in subscriber and takes the tracker from ExoPlayerDownloadHelper. detail builds the
 * screen for one free 720p file on the server; download drives the UI and then waits on the
 * tracker. Each test downloads its own file name, so no two tests share a download id in that
 * tracker.
 */
package peltaza.lite.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.*;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import peltaza.lite.MExoPlayerBaseActivity;
import peltaza.lite.R;
import peltaza.lite.TestServer;
import peltaza.lite.VideoDetailsMBaseActivity;
import peltaza.lite.Waits;
import peltaza.lite.download.ui.DownloadsActivity;
import peltaza.lite.model.PrefManager;
import peltaza.lite.constant.ConstantData;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadTracker tracker;

    @Before
    public void setUp() throws IOException {
        TestServer.start();
        // Under Robolectric the network is not "validated", and downloads would stay queued.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Adds the validated capability to the active network's capabilities.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        new PrefManager(app).saveLogin("isLogin", true);
        new PrefManager(app).savePrefrences(ConstantData.isSubscribe, true);
        // The same tracker the screens report to, so the tests can wait on its downloads.
        tracker = ExoPlayerDownloadHelper.getInstance(app).getDownloadTracker();
    }

    private static String url(String name) {
        return System.getProperty("peltaza.base_url") + "media/" + name + "_720.wav";
    }

    private VideoDetailsMBaseActivity detail(String name) {
        // One free 720p file, id 90, titled "Film " plus the name.
        String data = "{\"id\":\"90\",\"title\":\"Film " + name + "\",\"files\":[{\"srchevc\":\"" + url(name)
                + "\",\"premium\":\"0\",\"format\":\"720p\"}]}";
        Intent intent = new Intent(app, VideoDetailsMBaseActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(VideoDetailsMBaseActivity.class, intent).setup().get();
    }

    /** Lays the list out and returns its row whose view `id` shows `text` (any row for null). */
    private static View row(Activity activity, int list, int id, String text) {
        // The list is laid out by hand at 480 by 4000 pixels, so only rows laid out within that
        // height are searched.
        ViewGroup rv = activity.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (text == null || text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void tapStatus(Activity detail) {
        // When text is null the id is never read, so 0 just takes the first row.
        row(detail, R.id.rvUrlList, 0, null).findViewById(R.id.status).performClick();
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user taps the row's download icon, keeps the sheet's one choice and taps Download. */
    private void download(VideoDetailsMBaseActivity detail, String url) {
        tapStatus(detail);
        Fragment[] sheet = {null};
        // The sheet is added asynchronously; the wait stores the first fragment in sheet[0] and
        // holds only once its view has at least one radio choice.
        Waits.until(() -> !detail.getSupportFragmentManager().getFragments().isEmpty()
                && (sheet[0] = detail.getSupportFragmentManager().getFragments().get(0)).getView() != null
                && ((RadioGroup) sheet[0].getView().findViewById(R.id.rgChoices)).getChildCount() > 0);
        RadioButton choice = (RadioButton) ((RadioGroup) sheet[0].getView().findViewById(R.id.rgChoices)).getChildAt(0);
        // The first choice, which the user keeps, is labelled Original.
        assertEquals("Original", choice.getText().toString());
        // Download opens the downloads list, then the tracker is polled: null until the manager
        // indexes the request, then its state until completed.
        sheet[0].getView().findViewById(R.id.btnDownload).performClick();
        assertOpened(detail, DownloadsActivity.class);
        Waits.until(() -> tracker.getDownload(Uri.parse(url)) != null
                && tracker.getDownload(Uri.parse(url)).state == Download.STATE_COMPLETED);
    }

    @Test
    public void detailRowDownloadsShowingPercentThenSaysAlreadyDownloaded() {
        String url = url("d13");
        VideoDetailsMBaseActivity detail = detail("d13");
        List<String> shown = new ArrayList<>();
        // Heard after the screen's own listener: what the row shows while the download runs.
        tracker.addListener(d -> {
            // Only in-progress updates for this file are recorded.
            if (tracker.isDownloading(d) && d.request.id.equals(url)) {
                TextView percent = row(detail, R.id.rvUrlList, 0, null).findViewById(R.id.tv_percentage);
                // A hidden percentage label records "hidden", which the pattern below rejects.
                shown.add(percent.isShown() ? percent.getText().toString() : "hidden");
            }
        });
        download(detail, url);
        // At least one update was seen, and each showed a whole percent.
        assertFalse(shown.isEmpty());
        for (String text : shown) {
            assertTrue(text, text.matches("\\d+%"));
        }
        // Finished: the row shows its download icon again.
        assertTrue(row(detail, R.id.rvUrlList, 0, null).findViewById(R.id.imageViewdown).isShown());
        // A second tap on a finished row toasts and still opens the downloads list.
        tapStatus(detail);
        assertEquals("Already Downloaded.", ShadowToast.getTextOfLatestToast());
        assertOpened(detail, DownloadsActivity.class);
    }

    @Test
    public void downloadsListShowsCompletedAndPlaysOnTap() {
        download(detail("d14"), url("d14"));
        DownloadsActivity list = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // The row is found by the title given in detail, "Film d14".
        View row = row(list, R.id.rvDownloads, R.id.tvDownloadTitle, "Film d14");
        assertEquals("Completed", ((TextView) row.findViewById(R.id.tvDownloadState)).getText().toString());
        // A completed download shows its state as "Completed" and 100%.
        assertEquals("100%", ((TextView) row.findViewById(R.id.tvDownloadPercent)).getText().toString());
        // Tapping the row plays the download, passing its URL.
        row.performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(MExoPlayerBaseActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(url("d14"), play.getStringExtra("url"));
    }

    @Test
    public void playerPlaysDownloadedUrlFromCacheAndIsReleased() {
        String url = url("d12");
        // Copy-on-write because the selector can be called from background loader threads while
        // the test reads the list.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Saved so finally restores the default selector for other tests.
        ProxySelector old = ProxySelector.getDefault();
        // Every HTTP connection asks the proxy selector first: it records which URLs went out.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                // Connections stay direct; the selector only records.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            download(detail("d12"), url);
            // The download itself fetched the URL over the network.
            assertTrue(asked.contains(url));
            // Cleared so only requests made during playback remain.
            asked.clear();
            Intent intent = new Intent(app, MExoPlayerBaseActivity.class).putExtra("url", url).putExtra("videoName", "Film d12");
            ActivityController<MExoPlayerBaseActivity> screen = Robolectric.buildActivity(MExoPlayerBaseActivity.class, intent).setup();
            // The title comes from the videoName extra.
            assertEquals("Film d12", screen.get().getTitle().toString());
            Player player = ((PlayerView) screen.get().findViewById(R.id.playerView)).getPlayer();
            assertEquals(url, player.getCurrentMediaItem().playbackProperties.uri.toString());
            // The player's clock is the test's: let it run until the 2 s tone has played through.
            Waits.until(() -> {
                // Each poll also advances the looper clock by 100 ms, so playback time passes
                // quickly.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return player.getPlaybackState() == Player.STATE_ENDED;
            });
            // Nothing was requested during playback, so the media came from the download cache.
            assertEquals(Collections.emptyList(), asked);
            // Destroying the screen releases the player, which then reports idle.
            screen.pause().stop().destroy();
            assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        } finally {
            ProxySelector.setDefault(old);
        }
    }

    @Test
    public void trackerRules() {
        // A new DownloadManager starts paused, so its download stays queued.
        DownloadManager manager = new DownloadManager(app, new DefaultDownloadIndex(new ExoDatabaseProvider(app), "rules"),
                new DefaultDownloaderFactory(new CacheDataSource.Factory(), Runnable::run));
        // A tracker over this separate manager, so the test hears only its own download.
        DownloadTracker rules = new DownloadTracker(app, null, manager);
        List<Integer> heard = new ArrayList<>();
        // One-cell array so the lambda can count progress ticks.
        int[] ticks = {0};
        rules.addListener(d -> heard.add(d.state));
        rules.addProgressListener(() -> ticks[0]++);
        // The download stays queued, so nothing ever connects to this address.
        Uri uri = Uri.parse("http://127.0.0.1:9/q.wav");
        // Unknown until the manager adds it.
        assertNull(rules.getDownload(uri));
        manager.addDownload(new DownloadRequest.Builder(uri.toString(), uri).build());
        Waits.until(() -> rules.getDownload(uri) != null);
        // A queued download already counts as downloaded for isDownloaded.
        assertTrue(rules.isDownloaded(uri));
        // Three progress ticks arrive in 3.5 s of looper time while the download is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(3, ticks[0]);
        // Setting stop reason 1 moves it to STATE_STOPPED, and 3 more seconds add no ticks.
        manager.setStopReason(uri.toString(), 1);
        Waits.until(() -> rules.getDownload(uri).state == Download.STATE_STOPPED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, ticks[0]);
        // The listener heard exactly the two state changes, in order.
        assertEquals(Arrays.asList(Download.STATE_QUEUED, Download.STATE_STOPPED), heard);
        // States 0 to 5 and 7 are tried; ExoPlayer's Download requires a failure reason only for
        // state 4, failed, so that one gets 1. Only queued and downloading count as downloading.
        for (int state : new int[]{0, 1, 2, 3, 4, 5, 7}) {
            Download d = new Download(rules.getDownload(uri).request, state, 0, 0, C.LENGTH_UNSET, 0, state == 4 ? 1 : 0);
            assertEquals(state == Download.STATE_QUEUED || state == Download.STATE_DOWNLOADING, rules.isDownloading(d));
        }
        // Releases the manager built for this test.
        manager.release();
    }
}
