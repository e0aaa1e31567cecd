/*
 * Shows the download tracker's downloads as rows of title, state label and percent, and opens the
 * player when a completed row is tapped. onCreate gets the tracker from the helper singleton and
 * attaches the adapter. onStart registers this activity for both change and progress callbacks and
 * loads the list; onStop removes both, so updates arrive only while the screen is started. Every
 * callback rebuilds the shared downloads list from the tracker and redraws all rows, and the
 * adapter reads that same list for its count and its rows.
 */
package peltaza.lite.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import peltaza.lite.MBaseActivity;
import peltaza.lite.MExoPlayerBaseActivity;
import peltaza.lite.R;
import peltaza.lite.download.DownloadTracker;
import peltaza.lite.download.ExoPlayerDownloadHelper;

/**
 * Lists every download with its title, state and percent, refreshed while the screen is started.
 * A tap on a completed download plays it.
 */
public class DownloadsActivity extends MBaseActivity implements DownloadTracker.Listener, DownloadTracker.ProgressListener {

    /** Indexed by Download.STATE_*; 6 is no state. */
    private static final String[] STATES = {"Queued", "Stopped", "Downloading", "Completed", "Failed", "Removing", "", "Restarting"};

    /**
     * Snapshot of the tracker's downloads that the adapter reads; refresh replaces it whole, and
     * binding a row never changes it.
     */
    private final List<Download> downloads = new ArrayList<>();
    private DownloadTracker downloadTracker;
    private DownloadsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        initBack();
        setTitleText("Downloads");
        // The tracker must exist before onStart adds listeners to it.
        downloadTracker = ExoPlayerDownloadHelper.getInstance(this).getDownloadTracker();
        RecyclerView rvDownloads = findViewById(R.id.rvDownloads);
        rvDownloads.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadsAdapter();
        rvDownloads.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        downloadTracker.addListener(this);
        downloadTracker.addProgressListener(this);
        // Loads the list at once, because no callbacks reached this activity while it was stopped.
        refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With both listeners gone, no refresh runs on a stopped screen.
        downloadTracker.removeListener(this);
        downloadTracker.removeProgressListener(this);
    }

    @Override
    public void onDownloadChanged(Download download) {
        refresh();
    }

    @Override
    public void onDownloadProgressChanged() {
        refresh();
    }

    /**
     * The list is cleared and refilled in place, so the adapter keeps reading the same object;
     * notifyDataSetChanged redraws every row because no per-row change is tracked.
     */
    private void refresh() {
        downloads.clear();
        downloads.addAll(downloadTracker.getDownloads());
        adapter.notifyDataSetChanged();
    }

    /** The item title from the request's DownloadData JSON, or else the URL. */
    private static String titleOf(Download download) {
        // request.data holds UTF-8 JSON of a DownloadData; when the parsed object, its item or its
        // title is null, the request URI's text is shown instead.
        DownloadData data = new Gson().fromJson(Util.fromUtf8Bytes(download.request.data), DownloadData.class);
        return data != null && data.item != null && data.item.title != null ? data.item.title : download.request.uri.toString();
    }

    private class DownloadsAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            // position indexes the list that refresh filled, which keeps rows in step with
            // getItemCount.
            Download download = downloads.get(position);
            String title = titleOf(download);
            // A completed download always shows 100 whatever its byte count says; otherwise a
            // reported percent of -1 is shown as 0, and 42.7 shows as 42.
            boolean completed = download.state == Download.STATE_COMPLETED;
            // An unknown length gives a negative percent.
            int percent = completed ? 100 : (int) Math.max(0, download.getPercentDownloaded());
            holder.tvTitle.setText(title);
            // The download's state value indexes STATES directly, so STATE_COMPLETED shows
            // Completed.
            holder.tvState.setText(STATES[download.state]);
            holder.tvPercent.setText(percent + "%");
            // Only completed rows get a click listener; the others get null, which also clears a
            // listener left on a recycled holder that last showed a completed download.
            holder.itemView.setOnClickListener(completed ? v -> {
                Intent intent = new Intent(DownloadsActivity.this, MExoPlayerBaseActivity.class);
                // The player gets the download's request URI and the row title as the url and
                // videoName extras.
                intent.putExtra("url", download.request.uri.toString());
                intent.putExtra("videoName", title);
                startActivity(intent);
            } : null);
        }

        @Override
        public int getItemCount() {
            return downloads.size();
        }
    }

    /**
     * Holds the row's three text views, looked up once when the row is inflated instead of at
     * every bind.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvState, tvPercent;

        RowHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvDownloadTitle);
            tvState = itemView.findViewById(R.id.tvDownloadState);
            tvPercent = itemView.findViewById(R.id.tvDownloadPercent);
        }
    }
}
