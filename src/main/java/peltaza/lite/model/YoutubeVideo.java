package peltaza.lite.model;

/**
 * One video of the YouTube grid: its title, watch URL and thumbnail URL.
 */
public class YoutubeVideo {
    public final String title;
    public final String url;
    public final String thumbnail;

    public YoutubeVideo(String title, String url, String thumbnail) {
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
    }
}
