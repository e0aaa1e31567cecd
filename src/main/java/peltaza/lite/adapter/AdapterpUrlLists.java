/*
 * Lists the downloadable files of one title and shows a progress ring for those being downloaded.
 * invalidateDownloads asks the DownloadTracker about each file's srchevc URI and keeps the active
 * downloads in cache, keyed by list position, which onBindViewHolder reads. It runs after addAll
 * and when the adapter is attached, so progress stays as of the last call until it runs again.
 * Taps on a row and on its status view go to separate EventListener callbacks.
 */
package peltaza.lite.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import peltaza.lite.R;
import peltaza.lite.download.DownloadTracker;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.utils.Utils;

public class AdapterpUrlLists extends RecyclerView.Adapter<AdapterpUrlLists.MyViewHolder> {
    Context context;
    public List<HomeDataNew.File> data = new ArrayList<>();
    EventListener mEventListener;
    ImageLoader imageLoader;
    /**
     * Maps a list position to its active download; positions without a running download have no
     * entry.
     */
    private final SparseArray<Download> cache;
    private final DownloadTracker downloadTracker;

    public AdapterpUrlLists(Context context, DownloadTracker downloader) {
        this.context = context;
        cache = new SparseArray<>();
        downloadTracker = downloader;
        imageLoader = Utils.initImageLoader(context);
    }

    public void addAll(List<HomeDataNew.File> data) {
        this.data.addAll(data);
        invalidateDownloads();
    }

    /**
     * Rebuilds the entry for every position and then rebinds all rows; calling it again is what
     * refreshes the percentages.
     */
    public void invalidateDownloads() {
        for (int i = 0; i < data.size(); i++) {
            HomeDataNew.File item = data.get(i);
            Download download = downloadTracker.getDownload(Uri.parse(item.srchevc));

            if (downloadTracker.isDownloading(download)) {
                cache.put(i, download);
            } else {
                cache.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        invalidateDownloads();
    }

    /**
     * Adds without touching the cache, so the new row shows the download icon until
     * invalidateDownloads runs.
     */
    public void add(HomeDataNew.File data) {
        this.data.add(data);
        notifyDataSetChanged();
    }

    public HomeDataNew.File getItem(int position) {
        return data.get(position);
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.url_list_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final HomeDataNew.File itemData = data.get(position);
        holder.tvUrlName.setText(Utils.nullSafe(itemData.format));

        // Row taps and status taps go to different callbacks; both pass the position captured at
        // this bind.
        holder.container.setOnClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.onItemViewClick(position);
            }
        });

        holder.status.setOnClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.onItemDownloadClick(position);
            }
        });


        // A cached entry means the file was downloading at the last invalidateDownloads; the ring
        // and percentage then replace the download icon.
        Download item = cache.get(position);
        if (item != null) {
            // The fraction is truncated, so 42.9 shows as 42%. An unknown size (-1) shows 0%.
            int percent = (int) Math.max(0, item.getPercentDownloaded());
            holder.tv_percentage.setText(percent + "%");
            holder.progress.setProgress(percent);
            holder.progress.setVisibility(View.VISIBLE);
            holder.tv_percentage.setVisibility(View.VISIBLE);
            holder.imageViewdown.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.GONE);
            holder.tv_percentage.setVisibility(View.GONE);
            holder.imageViewdown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface EventListener {
        void onItemViewClick(int pos);

        void onItemDownloadClick(int pos);
    }

    public void setEventListener(EventListener eventListener) {
        this.mEventListener = eventListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUrlName;
        View container, status;
        ImageView imageViewdown;
        CircularProgressBar progress;
        private final TextView tv_percentage;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvUrlName = itemView.findViewById(R.id.tvUrlName);
            container = itemView.findViewById(R.id.container);
            status = itemView.findViewById(R.id.status);
            imageViewdown = itemView.findViewById(R.id.imageViewdown);
            progress = itemView.findViewById(R.id.progress);
            tv_percentage = itemView.findViewById(R.id.tv_percentage);
        }
    }
}
