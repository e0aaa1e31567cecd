/*
 * Keeps an in-memory map of the download manager's downloads, keyed by request id, which
 * toggleDownload sets to the media URL. The constructor loads the stored index, and a manager
 * listener keeps the map current and forwards every change or removal to Listener callbacks. After
 * each change it restarts a one-second tick on the main looper, which calls ProgressListener
 * callbacks. The tick reschedules itself only while some download is queued or downloading.
 */
package peltaza.lite.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import peltaza.lite.download.ui.DownloadData;
import peltaza.lite.download.ui.TrackSelectionBottomSheetDialogFragment;

/**
 * Knows every download of the DownloadManager by its id, the media URL, and tells listeners of
 * each change. While a download runs, progress listeners hear about once a second.
 */
public class DownloadTracker {

    public interface Listener {
        void onDownloadChanged(Download download);
    }

    public interface ProgressListener {
        void onDownloadProgressChanged();
    }

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    private final DownloadManager downloadManager;
    /**
     * Maps each request id to its latest Download. It is written from the manager callbacks and
     * read by the getters, and removed downloads are dropped from it.
     */
    private final Map<String, Download> downloads = new HashMap<>();
    /**
     * Copy-on-write lists let a listener add or remove itself during a notification without
     * breaking the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so that removeCallbacks in notifyChanged can cancel the
     * pending tick.
     */
    private final Runnable progressTick = this::onProgressTick;

    DownloadTracker(Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        this.context = context;
        this.dataSourceFactory = dataSourceFactory;
        this.downloadManager = downloadManager;
        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(DownloadManager manager, Download download, @Nullable Exception finalException) {
                // The map entry is replaced or dropped before listeners are told, so a listener
                // that calls getDownload sees the new state.
                downloads.put(download.request.id, download);
                notifyChanged(download);
            }

            @Override
            public void onDownloadRemoved(DownloadManager manager, Download download) {
                downloads.remove(download.request.id);
                notifyChanged(download);
            }
        });
        // Seeds the map with downloads stored from earlier runs; on an IOException the map keeps
        // whatever was read before the failure.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
            while (cursor.moveToNext()) {
                Download download = cursor.getDownload();
                downloads.put(download.request.id, download);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    @Nullable
    public Download getDownload(Uri uri) {
        // Matches only when the URI's string equals the URL the download was added with.
        return downloads.get(uri.toString());
    }

    /** Every known download, the earliest started first. */
    public List<Download> getDownloads() {
        List<Download> list = new ArrayList<>(downloads.values());
        // Long.compare orders by start time, ascending, without the overflow risk of subtracting
        // the two longs.
        Collections.sort(list, (a, b) -> Long.compare(a.startTimeMs, b.startTimeMs));
        return list;
    }

    public boolean isDownloading(@Nullable Download download) {
        // Queued counts as downloading, so a waiting download also keeps the progress tick alive;
        // a null download is not downloading.
        return download != null
                && (download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING);
    }

    /** True for a download of the URI in any state: the caller checks its percent. */
    public boolean isDownloaded(Uri uri) {
        return downloads.containsKey(uri.toString());
    }

    /**
     * Prepares the file's media, offers its video qualities in the sheet (one "Original" choice
     * for a single file) and, on the user's choice, adds the download and runs onStarted.
     */
    public void toggleDownload(TrackSelectionBottomSheetDialogFragment sheet, DownloadData data,
                               RenderersFactory renderersFactory, Runnable onStarted) {
        String url = data.file.srchevc;
        DownloadHelper helper = DownloadHelper.forMediaItem(context, MediaItem.fromUri(url), renderersFactory, dataSourceFactory);
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper helper) {
                // Each video track is {renderer, group, track} of period 0.
                List<int[]> tracks = new ArrayList<>();
                List<String> labels = new ArrayList<>();
                // With no period there is no track info, and the loops below add nothing.
                MappingTrackSelector.MappedTrackInfo info = helper.getPeriodCount() > 0 ? helper.getMappedTrackInfo(0) : null;
                for (int r = 0; info != null && r < info.getRendererCount(); r++) {
                    if (info.getRendererType(r) != C.TRACK_TYPE_VIDEO) {
                        continue;
                    }
                    TrackGroupArray groups = info.getTrackGroups(r);
                    for (int g = 0; g < groups.length; g++) {
                        for (int t = 0; t < groups.get(g).length; t++) {
                            Format format = groups.get(g).getFormat(t);
                            tracks.add(new int[]{r, g, t});
                            // A 720-pixel-high format reads 720p; a format with no height and
                            // 2500000 bit/s reads 2500 kbps, by integer division.
                            labels.add(format.height != Format.NO_VALUE ? format.height + "p" : format.bitrate / 1000 + " kbps");
                        }
                    }
                }
                // With no video tracks to choose from, a single Original entry still lets the user
                // start the download.
                if (labels.isEmpty()) {
                    labels.add("Original");
                }
                sheet.setChoices(labels, choice -> {
                    // tracks and labels were filled in step, so the choice index picks the
                    // matching track; a non-empty tracks list also means info is not null here.
                    if (!tracks.isEmpty()) {
                        int[] track = tracks.get(choice);
                        // Drops the default selections made while preparing, so that only the
                        // chosen quality is downloaded for period 0.
                        helper.clearTrackSelections(0);
                        // Every renderer is given a selection: the chosen video renderer gets its
                        // one override, and each other renderer gets an empty override list.
                        for (int r = 0; r < info.getRendererCount(); r++) {
                            List<DefaultTrackSelector.SelectionOverride> overrides = r == track[0]
                                    ? Collections.singletonList(new DefaultTrackSelector.SelectionOverride(track[1], track[2]))
                                    : Collections.emptyList();
                            helper.addTrackSelectionForSingleRenderer(0, r, DownloadHelper.getDefaultTrackSelectorParameters(context), overrides);
                        }
                    }
                    // The request id is the URL, which getDownload and isDownloaded look up, and
                    // its data is the DownloadData as UTF-8 JSON. The request is built before the
                    // helper is released.
                    downloadManager.addDownload(helper.getDownloadRequest(url, Util.getUtf8Bytes(new Gson().toJson(data))));
                    helper.release();
                    sheet.dismiss();
                    // Runs only after the download has been added and the sheet dismissed.
                    onStarted.run();
                });
            }

            @Override
            public void onPrepareError(DownloadHelper helper, IOException e) {
                // On a prepare error no choices are offered, but the helper is still released and
                // the sheet closed.
                helper.release();
                sheet.dismiss();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void notifyChanged(Download download) {
        for (Listener listener : listeners) {
            listener.onDownloadChanged(download);
        }
        // Cancels any pending tick first, so repeated changes never leave more than one tick
        // queued.
        handler.removeCallbacks(progressTick);
        scheduleProgress();
    }

    private void onProgressTick() {
        for (ProgressListener listener : progressListeners) {
            listener.onDownloadProgressChanged();
        }
        // Each tick reschedules itself and stops once scheduleProgress finds nothing queued or
        // downloading.
        scheduleProgress();
    }

    private void scheduleProgress() {
        for (Download download : downloads.values()) {
            if (isDownloading(download)) {
                // One post is enough however many downloads are running, hence the early return.
                handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
                return;
            }
        }
    }
}
