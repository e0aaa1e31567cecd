package peltaza.lite.download;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Holds the app's one download cache, its DownloadManager and the DownloadTracker, for the
 * application's lifetime. Downloads are kept in files/downloads and never evicted.
 */
public class ExoPlayerDownloadHelper {

    private static ExoPlayerDownloadHelper instance;

    private final Context context;
    private final SimpleCache cache;
    private final DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
    private final DownloadTracker downloadTracker;

    private ExoPlayerDownloadHelper(Context context) {
        this.context = context;
        ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(context);
        cache = new SimpleCache(new File(context.getFilesDir(), "downloads"), new NoOpCacheEvictor(), databaseProvider);
        // Each download already runs on a thread of its own, so its parts may run directly there.
        DownloadManager downloadManager = new DownloadManager(context, databaseProvider, cache, httpDataSourceFactory, Runnable::run);
        // A new DownloadManager starts paused.
        downloadManager.resumeDownloads();
        downloadTracker = new DownloadTracker(context, httpDataSourceFactory, downloadManager);
    }

    public static synchronized ExoPlayerDownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExoPlayerDownloadHelper(context.getApplicationContext());
        }
        return instance;
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    public RenderersFactory buildRenderersFactory() {
        return new DefaultRenderersFactory(context);
    }

    /**
     * Reads cached (downloaded) data first and streams the rest over HTTP without writing it to
     * the cache, so only finished or running downloads fill it.
     */
    public CacheDataSource.Factory buildCacheDataSourceFactory() {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setCacheWriteDataSinkFactory(null);
    }
}
