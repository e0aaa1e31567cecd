/*
 * Displays a fixed, hard-coded catalogue of videos in a two-column staggered grid and routes
 * action-bar menu picks to other screens. onCreate must run its steps in order: set the layout,
 * install the toolbar as the action bar, give the RecyclerView its layout manager and divider,
 * fill the list, and only then build YoutubeAdaptor from this activity and the full list and
 * attach it. Nothing is fetched at run time, because every entry comes from the add calls. The
 * menu callbacks inflate popup_youtube into the toolbar and map three item ids to startActivity
 * calls.
 */
package peltaza.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import peltaza.lite.adapter.YoutubeAdaptor;
import peltaza.lite.model.YoutubeVideo;

public class YouTubeActivity extends AppCompatActivity {

    /**
     * Starts empty and is filled only in onCreate; each entry is built from three strings: a
     * display title, a watch-page URL and a thumbnail image URL, in that order.
     */
    List<YoutubeVideo> youtubeVideos=new ArrayList<>();
    RecyclerView rvHome;
    StaggeredGridLayoutManager staggeredGridLayoutManager;
    YoutubeAdaptor youtubeAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, otherwise the lookups below return
        // null and the later setup calls throw.
        setContentView(R.layout.activity_you_tube);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what lets onCreateOptionsMenu place the
        // popup_youtube items on it.
        setSupportActionBar(toolbar);

        rvHome=findViewById(R.id.rvHome);

        // Two spans with vertical orientation give two columns that scroll up and down; a
        // staggered layout lets cells of unequal height pack under each other without lining up
        // rows.
        staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        rvHome.setLayoutManager(staggeredGridLayoutManager);
        // With VERTICAL orientation the decoration draws a horizontal divider under each item,
        // using the divider drawable from this activity's theme.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        rvHome.addItemDecoration(dividerItemDecoration);


        // Each thumbnail URL repeats the id from its watch URL in the
        // img.youtube.com/vi/<id>/default.jpg form, so a new entry must carry the same id in both
        // strings.
        youtubeVideos.add(new YoutubeVideo("HOW TO WORK IN FREE TIME","https://www.youtube.com/watch?v=3gvnEo5Zo5A","https://img.youtube.com/vi/3gvnEo5Zo5A/default.jpg"));
        // The t query parameter only sets where playback starts, 1570 seconds in, so the thumbnail
        // URL uses the bare id without it.
        youtubeVideos.add(new YoutubeVideo("BOOKS YOU MUST READ NOW","https://www.youtube.com/watch?v=oNaFPS-FIGg&t=1570s","https://img.youtube.com/vi/oNaFPS-FIGg/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("LEARN THE SKILL TO FOCUS","https://www.youtube.com/watch?v=h-0tiiSj-FY","https://img.youtube.com/vi/h-0tiiSj-FY/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("CORONA VIRUS CASE STUDY","https://www.youtube.com/watch?v=u6afvNWGvbU","https://img.youtube.com/vi/u6afvNWGvbU/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("7 SKILLS YOU MUST HAVE","https://www.youtube.com/watch?v=6v_otfyo1Ro","https://img.youtube.com/vi/6v_otfyo1Ro/default.jpg"));
        // Titles are plain Java strings, so mixed case, pipes, quotes and Devanagari text need no
        // escaping in source.
        youtubeVideos.add(new YoutubeVideo("CoronavirusLockdown | THIS VIDEO HAS YOUR ANSWERS","https://www.youtube.com/watch?v=UqtPxaVnYn8","https://img.youtube.com/vi/UqtPxaVnYn8/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("TOP 5 LAWS OF SUCCESS in BUSINESS","https://www.youtube.com/watch?v=ak1wX4wXY0g","https://img.youtube.com/vi/ak1wX4wXY0g/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("हुनर VS मेहनत ! THE SECRET OF SUCCESS","https://www.youtube.com/watch?v=uIUE04-1QlY","https://img.youtube.com/vi/uIUE04-1QlY/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("Dumdaar Khiladi","https://www.youtube.com/watch?v=c7VYblbhGRU","https://img.youtube.com/vi/c7VYblbhGRU/default.jpg"));


        youtubeVideos.add(new YoutubeVideo("Prasthanam","https://www.youtube.com/watch?v=c7VYblbhGRU","https://img.youtube.com/vi/c7VYblbhGRU/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("DON'T HAVE FRIENDS LIKE THIS","https://www.youtube.com/watch?v=Jbokln3yiRY","https://img.youtube.com/vi/Jbokln3yiRY/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("STOP WASTING TIME","https://www.youtube.com/watch?v=xWvZ_iSjOiU","https://img.youtube.com/vi/xWvZ_iSjOiU/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("STOP GIVING EXCUSES","https://www.youtube.com/watch?v=rGXbACQa_mA","https://img.youtube.com/vi/rGXbACQa_mA/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("HOW TO ATTRACT GIRLS","https://www.youtube.com/watch?v=a5LjBrxvcVk","https://img.youtube.com/vi/a5LjBrxvcVk/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("12 RULES FOR LIFE","https://www.youtube.com/watch?v=Y5bfwujjjTY","https://img.youtube.com/vi/Y5bfwujjjTY/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("DR BABASAHEB AMBEDKAR","https://www.youtube.com/watch?v=Epqo7qvbl6o","https://img.youtube.com/vi/Epqo7qvbl6o/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("THE RUDEST BOOK EVER !!! IN HINDI - MENSUTRA","https://www.youtube.com/watch?v=Z_gKN9tPL9U","https://img.youtube.com/vi/Z_gKN9tPL9U/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("ATOMIC HABITS BOOK SUMMARY","https://www.youtube.com/watch?v=PpvsoCZCJFA","https://img.youtube.com/vi/PpvsoCZCJFA/default.jpg"));

        // Blank lines only group entries in source; the ArrayList keeps one sequence in add order.
        youtubeVideos.add(new YoutubeVideo("7 BABY STEPS TO FINANCIAL FREEDOM","https://www.youtube.com/watch?v=SW9E_3FZGjg","https://img.youtube.com/vi/SW9E_3FZGjg/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("WATCH THIS FOR SUCCESS IN 2020","https://www.youtube.com/watch?v=ReoJJcZ8NYM","https://img.youtube.com/vi/ReoJJcZ8NYM/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("NO 1 BEST SKILL for SUCCESS in 2020","https://www.youtube.com/watch?v=mdCVuVFD8dE","https://img.youtube.com/vi/mdCVuVFD8dE/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("से 2020 में अपनी NO 1 HABIT बनालो","https://www.youtube.com/watch?v=nRKTC39MecU","https://img.youtube.com/vi/nRKTC39MecU/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("SAY THIS DAILY !!!! SIMPLE HABIT TO CHANGE YOUR LIFE","https://www.youtube.com/watch?v=a-4WOKZMf80","https://img.youtube.com/vi/a-4WOKZMf80/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("LEARN TO QUIT BUT","https://www.youtube.com/watch?v=861h9otUG9A","https://img.youtube.com/vi/861h9otUG9A/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("STOP WATCHING VIDEOS","https://www.youtube.com/watch?v=MPDbqT2FGKs","https://img.youtube.com/vi/MPDbqT2FGKs/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("PLANTING 1,00,00,000 TREES IN INDIA ","https://www.youtube.com/watch?v=j_V2jPbmQsY","https://img.youtube.com/vi/j_V2jPbmQsY/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("HOW TO WASTE LIFE","https://www.youtube.com/watch?v=0vqEFVu4LwQ","https://img.youtube.com/vi/0vqEFVu4LwQ/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("अपने दिमाग को इस्तेमाल करना सीखो","https://www.youtube.com/watch?v=8xaCxrNOOns","https://img.youtube.com/vi/8xaCxrNOOns/default.jpg"));

        youtubeVideos.add(new YoutubeVideo("START UP FUNDING KA FUNDA","https://www.youtube.com/watch?v=1NcBAw1y8r8","https://img.youtube.com/vi/1NcBAw1y8r8/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("YOU CAN BEAT ANYONE WITH THIS STRATEGY","https://www.youtube.com/watch?v=ojb_J9tLTy8","https://img.youtube.com/vi/ojb_J9tLTy8/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("TOP 3 HABITS OF HIGHLY PRODUCTIVE PEOPLE","https://www.youtube.com/watch?v=eOcG3X0-3JI","https://img.youtube.com/vi/eOcG3X0-3JI/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("START YOUR SIDE BUSINESS EASILY IN 27 DAYS","https://www.youtube.com/watch?v=m_xNwik-lAM","https://img.youtube.com/vi/m_xNwik-lAM/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("THIS IDEA CAN CHANGE YOUR LIFE FOREVER","https://www.youtube.com/watch?v=4gIuZdpQ8t4","https://img.youtube.com/vi/4gIuZdpQ8t4/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("DO YOU WANT SUCCESS","https://www.youtube.com/watch?v=3FbuhrEi34Y","https://img.youtube.com/vi/3FbuhrEi34Y/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("SIMPLE SWITCH TECHNIQUE","https://www.youtube.com/watch?v=B04BZgX6bqo","https://img.youtube.com/vi/B04BZgX6bqo/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("CHANGE YOUR LIFE WITH GREAT BUSINESS IDEAS","https://www.youtube.com/watch?v=pQx1sC-6Dgc","https://img.youtube.com/vi/pQx1sC-6Dgc/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("JOB VS BUSINESS","https://www.youtube.com/watch?v=ht-5cUTTR5k","https://img.youtube.com/vi/ht-5cUTTR5k/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("HOW MANY YOU HAVE","https://www.youtube.com/watch?v=pO8FB6FzAmI","https://img.youtube.com/vi/pO8FB6FzAmI/default.jpg"));

        youtubeVideos.add(new YoutubeVideo("17 THINGS YOUR BODY LANGUAGE","https://www.youtube.com/watch?v=sA_Soux1fzI","https://img.youtube.com/vi/sA_Soux1fzI/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("HOW TO BE AN ATTRACTIVE LEADER","https://www.youtube.com/watch?v=imWNhCNBF_I","https://img.youtube.com/vi/imWNhCNBF_I/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("INDIA (ISRO) vs USA (NASA) TOP 10","https://www.youtube.com/watch?v=p4V13f9JDlk","https://img.youtube.com/vi/p4V13f9JDlk/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("ये गलतिया कभी मत करना Top 7","https://www.youtube.com/watch?v=8F8kT67KXLo","https://img.youtube.com/vi/8F8kT67KXLo/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("HOW TO GET SUCCESS ON YOUTUBE","https://www.youtube.com/watch?v=wM1SaS_wg_w","https://img.youtube.com/vi/wM1SaS_wg_w/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("TOP 4 GUJARATI LESSONS","https://www.youtube.com/watch?v=jzQ9ce7yXgk","https://img.youtube.com/vi/jzQ9ce7yXgk/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("आलस' होगा छूमंतर! STOP BEING LAZY","https://www.youtube.com/watch?v=pqk_N_YiyX8","https://img.youtube.com/vi/pqk_N_YiyX8/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("WATCH ONLY IF SeeKen VIEWER","https://www.youtube.com/watch?v=AMG6FH3dZ9k","https://img.youtube.com/vi/AMG6FH3dZ9k/default.jpg"));
        youtubeVideos.add(new YoutubeVideo("ऐसा ATTITUDE बनाओ !! | POWER OF ATTITUDE","https://www.youtube.com/watch?v=3ZFpsfMavsg","https://img.youtube.com/vi/3ZFpsfMavsg/default.jpg"));
        // After this last add call the list holds 48 entries, all built before the adapter exists.
        youtubeVideos.add(new YoutubeVideo("HOW TO SPEAK FLUENT ENGLISH with CONFIDENCE","https://www.youtube.com/watch?v=CXJgN8P3quk","https://img.youtube.com/vi/CXJgN8P3quk/default.jpg"));






        // The adapter is created after every add call, so it receives the complete list when it is
        // constructed; this activity is passed as its Context.
        youtubeAdaptor=new YoutubeAdaptor(this,youtubeVideos);
        // Attaching the adapter last means the first layout pass already has the layout manager,
        // the divider and all the data.
        rvHome.setAdapter(youtubeAdaptor);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.popup_youtube, menu);
        // Returning true is what makes the inflated menu appear; returning false would keep it
        // hidden.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            // Each matched case opens its screen on top of this one and returns true to mark the
            // click as handled, so the superclass never sees it.
            case R.id.one:
                startActivity(new Intent(this,MPrivacyActivity.class));
                return true;
            case R.id.upload:
                startActivity(new Intent(this, UploadActivity.class));
                return true;
            case R.id.login:
                startActivity(new Intent(this, ExotelLogin.class));
                return true;
        }

        // Any other id, such as a menu item added to popup_youtube without a case here, falls
        // through to the superclass, which handles framework items and otherwise returns false.
        return super.onOptionsItemSelected(item);
    }

}
