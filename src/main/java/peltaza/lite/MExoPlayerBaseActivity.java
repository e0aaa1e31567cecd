package peltaza.lite;

import android.os.Bundle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;

import peltaza.lite.download.ExoPlayerDownloadHelper;

/**
 * Plays the "url" extra, titled with the "videoName" extra. Media is read through the download
 * cache, so a downloaded URL plays from there and any other streams over HTTP.
 */
public class MExoPlayerBaseActivity extends MBaseActivity {

    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        initBack();
        setTitleText(getIntent().getStringExtra("videoName"));

        ExoPlayerDownloadHelper downloadHelper = ExoPlayerDownloadHelper.getInstance(this);
        player = new SimpleExoPlayer.Builder(this, downloadHelper.buildRenderersFactory())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(downloadHelper.buildCacheDataSourceFactory()))
                .build();
        PlayerView playerView = findViewById(R.id.playerView);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("url")));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
