/*
 * Feeds a staggered grid that mixes movie cards with native ads and an optional progress row at
 * the bottom. When ads are on, every fifth position starting at 0 is a full-width ad slot and the
 * four positions after it are movies, so getItemCount, getItemViewType and the index arithmetic in
 * onBindViewHolder must all agree on that pattern. Ads are taken from the NativeAdsManager and
 * kept in mAdItems by slot, so a slot keeps its ad across rebinds. The loader row is counted once
 * loaderCalc is set, and setShowloader turns its spinner on or off. Tapping a movie opens the
 * details screen with that item passed as JSON.
 */
package peltaza.lite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import peltaza.lite.R;
import peltaza.lite.VideoDetailsMBaseActivity;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.model.PrefManager;
import peltaza.lite.utils.Utils;

public class AdapterpMoremovies extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder;
     * AD_DISPLAY_FREQUENCY is the stride of the ad slots, so positions 0, 5 and 10 are ads.
     */
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;
    private static final int TYPE_LOADER = 2;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    /**
     * Source of fresh ads; it can be swapped by setmNativeAdsManager, and ads already stored in
     * mAdItems stay as they are.
     */
    private NativeAdsManager mNativeAdsManager;
    /**
     * Ads already placed, indexed by ad slot (position / AD_DISPLAY_FREQUENCY). An entry is null
     * when the manager had no ad to give.
     */
    private List<NativeAd> mAdItems;
    Context context;
    /**
     * Movies only, in load order; adapter positions are mapped onto this list by skipping the ad
     * slots.
     */
    public List<HomeDataNew.Data> data = new ArrayList<>();
    ImageLoader imageLoader;
    Eventlistener mEventlistener;
    boolean isAdLoaded = false;
    /**
     * Whether the loader row shows its spinner; it is read only when that row is bound.
     */
    boolean showloader = false;
    /**
     * Reserves one extra position at the end for the loader row; once it is set, by setLoaderCalc
     * or by binding the loader, getItemCount counts that row.
     */
    boolean loaderCalc = false;
    /**
     * Read once from preferences in the constructor; when false there are no ad slots and
     * positions map straight onto data.
     */
    Boolean is_Show_ads = true;

    public AdapterpMoremovies(Context context,NativeAdsManager nativeAdsManager) {
        this.context = context;
        this.mNativeAdsManager = nativeAdsManager;
        mAdItems = new ArrayList<>();
        imageLoader = Utils.initImageLoader(context);
        is_Show_ads = new PrefManager(context).getPrefrences_ads_bool(ConstantData.IS_SHOW_ADS);
    }

    /**
     * Appends and rebinds everything; the number of ad slots grows with the list through
     * getItemCount.
     */
    public void addAll(List<HomeDataNew.Data> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setAdLoaded(boolean adLoaded) {
        this.isAdLoaded = adLoaded;
        notifyDataSetChanged();
    }

    /**
     * Indexes data directly, so it takes a movie index, not an adapter position; with ads on,
     * adapter position 6 is movie 4.
     */
    public HomeDataNew.Data getItem(int position) {
        return data.get(position);
    }

    /**
     * Only stores the flag and notifies no change; the extra row is counted the next time the list
     * asks getItemCount.
     */
    public void setLoaderCalc(boolean loaderCalc) {
        this.loaderCalc = loaderCalc;
    }

    public void setmNativeAdsManager(NativeAdsManager mNativeAdsManager) {
        this.mNativeAdsManager = mNativeAdsManager;
    }

    /**
     * Any type other than an ad or a post, TYPE_LOADER included, gets the progress row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case AD_TYPE:
                View adView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_ad_unit, parent, false);
                return new AdHolder(adView);
            case POST_TYPE:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_page_item, parent, false);
                return new MyViewHolder(view);
            case TYPE_LOADER:
            default:
                View progress = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_item, parent, false);
                return new LoaderViewHolder(progress);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == AD_TYPE) {
            final NativeAd ad;
            // Reuse the ad already given to this slot so scrolling back shows the same ad. For
            // example, position 10 reads index 2. Otherwise a fresh ad is taken and appended.
            // Slots skipped by a jump take theirs first, so each ad is stored at its own slot.
            while (mAdItems.size() < position / AD_DISPLAY_FREQUENCY) {
                mAdItems.add(mNativeAdsManager.nextNativeAd());
            }
            if (mAdItems.size() > position / AD_DISPLAY_FREQUENCY) {
                ad = mAdItems.get(position / AD_DISPLAY_FREQUENCY);
            } else {
                ad = mNativeAdsManager.nextNativeAd();
                mAdItems.add(ad);
            }
            final AdHolder adHolder = (AdHolder) viewHolder;
            // Cleared first because a recycled holder still holds the AdChoices view of its
            // earlier ad; a new one is added at index 0 below.
            adHolder.adChoicesContainer.removeAllViews();
            if (ad != null) {
                // A recycled holder may come from an empty slot, so the ad views are shown again.
                adHolder.ad_unit.setVisibility(View.VISIBLE);
                adHolder.adChoicesContainer.setVisibility(View.VISIBLE);
                // The listener hides the unit if the ad fails and shows it again once it loads; it
                // is set on every bind.
                ad.setAdListener(new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        adHolder.ad_unit.setVisibility(View.GONE);
                        adHolder.adChoicesContainer.setVisibility(View.GONE);
                    }


                    @Override
                    public void onAdLoaded(Ad ad) {
                        adHolder.ad_unit.setVisibility(View.VISIBLE);
                        adHolder.adChoicesContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
                adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                adHolder.tvAdBody.setText(ad.getAdBodyText());
                adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                adHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());
                adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the card layout does not
                // shift between ads.
                adHolder.btnAdCallToAction.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
                adHolder.adChoicesContainer.addView(adChoicesView, 0);
                // Only the icon, media and call-to-action react to taps, while the whole item view
                // is passed as the ad's container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.ivAdIcon);
                clickableViews.add(adHolder.mvAdMedia);
                clickableViews.add(adHolder.btnAdCallToAction);
                ad.registerViewForInteraction(adHolder.itemView, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);
            }else{
                adHolder.ad_unit.setVisibility(View.GONE);
                adHolder.adChoicesContainer.setVisibility(View.GONE);
            }



            // For making staggred grid full width
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            // A slot with no ad is shrunk to zero size. It takes no room, but the positions after
            // it still follow the ad pattern. A slot with an ad gets the layout's size back.
            if(ad==null){
                layoutParams.height = 0;
                layoutParams.width = 0;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (viewHolder.getItemViewType() == POST_TYPE) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            int position_data;
            if (is_Show_ads) {
                // One index is skipped for each ad slot up to this position and one more for the
                // slot at 0: position 6 gives 6 - 1 - 1 = 4, and position 11 gives 11 - 2 - 1 = 8.
                position_data = holder.getAdapterPosition() - (holder.getAdapterPosition() / AD_DISPLAY_FREQUENCY);
                position_data = position_data - 1;
            } else {
                // Without ads, adapter positions and movie indexes are the same.
                position_data = position;
            }

            // Any exception here, such as an index outside data, is only logged, and the holder
            // keeps what it showed before.
            try {
                final int pos = position_data;
                HomeDataNew.Data itemData = data.get(position_data);
                // Black placeholder first, so a recycled card never shows the previous movie's
                // image while the new one loads or when there is none.
                holder.imgHome.setImageResource(android.R.color.black);

                if (!StringUtils.isEmpty(itemData.thumbnail)) {
                    imageLoader.displayImage(itemData.thumbnail, holder.imgHome);
                }
                // pos is fixed at bind time; the click serializes that item with Gson and passes
                // it as the "data" extra.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailsMBaseActivity.class);
                    intent.putExtra("data", new Gson().toJson(data.get(pos)));
                    context.startActivity(intent);
                    }
                });

                //hide all caption views
                holder.llCaption.setVisibility(View.GONE);

                // The quality value is the caption badge; when it is null or empty the text is
                // cleared and the badge hidden.
                if (itemData.quality != null && !itemData.quality.isEmpty()) {
                    holder.tvCaption.setText(Utils.nullSafe(itemData.quality));
                    holder.llCaption.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCaption.setText("");
                    holder.llCaption.setVisibility(View.GONE);
                }

                holder.tvTitleText.setText(Utils.nullSafe(itemData.title));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewHolder.getItemViewType() == TYPE_LOADER) {
            LoaderViewHolder loaderViewHolder = (LoaderViewHolder) viewHolder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            // The row itself always takes a full-width place; only the spinner inside it is shown
            // or hidden.
            if (showloader) {
                loaderViewHolder.pbAdapter.setVisibility(View.VISIBLE);
            } else {
                loaderViewHolder.pbAdapter.setVisibility(View.GONE);
            }
            // Binding the loader also sets loaderCalc, so the extra row stays counted from then
            // on.
            loaderCalc = true;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, not even an ad slot or the loader row.
        if (data.size() == 0) {
            return 0;
        }
        // With ads on, each ad slot is followed by up to four movies, so n movies need
        // (n + 3) / 4 slots, whether or not their ads were fetched yet.
        int adSlots = is_Show_ads ? (data.size() + AD_DISPLAY_FREQUENCY - 2) / (AD_DISPLAY_FREQUENCY - 1) : 0;
        if (loaderCalc) {
            // Counts data, every ad slot and one loader slot.
            return data.size() + adSlots + 1;
        } else {
            return data.size() + adSlots;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Once a loader slot is reserved, the last position is the loader unless it is position 0.
        // This check comes before the ad pattern, so a last position divisible by 5 is still a
        // loader.
        if (loaderCalc && position != 0 && position == getItemCount() - 1) {
            return TYPE_LOADER;
        }
        if (is_Show_ads) {
            return (position % AD_DISPLAY_FREQUENCY == 0 ? AD_TYPE : POST_TYPE);
        } else {
            return POST_TYPE;
        }
    }

    /**
     * Only the movies are removed; mAdItems and loaderCalc keep their values, so after a reload
     * each slot shows the ad it had before.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Hiding the spinner rebinds the last row so it disappears, and a failed notify is ignored;
     * showing it notifies nothing, so the spinner appears when that row is next bound.
     */
    public void setShowloader(boolean showloader) {
        this.showloader = showloader;
        if (!showloader) {
            try {
                this.notifyItemChanged(getItemCount() - 1);
            } catch (Exception e) {
            }

        }
    }

    public void setEventlistener(Eventlistener eventlistener) {
        this.mEventlistener = eventlistener;
    }

    public interface Eventlistener {
        void onItemviewClick(int pos);
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pbAdapter;

        public LoaderViewHolder(View itemView) {
            super(itemView);
            pbAdapter = itemView.findViewById(R.id.pbAdapter);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgHome;
        public TextView tvTitleText, tvCaption;
        View container;
        View llCaption;


        public MyViewHolder(View itemView) {
            super(itemView);
            imgHome = itemView.findViewById(R.id.imgHome);
            tvTitleText = itemView.findViewById(R.id.tvTitleText);
            container = itemView.findViewById(R.id.container);
            tvCaption = itemView.findViewById(R.id.tvCaption);
            llCaption=itemView.findViewById(R.id.llCaption);
        }
    }

    /**
     * Holds the views of the native ad layout; ad_unit and adChoicesContainer are the parts hidden
     * for a slot without an ad.
     */
    private static class AdHolder extends RecyclerView.ViewHolder {
        public MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        AdIconView ivAdIcon;
        LinearLayout adChoicesContainer;

        LinearLayout ad_unit;

        AdHolder(View itemView) {
            super(itemView);
            mvAdMedia = itemView.findViewById(R.id.native_ad_media);

            tvAdTitle = itemView.findViewById(R.id.native_ad_title);
            tvAdBody = itemView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);

            ad_unit = itemView.findViewById(R.id.ad_unit);
        }
    }
}
