/*
 * Shows one video item with its list of playable files and lets the user play a file, download it,
 * mark the item as a favourite or open its trailer. The item comes from the launching intent in
 * one of two ways. A "data" extra is parsed as JSON directly. A "customkey" extra instead sends a
 * POST request for the whole home list and picks the entry whose id matches. Both paths set
 * homeData and then call init, which wires the views, the adapter, the click listeners and the
 * ads; fillData and checkFav read homeData from there on. The subscription flag refreshed in
 * onResume gates premium files and downloads. Download tracker callbacks, registered only between
 * onStart and onStop, keep the file rows current.
 */
package peltaza.lite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import peltaza.lite.adapter.AdapterpUrlLists;
import peltaza.lite.constant.ConstantData;
import peltaza.lite.db.DtabseHlpr;
import peltaza.lite.download.DownloadTracker;
import peltaza.lite.download.ExoPlayerDownloadHelper;
import peltaza.lite.download.ui.DownloadData;
import peltaza.lite.download.ui.DownloadsActivity;
import peltaza.lite.download.ui.TrackSelectionBottomSheetDialogFragment;
import peltaza.lite.model.HomeDataNew;
import peltaza.lite.model.PrefManager;
import peltaza.lite.utils.AsyncResponseHandlerOk;
import peltaza.lite.utils.Debug;
import peltaza.lite.utils.HttpClient;
import peltaza.lite.utils.RequestParamsUtils;
import peltaza.lite.utils.SimpleListDividerDecorator;
import peltaza.lite.utils.URLs;
import peltaza.lite.utils.Utils;

public class VideoDetailsMBaseActivity extends MBaseActivity implements NativeAdListener, DownloadTracker.Listener, DownloadTracker.ProgressListener {

    /**
     * Log tag shared by most log calls in this activity and its inner classes.
     */
    private static final String TAG = "VideoActivity";

    /**
     * Taken from the shared ExoPlayer download helper in onCreate. It is used by the adapter, by
     * the download click handler and as the source of the progress and change callbacks.
     */
    private DownloadTracker downloadTracker;
    ImageLoader imageLoader;
    /**
     * The item on screen. It stays null until initIntentParams or the home data handler sets it,
     * and init, fillData, checkFav and the favourite task all read it without a null check.
     */
    HomeDataNew.Data homeData;

    //--------------------------------------------------------------------------------------------------------------------------------------------//
    // UI component
    //--------------------------------------------------------------------------------------------------------------------------------------------//
    TextView tvRating, tvDetail, tvTitle, tvGroupTitle;
    ExpandableTextView tvGroupDescription;
    ImageView imgVideo;
    RecyclerView rvUrlList;
    LinearLayout llfav, lldownload;
    LinearLayout llTrailer;
    /**
     * Read from the "mobno" preference in init and passed to insertFav along with the item.
     */
    String mobile;

    /**
     * Created in init. The favourite task and checkFav share it.
     */
    DtabseHlpr db_o;
    private RecyclerView.LayoutManager mLayoutManager;
    private MenuItem preferExtensionDecodersMenuItem;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in init before fillData, which fills it with homeData.files. The download callbacks
     * check it for null because they can arrive before init has run.
     */
    AdapterpUrlLists adapterpUrlLists;

    /**
     * Inflated and attached in init, and cleared in onDestroy; onAdLoaded returns early once it is
     * null.
     */
    @Nullable
    private LinearLayout adView;
    /**
     * Holds the latest banner layout inflated by inflateAdBanner.
     */
    private LinearLayout adView1;
    @Nullable
    private AdChoicesView adChoicesView;
    @Nullable
    private TextView nativeAdStatus;
    @Nullable
    private LinearLayout adChoicesContainer;
    @Nullable
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Starts false and is reloaded from the subscription preference in onResume, but only when
     * isUserLogedOut("isLogin") returns true; otherwise it keeps its earlier value. It decides
     * premium playback, downloads, the download button and which home data URL is requested.
     */
    Boolean isSubscribed = false;
    private NativeAdLayout nativeAdLayout;
    private NativeBannerAd nativeBannerAd;
    MixpanelAPI mixpanel;
    private int originalScreenOrientationFlag;
    /**
     * Both fields are sent as the longitude and latitude form fields when the item is looked up
     * by customkey.
     */
    private String latitude, longitude;

    /**
     * Returns true only for a non-null item that is checked, so a null item yields false.
     */
    private static boolean isNonNullAndChecked(@Nullable MenuItem menuItem) {
        return menuItem != null && menuItem.isChecked();
    }

    /**
     * Fills a native ad layout from the ad's metadata, then registers the icon, media and
     * call-to-action views for clicks and tags each view with its component role. adView must
     * contain every id looked up here, or the setText and setListener calls will fail.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context mContext) {
        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView AdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // Every media event is only logged; none of them changes the layout or the playback.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(VideoDetailsMBaseActivity.class.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        AdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);

        // Register the icon, media and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // Tag the Icon, Title, Body, Social context and CTA views.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(
                nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(
                nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------//
    // View life cycle method
    //--------------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    @SuppressLint("ServiceCast")
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before init runs any findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Crash reporting is started before any of the item loading that could throw.
        Fabric.with(this, new Crashlytics());
        try {
            // The "lat" and "longi" preferences default to an empty string, so the request fields
            // are blank when no location was ever stored.
            latitude = Utils.getPref(getActivity(), "lat", "");
            longitude = Utils.getPref(getActivity(), "longi", "");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "location: no location in pref");
        }
        Log.d(TAG, "onCreate: " + latitude + "," + longitude);

        // Must be obtained before initIntentParams, because the "data" path calls init straight
        // away.
        downloadTracker = ExoPlayerDownloadHelper.getInstance(this).getDownloadTracker();
        initBack();
        // This must come after the location prefs are read and the download tracker is obtained.
        // The customkey request sends latitude and longitude, and init() hands downloadTracker to
        // the adapter.
        initIntentParams();
    }

    /**
     * Needs homeData to be non-null. Views are looked up first and the adapter is created before
     * fillData, which adds the item's files to the adapter. After that come the click listeners,
     * then the native ad, the banner and the interstitial.
     */
    private void init() {
        imgVideo = findViewById(R.id.imgVideo);
        rvUrlList = findViewById(R.id.rvUrlList);
        tvTitle = findViewById(R.id.tvTitle);
        llTrailer = findViewById(R.id.llTrailer);
        llfav = findViewById(R.id.llfav);
        lldownload = findViewById(R.id.lldownload);
        tvRating = findViewById(R.id.tvRating);
        tvDetail = findViewById(R.id.tvDetail);
        tvGroupTitle = findViewById(R.id.tvGroupTitle);
        tvGroupDescription = findViewById(R.id.description);

        setTitleText("Peltaza");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundles = new Bundle();
        // Logs a "videodetail" analytics event with the item title, then sends the title and the
        // event name to Mixpanel.
        bundles.putString("videodetail", homeData.title);
        mFirebaseAnalytics.logEvent("videodetail", bundles);
        mixpanel = MixpanelAPI.getInstance(getApplication(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.track(homeData.title);
        mixpanel.track("videodetail");
        imageLoader = Utils.initImageLoader(getActivity());
        // The thumbnail is loaded only when the URL is non-empty, so imgVideo keeps its layout
        // default otherwise.
        if (!StringUtils.isEmpty(homeData.thumbnail)) {
            imageLoader.displayImage(homeData.thumbnail, imgVideo);
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setAutoMeasureEnabled(true);
        rvUrlList.setLayoutManager(mLayoutManager);
        rvUrlList.setLayoutAnimation(Utils.getRowFadeSpeedAnimation(getActivity()));
        rvUrlList.addItemDecoration(new SimpleListDividerDecorator(getResources().getDrawable(R.drawable.list_divider), true));
        // The adapter gets the tracker so that each row can show the download state of its file.
        adapterpUrlLists = new AdapterpUrlLists(getActivity(), downloadTracker);
        rvUrlList.setAdapter(adapterpUrlLists);
        db_o = new DtabseHlpr(getApplicationContext());
        // Read through PrefManager under the "mobno" key; the favourite task stores it with the
        // item.
        mobile = new PrefManager(this).getPrefrences("mobno");

        tvGroupDescription.setExpandInterpolator(new OvershootInterpolator());
        tvGroupDescription.setCollapseInterpolator(new OvershootInterpolator());

        tvGroupDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the ExpandableTextView
                if (tvGroupDescription.isExpanded()) {
                    tvGroupDescription.collapse();
                } else {
                    tvGroupDescription.expand();
                }


            }
        });
        // A tap on the rating text opens the downloads screen.
        tvRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), DownloadsActivity.class);
                startActivity(intent);
            }
        });
        // Row taps either open the player or send the user to payment. A row tap destroys any
        // pending interstitial before the player starts.
        adapterpUrlLists.setEventListener(new AdapterpUrlLists.EventListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemViewClick(int position) {
                // Three cases. A null premium plays the file. A premium of "1" (any case) plays
                // only for subscribers and otherwise opens payment. Any other value plays the
                // file, so "0" plays without a subscription.
                if (adapterpUrlLists.getItem(position).premium != null) {
                    if (adapterpUrlLists.getItem(position).premium.equalsIgnoreCase("1")) {
                        if (isSubscribed) {
                            // The interstitial is destroyed and cleared here so its listener no
                            // longer shows it once the user has moved on to the player.
                            if (interstitialAd != null) {
                                interstitialAd.destroy();
                                interstitialAd = null;
                            }
                            HomeDataNew.File fileData = adapterpUrlLists.getItem(position);
                            Intent intent = new Intent(getActivity(), MExoPlayerBaseActivity.class);
                            // Only this premium branch checks for a missing URL. A null or empty
                            // srchevc shows a toast instead of starting the player.
                            if (fileData.srchevc == null || fileData.srchevc.length() == 0)
                                Toast.makeText(VideoDetailsMBaseActivity.this, "Video URL not found", Toast.LENGTH_SHORT).show();
                            else {
                                intent.putExtra("url", fileData.srchevc);
                                Log.d(TAG, "onItemviewurl: " + fileData.srchevc);
                                intent.putExtra("videoName", homeData.title);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(VideoDetailsMBaseActivity.this, MPaymentActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (interstitialAd != null) {
                            interstitialAd.destroy();
                            interstitialAd = null;
                        }
                        HomeDataNew.File fileData = adapterpUrlLists.getItem(position);
                        Intent intent = new Intent(getActivity(), MExoPlayerBaseActivity.class);
                        // Both branches put the same srchevc URL, so the intent is the same on
                        // every Android version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.putExtra("url", fileData.srchevc);
                            Log.d(TAG, "onItemviewurl: " + fileData.srchevc);
                        } else {
                            intent.putExtra("url", fileData.srchevc);
                            Log.d(TAG, "onItemviewurl: " + fileData.srchevc);
                        }

                        intent.putExtra("videoName", homeData.title);
                        startActivity(intent);
                    }
                } else {
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    HomeDataNew.File fileData = adapterpUrlLists.getItem(position);
                    Intent intent = new Intent(getActivity(), MExoPlayerBaseActivity.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra("url", fileData.srchevc);
                        Log.d(TAG, "onItemviewurl: " + fileData.srchevc);
                    } else {
                        intent.putExtra("url", fileData.srchevc);
                        Log.d(TAG, "onItemviewurl: " + fileData.srchevc);
                    }

                    intent.putExtra("videoName", homeData.title);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDownloadClick(int position) {
                if (isSubscribed) {

                    HomeDataNew.File fileData = adapterpUrlLists.getItem(position);
                    if (downloadTracker.isDownloaded(Uri.parse(fileData.srchevc))) {
                        Download download = downloadTracker.getDownload(Uri.parse(fileData.srchevc));
                        // A tracked download below 100 percent is still in progress, and only the
                        // downloads screen is opened. At 100 percent the screen is opened with the
                        // "downloadedvideo" extra.
                        if (download.getPercentDownloaded() < 100) {
                            Toast.makeText(getActivity(), "Downloading...", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), DownloadsActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), "Already Downloaded.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), DownloadsActivity.class);
                            intent.putExtra("downloadedvideo", "zfsdfsdf");
                            startActivity(intent);
                        }


                    } else {
                        // The bottom sheet is shown first and then handed to toggleDownload. That
                        // call also gets the renderers factory and a DownloadData pairing the item
                        // with this file. Its callback opens the downloads screen.
                        TrackSelectionBottomSheetDialogFragment trackSelectionBottomSheetDialogFragment = new TrackSelectionBottomSheetDialogFragment();
                        trackSelectionBottomSheetDialogFragment.show(VideoDetailsMBaseActivity.this.getSupportFragmentManager(), null);
                        RenderersFactory renderersFactory = ExoPlayerDownloadHelper.getInstance(VideoDetailsMBaseActivity.this).buildRenderersFactory();
                        DownloadData data = new DownloadData(homeData, fileData);
                        downloadTracker.toggleDownload(trackSelectionBottomSheetDialogFragment, data, renderersFactory, () -> {
                            Intent intent = new Intent(VideoDetailsMBaseActivity.this, DownloadsActivity.class);
                            startActivity(intent);
                        });
                    }

                } else {
                    Intent intent = new Intent(VideoDetailsMBaseActivity.this, MPaymentActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Must run after the adapter and the views are set up, because it writes to both.
        fillData();
        Debug.e("homeData", new Gson().toJson(homeData));
        LinearLayout adContainer = findViewById(R.id.native_ad_container);
        // The ad unit is inflated without attaching to the container, then added explicitly, so
        // the container gets exactly one copy.
        adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.native_ad_unit, adContainer, false);
        adContainer.addView(adView);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        // Native ads are set up only when the show-ads preference is true.
        if (new PrefManager(this).getPrefrences_ads_bool(ConstantData.IS_SHOW_ADS)) {

            nativeAd = new NativeAd(getActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID");
            nativeAd.setAdListener(this);
            // Registers a test device with the ad SDK so that requests from it are served as test
            // ads.
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            // The native ad is requested unless the stored subscription flag is true.
            if (new PrefManager(this).getPrefrences_bool(ConstantData.isSubscribe, false) != null) {
                if (new PrefManager(this).getPrefrences_bool(ConstantData.isSubscribe, false) != true) {
                    nativeAd.loadAd();
                }
            }
        }

        llTrailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The trailer must be non-empty and contain "youtube" to be opened with
                    // ACTION_VIEW. A null trailer, or no app that can open the link, throws, and
                    // the catch shows the same toast.
                    if (!homeData.trailer.equalsIgnoreCase("") && homeData.trailer.contains("youtube")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeData.trailer));
                        startActivity(intent);
                    } else {
                        Toast.makeText(VideoDetailsMBaseActivity.this, "Video Link Not Found...", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(VideoDetailsMBaseActivity.this, "Video Link Not Found...", Toast.LENGTH_SHORT).show();
                }


            }
        });
        llfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on every tap, because an AsyncTask instance can be
                // executed only once.
                AsyncTaskRunner asyncTaskRunner = new AsyncTaskRunner();
                asyncTaskRunner.execute("");
            }
        });

        lldownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Subscribers only get a toast here; everyone else is sent to payment.
                if (isSubscribed) {

                    Toast.makeText(VideoDetailsMBaseActivity.this, "This feature will come soon", Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(VideoDetailsMBaseActivity.this, MPaymentActivity.class);
                    startActivity(intent);
                }


            }
        });

        // The native banner ad is requested independently of the native ad, under the same
        // show-ads preference.
        if (new PrefManager(this).getPrefrences_ads_bool(ConstantData.IS_SHOW_ADS)) {
            nativeBannerAd = new NativeBannerAd(this, "YOUR_NATIVE_BANNER_AD_PLACEMENT_ID");
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores load callbacks for any ad other than the current banner.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    // Inflate Native Banner Ad into Container
                    inflateAdBanner(nativeBannerAd);
                    Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d(TAG, "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "Native ad impression logged!");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "Native ad finished downloading all assets.");
                }
            });

            // Request an ad
            nativeBannerAd.loadAd();
        }
        // The interstitial is requested only when the "enter_time" preference is above 1. A stored
        // 1 gives no interstitial, a stored 2 requests one, and any exception during setup is
        // swallowed.
        if (Utils.getPref(getActivity(), "enter_time", 0) > 1) {
            try {
                if (new PrefManager(this).getPrefrences_ads_bool(ConstantData.IS_SHOW_ADS)) {
                    interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_PLACEMENT_ID");
                    interstitialAd.loadAd();

                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e(TAG, "Interstitial ad displayed.");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Log.e(TAG, "Interstitial ad dismissed.");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                            // Show the ad
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.d(TAG, "Interstitial ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.d(TAG, "Interstitial ad impression logged!");
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The progress and change listeners are registered only while the activity is started and are
     * removed again in onStop. invalidateDownloads picks up any download state that changed while
     * the screen was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        downloadTracker.addProgressListener(this);
        downloadTracker.addListener(this);
        // The adapter is created only once the video data is available
        if (adapterpUrlLists != null) {
            adapterpUrlLists.invalidateDownloads();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes exactly the two listeners added in onStart, so a stopped screen gets no download
        // callbacks.
        downloadTracker.removeProgressListener(this);
        downloadTracker.removeListener(this);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------//
    // Callback for notify data change
    //--------------------------------------------------------------------------------------------------------------------------------------------//

    @Override
    public void onDownloadProgressChanged() {
        // A progress change redraws every row so the percentages update, while a change in
        // download state rebuilds the adapter's download information.
        if (adapterpUrlLists != null) {
            adapterpUrlLists.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadChanged(Download download) {
        if (adapterpUrlLists != null) {
            adapterpUrlLists.invalidateDownloads();
        }
    }

    /**
     * Handles the customkey request. The response is parsed as a JSON array of HomeDataNew, stored
     * on the application, and searched for the item whose id matches the customkey extra; a match
     * runs init.
     */
    private class getHomeDataHandler extends AsyncResponseHandlerOk {

        public getHomeDataHandler(Activity activity) {
            super(activity);
            Log.e("Tagasad==>", "getHomeDataHandler: 1");
        }

        @Override
        public void onSuccess(final String response) {

            Log.e("Tagasad==>", "getHomeDataHandler: 3" + response);

            // A null or empty response is not processed, and nothing further happens for it here.
            if (response != null && response.length() > 0) {
                dismissDialog();

                final ArrayList<HomeDataNew> homeData_arr = new ArrayList<HomeDataNew>();

                // When the response text contains "No Data Found!!!", the only action is
                // dismissing the dialog.
                if (!response.contains("No Data Found!!!")) {

                    JSONArray jsonArray = null;
                    try {
                        Log.e("Tagasad==>", "getHomeDataHandler: 3try");
                        jsonArray = new JSONArray(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON array counts as no data.
                        jsonArray = new JSONArray();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                            Log.e("Tagasad==>", "getHomeDataHandler: 3tryObj");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each array element is parsed with Gson into one HomeDataNew and added in
                        // array order.
                        final HomeDataNew data = new Gson().fromJson(jsonObject.toString(), new TypeToken<HomeDataNew>() {
                        }.getType());


                        homeData_arr.add(data);

                    }

                    // The follow-up work, including init, touches views, so it is posted to the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (homeData_arr.size() > 0) {
                                // The parsed list replaces the application's home data and is then
                                // read back for the search.
                                DemoApplication.getApplication().setHomeData(homeData_arr);
                                List<HomeDataNew> dataArr = DemoApplication.getApplication().getHomeData();
                                String customKey = getIntent().getStringExtra("customkey");
                                Log.e(TAG, "initIntentParams12: " + customKey);
                                if (dataArr != null && dataArr.size() > 0) {
                                    for (int i = 0; i < dataArr.size(); i++) {
                                        List<HomeDataNew.Data> data = dataArr.get(i).data;
                                        if (data != null && data.size() > 0) {
                                            for (int j = 0; j < data.size(); j++) {
                                                final HomeDataNew.Data dataItem = data.get(j);

                                                // Ids are compared ignoring case, and the loop does
                                                // not stop at the first hit, so the last matching
                                                // item wins. A missing customkey extra matches
                                                // nothing.
                                                if (dataItem.id.equalsIgnoreCase(customKey)) {
                                                    homeData = dataItem;
                                                }
                                            }

                                        }
                                    }
                                }
                                // An id that matches no item shows the same toast as no data.
                                if (homeData != null) {
                                    init();
                                } else {
                                    showToast("No Data Found");
                                }
                            } else {
                                showToast("No Data Found");
                            }
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });


                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            Log.e("Tagasad==>", "getHomeDataHandler: 4");
        }

        @Override
        public void onFinish() {
            Log.e("Tagasad==>", "getHomeDataHandler: 5");

        }
    }

    /**
     * Adds the item to favourites off the main thread and updates the favourite button when done.
     * The item row is inserted first, and every file is then inserted under the row id that
     * insertFav returns. isInsert is set only when that id is zero or more.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp = "";
        ProgressDialog progressDialog;
        Boolean isInsert = false;

        @Override
        protected String doInBackground(String... params) {
            // onProgressUpdate is empty, so this progress call changes nothing on screen.
            publishProgress("Inserting..."); // Calls onProgressUpdate()
            long i = db_o.insertFav(homeData, mobile);
            if (i >= 0) {

                for (HomeDataNew.File fileData : homeData.files) {
                    db_o.insertFile(fileData, i);
                }

                isInsert = true;
            }
            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // The dialog shown in onPreExecute is dismissed before either result branch runs.
            progressDialog.dismiss();

            // On success, the button text, the icon tint and the background are set to the added
            // state. Otherwise they are reset to the default state, and the favourite is deleted
            // by id.
            if (isInsert) {
                Toast.makeText(VideoDetailsMBaseActivity.this, "Added to favourite list", Toast.LENGTH_SHORT).show();
                ((TextView) findViewById(R.id.btn_login)).setText("Added to favourite");
                ((ImageView) findViewById(R.id.imageView2)).setColorFilter(ContextCompat.getColor(VideoDetailsMBaseActivity.this, R.color.md_blue_500), android.graphics.PorterDuff.Mode.SRC_IN);
                llfav.setBackgroundResource(R.drawable.btn_bg_fav_border);

            } else {
                ((TextView) findViewById(R.id.btn_login)).setText("Add to favourite");
                ((ImageView) findViewById(R.id.imageView2)).setColorFilter(ContextCompat.getColor(VideoDetailsMBaseActivity.this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
                llfav.setBackgroundResource(R.drawable.btn_bg_fav);
               boolean fav= db_o.deleteFav(homeData.id);
                // The removal toast is shown only when deleteFav reports true.
                if (fav){
                    Toast.makeText(VideoDetailsMBaseActivity.this, "Remove from favourite list", Toast.LENGTH_SHORT).show();
                }

            }


            // result is the value returned from doInBackground
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is already up while the
            // insert runs.
            progressDialog = ProgressDialog.show(VideoDetailsMBaseActivity.this, getString(R.string.app_name), "Inserting...");
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Sets the button to the added state when the database has a favourite for this id; otherwise
     * it leaves the layout as it is.
     */
    private void checkFav(String id) {
        // The id must be numeric text, or parseLong throws.
        if (db_o.getFav(Long.parseLong(id)) != null) {

            ((TextView) findViewById(R.id.btn_login)).setText("Added to favourite");
            ((ImageView) findViewById(R.id.imageView2)).setColorFilter(ContextCompat.getColor(this, R.color.md_blue_500), android.graphics.PorterDuff.Mode.SRC_IN);
            llfav.setBackgroundResource(R.drawable.btn_bg_fav_border);

        }
    }

    @Override
    protected void onResume() {
        // The subscription flag is refreshed before super.onResume, and only when
        // isUserLogedOut("isLogin") returns true.
        if (new PrefManager(this).isUserLogedOut("isLogin"))
            isSubscribed = new PrefManager(this).getPrefrences_bool(ConstantData.isSubscribe, false);
        super.onResume();
    }

    /**
     * "data" is checked before "customkey", so when both are present the JSON extra is used and no
     * request is sent. With neither extra, or no extras at all, nothing loads. Any exception is
     * only printed.
     */
    private void initIntentParams() {
        try {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("data")) {
                    String data = getIntent().getStringExtra("data");
                    Log.e(TAG, "initIntentParams12: " + data);
                    // Parses the JSON extra into one item and calls init at once, on the main
                    // thread.
                    homeData = new Gson().fromJson(data, new TypeToken<HomeDataNew.Data>() {
                    }.getType());
                    init();
                } else if (getIntent().getExtras().containsKey("customkey")) {

                    // addEncoded adds each value as already encoded, so OkHttp does not
                    // percent-encode the coordinates again.
                    FormBody.Builder params = RequestParamsUtils.newRequestFormBody(getActivity());
                    params.addEncoded("longitude", longitude);
                    params.addEncoded("latitude", latitude);

                    Utils.printParam("getUrlLink #", params);

                    (isSubscribed
                            ? HttpClient.newRequestPost(getActivity(), params.build(), URLs.GET_HOME_DATA_PREMIUM())
                            : HttpClient.newRequestPost(getActivity(), params.build(), URLs.GET_HOME_DATA()))
                            .enqueue(new getHomeDataHandler(getActivity()));


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs homeData and the adapter to be set. Where text is concatenated before nullSafe,
     * nullSafe receives a non-null string. A null title therefore shows as "Watch Online null",
     * and a null rating as "null".
     */
    private void fillData() {
        adapterpUrlLists.addAll(homeData.files);
        tvGroupTitle.setText(Utils.nullSafe(homeData.title));
        ((TextView) findViewById(R.id.tvTitleText)).setText(Utils.nullSafe(homeData.title));
        tvGroupDescription.setText(Utils.nullSafe(homeData.description));
        tvTitle.setText(Utils.nullSafe("Watch Online " + homeData.title));
        tvDetail.setText(Utils.nullSafe(homeData.released + " " + homeData.tags));
        tvRating.setText(Utils.nullSafe("" + homeData.imbd));


        // The favourite state is checked last, after the text fields, and changes the button only
        // when the item is already stored.
        checkFav(homeData.id);
    }

    /**
     * Called when 'this' activity instance is destroyed permanently to release
     * native ad resource so that ad related background activity will not be
     * triggered.
     */
    @Override
    protected void onDestroy() {
        if (getActivity() != null) {
            // Puts back the requested orientation held in originalScreenOrientationFlag before the
            // ads are torn down.
            getActivity().setRequestedOrientation(originalScreenOrientationFlag);
        }
        // Clearing the ad views makes late ad callbacks skip their UI work. The native ad is
        // unregistered before it is destroyed, the interstitial and native banner ads are
        // destroyed so a late load shows nothing, and Mixpanel is flushed so queued events are
        // sent before the screen goes away.
        adChoicesContainer = null;
        adView = null;
        adChoicesView = null;
        nativeAdStatus = null;
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (mixpanel != null) {
            mixpanel.flush();
        }
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The failure text is written only when a status view exists.
        if (nativeAdStatus != null) {
            // Native ad failed to load
            nativeAdStatus.setText("Ad failed to load: " + adError.getErrorMessage());
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
// Native ad clicked
        Toast.makeText(getActivity(), "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Native ad impression
        Log.d(TAG, "onLoggingImpression");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Only logs when the callback is for the current native ad.
        if (nativeAd == ad) {
            // Native ad finished downloading all assets
            Log.d(TAG, "onMediaDownloaded");
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores stale callbacks and, through the adView check, any load that arrives after
        // onDestroy.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }
        if (adView == null) {
            return;
        }
        // Unregister last ad
        nativeAd.unregisterView();

        if (nativeAdStatus != null) {
            nativeAdStatus.setText("");
        }
        // Add the AdChoices icon
        if (adChoicesView == null) {
            if (adChoicesContainer != null) {
                adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);
            }
        }


        // Create native UI using the ad metadata.
        inflateAd(nativeAd, adView, getActivity());

        // Log touches on the ad components.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    int actionType = view.getId();
                    if (actionType == R.id.native_ad_call_to_action) {
                        Log.d(TAG, "Call to action button clicked");
                    } else if (actionType == R.id.native_ad_media) {
                        Log.d(TAG, "Main image clicked");
                    } else {
                        Log.d(TAG, "Other ad component clicked");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each call inflates a new banner layout and adds it to the native banner container. It then
     * adds the options view, fills the text from the ad and registers the clickable views.
     */
    private void inflateAdBanner(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.

        adView1 = (LinearLayout) inflater.inflate(R.layout.banner_native, nativeAdLayout, false);
        nativeAdLayout.addView(adView1);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView1.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        // The container is emptied before the options view is added at index 0, so it holds only
        // that view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView1.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView1.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView1.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView1.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView1.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are clickable; the icon view is passed
        // separately as the ad icon.
        nativeBannerAd.registerViewForInteraction(adView1, nativeAdIconView, clickableViews);
    }
}
