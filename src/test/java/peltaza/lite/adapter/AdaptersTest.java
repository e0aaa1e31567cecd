/*
 * Exercises the list adapters inside a bare AppCompatActivity: show attaches an adapter to a new
 * RecyclerView set as the content view, and cell lays it out at 480 by 20000 pixels so each
 * position has a bound holder to read. items builds HomeDataNew.Data entries whose ids are their
 * indexes, with "HD" quality and caption on the first only. The movie adapter is checked for ad
 * slots mixed with movies, an empty ad holder filled later, the one-to-one mapping when ads are
 * off and a trailing loader row; the search adapter for its title filter and tap listener.
 */
package peltaza.lite.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import peltaza.lite.R;
import peltaza.lite.VideoDetailsMBaseActivity;
import peltaza.lite.Waits;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.model.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static List<HomeDataNew.Data> items(String... titles) {
        List<HomeDataNew.Data> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            HomeDataNew.Data d = new HomeDataNew.Data();
            d.id = "" + i;
            d.title = titles[i];
            // Chained assignment: both fields are "HD" for index 0 and null for the rest, which
            // decides whether a caption row shows.
            d.quality = d.caption = i == 0 ? "HD" : null;
            list.add(d);
        }
        return list;
    }

    private RecyclerView show(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager manager) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(manager);
        activity.setContentView(rv);
        rv.setAdapter(adapter);
        return rv;
    }

    private static View cell(RecyclerView rv, int position) {
        // A tall exact height lets every row be laid out, so findViewHolderForAdapterPosition
        // finds lower positions too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private AdapterpMoremovies movies() {
        // loadAds runs before the adapter is built, so ads are ready when the grid first binds.
        NativeAdsManager ads = new NativeAdsManager(activity, "x", 5);
        ads.loadAds();
        AdapterpMoremovies adapter = new AdapterpMoremovies(activity, ads);
        adapter.addAll(items("T0", "T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9"));
        return adapter;
    }

    @Test
    public void movieGridPutsAdsEveryFifthPosition() {
        AdapterpMoremovies adapter = movies();
        RecyclerView rv = show(adapter, new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        assertEquals(13, adapter.getItemCount()); // ten movies and ad slots 0, 5 and 10 from the start
        for (int p : new int[]{0, 5, 10}) {
            assertFalse(text(cell(rv, p), R.id.native_ad_title).isEmpty());
        }
        // Movie i sits at position i + 1 + i / 4: T0 at 1, T4 at 6, T8 at 11, T9 at 12.
        assertEquals("T0", text(cell(rv, 1), R.id.tvTitleText));
        assertEquals(View.VISIBLE, cell(rv, 1).findViewById(R.id.llCaption).getVisibility());
        assertEquals("HD", text(cell(rv, 1), R.id.tvCaption));
        // T1 has no caption, so its caption row is hidden.
        assertEquals(View.GONE, cell(rv, 2).findViewById(R.id.llCaption).getVisibility());
        assertEquals("T4", text(cell(rv, 6), R.id.tvTitleText));
        assertEquals("T8", text(cell(rv, 11), R.id.tvTitleText));
        assertEquals("T9", text(cell(rv, 12), R.id.tvTitleText)); // no loader slot was reserved

        // Tapping a movie opens the detail screen with the item serialised by Gson into the "data"
        // extra.
        cell(rv, 6).findViewById(R.id.container).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsMBaseActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T4", new Gson().fromJson(detail.getStringExtra("data"), HomeDataNew.Data.class).title);

        adapter.clear();
        adapter.addAll(items("A", "B"));
        // Two movies give three items: the ad slot at 0, then A and B.
        assertEquals(3, adapter.getItemCount());
        // With loader calculation on, the count grows by one to 4, so the last position, 3, is the
        // loader row.
        adapter.setLoaderCalc(true);
        int last = adapter.getItemCount() - 1;
        assertEquals(3, last);
        adapter.setShowloader(true);
        adapter.notifyDataSetChanged();
        // setShowloader decides whether the progress bar in that row shows.
        assertEquals(View.VISIBLE, cell(rv, last).findViewById(R.id.pbAdapter).getVisibility());
        adapter.setShowloader(false);
        assertEquals(View.GONE, cell(rv, last).findViewById(R.id.pbAdapter).getVisibility());
    }

    @Test
    public void emptyAdSlotHolderShowsALaterAd() {
        NativeAdsManager ads = new NativeAdsManager(activity, "x", 5); // no ad to give before loadAds
        AdapterpMoremovies adapter = new AdapterpMoremovies(activity, ads);
        adapter.addAll(items("T0", "T1", "T2", "T3"));
        RecyclerView rv = show(adapter, new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The slot at 0 has no ad yet, so it collapses: gone and zero height.
        View slot = cell(rv, 0);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getLayoutParams().height);
        // Five movies put ad slots at 0 and 5; binding the same holder at 5 once ads have loaded
        // fills and shows it again.
        ads.loadAds();
        adapter.addAll(items("T4"));
        adapter.onBindViewHolder(rv.getChildViewHolder(slot), 5); // the holder recycled for slot 5
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, slot.getLayoutParams().height);
        assertEquals("Sponsored advertiser", text(slot, R.id.native_ad_title));
    }

    @Test
    public void movieGridWithoutAdsMapsOneToOne() {
        // With IS_SHOW_ADS false no slots are inserted, so position p holds movie p.
        new PrefManager(activity).savePrefrences(ConstantData.IS_SHOW_ADS, false);
        RecyclerView rv = show(movies(), new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        assertEquals("T0", text(cell(rv, 0), R.id.tvTitleText));
        assertEquals("T5", text(cell(rv, 5), R.id.tvTitleText));
    }

    @Test
    public void searchFiltersTitlesAndReportsTaps() {
        AdapterpSearched adapter = new AdapterpSearched(activity);
        // Filtering must be turned on before getFilter is used here.
        adapter.setFilterable(true);
        adapter.addAll(items("Harbor Lights", "Night Market", "SHARP Turn"));
        RecyclerView rv = show(adapter, new LinearLayoutManager(activity));
        // A one-cell array lets the lambda store the tapped position.
        int[] tapped = {-1};
        adapter.setEventlistener(pos -> tapped[0] = pos);

        // Android filters on a worker thread and publishes on the main looper, hence the wait on
        // the count; "har" matches "Harbor Lights" and "SHARP Turn" regardless of case.
        adapter.getFilter().filter("har");
        Waits.until(() -> adapter.getItemCount() == 2);
        assertEquals("Harbor Lights", text(cell(rv, 0), R.id.tvTitleText));
        assertEquals(View.VISIBLE, cell(rv, 0).findViewById(R.id.llCaption).getVisibility());
        assertEquals("SHARP Turn", text(cell(rv, 1), R.id.tvTitleText));
        assertEquals(View.GONE, cell(rv, 1).findViewById(R.id.llCaption).getVisibility());
        // The listener receives the position within the filtered list, 1 here.
        cell(rv, 1).findViewById(R.id.container).performClick();
        assertEquals(1, tapped[0]);

        // An empty query brings back all three titles in their original order.
        adapter.getFilter().filter("");
        Waits.until(() -> adapter.getItemCount() == 3);
        assertEquals("Night Market", text(cell(rv, 1), R.id.tvTitleText));
        // Adding after a filter grows the shown list to four.
        adapter.addAll(items("Dock"));
        assertEquals(4, adapter.getItemCount());
    }
}
