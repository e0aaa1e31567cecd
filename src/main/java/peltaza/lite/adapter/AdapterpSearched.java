/*
 * Shows search results as movie cards and, when made filterable, narrows them by title. searchData
 * is the list on screen, and dataSource keeps each item added while filtering is on, so every
 * filter starts again from the full set. addAll and clear update both lists, and the Filter
 * replaces searchData with its results when they are published. Clicks report the bound position
 * to the Eventlistener.
 */
package peltaza.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import peltaza.lite.R;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.utils.Debug;
import peltaza.lite.utils.Utils;

public class AdapterpSearched extends RecyclerView.Adapter<AdapterpSearched.MyViewHolder> implements Filterable {
    Context context;
    /**
     * The list bound to the grid; after a filter it is replaced by the result list.
     */
    public List<HomeDataNew.Data> searchData = new ArrayList<>();
    /**
     * Full copy used as the base of every filter; it is filled only by addAll calls made while
     * isFilterable is true, so setFilterable has to come before the data.
     */
    public List<HomeDataNew.Data> dataSource = new ArrayList<>();
    ImageLoader imageLoader;
    Eventlistener mEventlistener;
    boolean isFilterable = false;

    public AdapterpSearched(Context context) {
        this.context = context;
        imageLoader = Utils.initImageLoader(context);
    }

    public void setFilterable(boolean filterable) {
        isFilterable = filterable;
    }

    public void addAll(List<HomeDataNew.Data> data) {
        this.searchData.addAll(data);
        if (isFilterable) {
            this.dataSource.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both lists, including a searchData that a filter had replaced.
     */
    public void clear() {
        this.searchData.clear();
        this.dataSource.clear();
        notifyDataSetChanged();
    }

    public HomeDataNew.Data getItem(int position) {
        return searchData.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_page_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes the current searchData, so after filtering it refers to the filtered
        // list.
        final HomeDataNew.Data itemData = searchData.get(position);
        holder.imgHome.setImageResource(android.R.color.black);
        if (!StringUtils.isEmpty(itemData.thumbnail)) {
            imageLoader.displayImage(itemData.thumbnail, holder.imgHome);
        }
        // The position is fixed at bind time and matches getItem, which reads the same list.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventlistener != null) {
                    mEventlistener.onItemviewClick(position);
                }
            }
        });
        // The caption badge shows only for a non-empty caption and is hidden otherwise.
        if (itemData.caption != null && !itemData.caption.isEmpty()) {
            holder.tvCaption.setText(Utils.nullSafe(itemData.caption));
            holder.llCaption.setVisibility(View.VISIBLE);
        } else {
            holder.llCaption.setVisibility(View.GONE);
        }
        holder.tvTitleText.setText(Utils.nullSafe(itemData.title));
    }

    @Override
    public int getItemCount() {
        return searchData.size();
    }

    public interface Eventlistener {
        void onItemviewClick(int pos);
    }

    public void setEventlistener(Eventlistener eventlistener) {
        this.mEventlistener = eventlistener;
    }

    @Override
    public Filter getFilter() {
        // Without isFilterable no filter exists and null is returned.
        if (isFilterable) {
            return new PTypeFilter();
        }
        return null;
    }

    private class PTypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android's Filter runs this off the main thread; returning null for an empty
            // dataSource makes publishResults leave the shown list unchanged.
            if (dataSource.isEmpty()) {
                return null;
            } else {
                FilterResults filterResults = new FilterResults();
                ArrayList<HomeDataNew.Data> filteredList = new ArrayList<>();
                // For a non-empty query only the items whose title contains it, ignoring case,
                // are returned.
                if (constraint != null && constraint.toString().length() > 0) {
                    for (int i = 0; i < dataSource.size(); i++) {
                        try {
                            HomeDataNew.Data item = dataSource.get(i);
                            if (item.title != null && item.title.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                } else {
                    Debug.e("", "Called synchronized view");
                    // An empty or null query gives back a copy of the full unfiltered list.
                    filterResults.values = new ArrayList<>(dataSource);
                    filterResults.count = dataSource.size();
                }
                return filterResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {

                // The list is replaced rather than copied into, so later addAll calls add to this
                // result list.
                searchData = (ArrayList<HomeDataNew.Data>) results.values;
                if (searchData != null) {
                    notifyDataSetChanged();
                } else {
                    // Null values fall back to dataSource itself, so searchData and dataSource
                    // then point to the same list.
                    searchData = dataSource;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgHome;
        public TextView tvTitleText, tvCaption;
        View container, llCaption;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgHome = itemView.findViewById(R.id.imgHome);
            tvTitleText = itemView.findViewById(R.id.tvTitleText);
            container = itemView.findViewById(R.id.container);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            llCaption=itemView.findViewById(R.id.llCaption);
        }
    }
}
