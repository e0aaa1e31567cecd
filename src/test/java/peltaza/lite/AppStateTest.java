/*
 * Robolectric tests of the application object's saved state and helpers: the category tab file,
 * the list that joins tab items with section items, the single loading dialog, the favourites
 * database, and the HTTP callback's failure path. Each test works on the app instance that
 * Robolectric creates.
 */
package peltaza.lite;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import peltaza.lite.db.DtabseHlpr;
import peltaza.lite.model.CategoryList;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.utils.AsyncResponseHandlerOk;
import peltaza.lite.utils.HttpClient;
import peltaza.lite.utils.URLs;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    private final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    /**
     * Sets only id and title, which is all the list and database checks read.
     */
    private static HomeDataNew.Data item(String id) {
        HomeDataNew.Data d = new HomeDataNew.Data();
        d.id = id;
        d.title = "Item " + id;
        return d;
    }

    @Test
    public void tabDataIsSavedAndRead() {
        // The test starts with no saved tabs, so the single tab read back must come from the write
        // below.
        assertTrue(app.readTabData().isEmpty());
        CategoryList tab = new CategoryList();
        tab.id = "3";
        tab.title = "Drama";
        app.writeTabData(new ArrayList<>(Collections.singletonList(tab)));
        ArrayList<CategoryList> read = app.readTabData();
        assertEquals(1, read.size());
        assertEquals("Drama", read.get(0).title);
    }

    @Test
    public void getDataGivesTabsThenSections() {
        HomeDataNew.Data a = item("1"), b = item("2"), c = item("3");
        app.getTabsData().put("tab", Collections.singletonList(a));
        HomeDataNew section = new HomeDataNew();
        section.data = Arrays.asList(b, c);
        app.setHomeData(new ArrayList<>(Collections.singletonList(section)));
        // The expected order shows that tab items come first, followed by each section's data
        // items in order.
        assertEquals(Arrays.asList(a, b, c), app.getData());
    }

    @Test
    public void spinnerShowsOneDialogThatOnlyStopCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DemoApplication.spinnerStart(activity, "Loading");
        Dialog first = ShadowDialog.getLatestDialog();
        // Starting again while a dialog is showing closes the earlier one, so at most one spinner
        // is visible.
        DemoApplication.spinnerStart(activity, "Loading");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Back leaves the spinner open; only spinnerStop closes it.
        second.onBackPressed();
        assertTrue(second.isShowing());
        DemoApplication.spinnerStop();
        assertFalse(second.isShowing());
    }

    @Test
    public void favouritesAddRepeatAndRemove() {
        DtabseHlpr db = new DtabseHlpr(app);
        HomeDataNew.File file = new HomeDataNew.File();
        file.format = "720p";
        // The first insert returns 7, matching the item id, and the repeat below returns a
        // negative value, so an item is stored as a favourite once.
        assertEquals(7, db.insertFav(item("7"), "+15550000001"));
        // The file row is tied to favourite 7 and comes back in getFav's files list.
        db.insertFile(file, 7);
        assertTrue(db.insertFav(item("7"), "+15550000001") < 0);
        assertEquals("720p", db.getFav(7).files.get(0).format);
        // deleteFav takes the id as text and reports whether a row was removed, so the second call
        // gives false.
        assertTrue(db.deleteFav("7"));
        assertFalse(db.deleteFav("7"));
        assertNull(db.getFav(7));
    }

    @Test
    public void failedRequestsReachOnFailureThenOnFinish() throws Exception {
        TestServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One URL on the test server and one on port 1 of the local machine: both must end in
        // failure and then finish.
        for (String url : new String[]{URLs.BASE_URL() + "missing", "http://127.0.0.1:1/"}) {
            // The callbacks run on OkHttp's thread, so the list is synchronized.
            List<String> calls = Collections.synchronizedList(new ArrayList<>());
            HttpClient.newRequestPost(activity, new FormBody.Builder().build(), url)
                    .enqueue(new AsyncResponseHandlerOk(activity) {
                        @Override public void onSuccess(String response) { calls.add("success"); }
                        @Override public void onFailure(Throwable error, String content) { calls.add("failure"); }
                        @Override public void onFinish() { calls.add("finish"); }
                    });
            // The test waits for two entries; the exact list then also shows that onSuccess never
            // ran and that failure came before finish.
            Waits.until(() -> calls.size() == 2);
            assertEquals(Arrays.asList("failure", "finish"), calls);
        }
    }
}
