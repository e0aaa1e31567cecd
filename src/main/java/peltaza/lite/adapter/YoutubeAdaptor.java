/*
 * Binds a list of YouTube video entries to grid cells. Each cell loads its thumbnail through the
 * image loader and shows the title, with the caption row hidden. A tap hands the video's URL to
 * whichever app handles ACTION_VIEW for it.
 */
package peltaza.lite.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import peltaza.lite.R;
import peltaza.lite.model.YoutubeVideo;
import peltaza.lite.utils.Utils;

/**
 * Grid cells of the YouTube screen: thumbnail and title. A tap opens the video's watch URL in a
 * viewer.
 */
public class YoutubeAdaptor extends RecyclerView.Adapter<YoutubeAdaptor.MyViewHolder> {
    private final Context context;
    /**
     * Held by reference rather than copied, so the caller must call a notify method after changing
     * the list.
     */
    private final List<YoutubeVideo> videos;
    private final ImageLoader imageLoader;

    public YoutubeAdaptor(Context context, List<YoutubeVideo> videos) {
        this.context = context;
        this.videos = videos;
        imageLoader = Utils.initImageLoader(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final YoutubeVideo video = videos.get(position);
        // Cleared to black first so that a recycled cell does not show the previous video's
        // thumbnail while the new one loads.
        holder.imgHome.setImageResource(android.R.color.black);
        imageLoader.displayImage(video.thumbnail, holder.imgHome);
        holder.tvTitleText.setText(video.title);
        // The caption row is hidden for every cell of this adapter.
        holder.llCaption.setVisibility(View.GONE);
        // The video is captured on each bind, so a recycled cell opens the video it currently
        // shows.
        holder.container.setOnClickListener(v ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.url))));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the cell's views once, so that binding avoids repeated findViewById calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHome;
        TextView tvTitleText;
        View container, llCaption;

        MyViewHolder(View itemView) {
            super(itemView);
            imgHome = itemView.findViewById(R.id.imgHome);
            tvTitleText = itemView.findViewById(R.id.tvTitleText);
            container = itemView.findViewById(R.id.container);
            llCaption = itemView.findViewById(R.id.llCaption);
        }
    }
}
