package peltaza.lite.download.ui;

import peltaza.lite.model.HomeDataNew;

/**
 * What a download remembers about its video: stored as JSON in the DownloadRequest's data, so the
 * downloads list can show the title.
 */
public class DownloadData {
    public HomeDataNew.Data item;
    public HomeDataNew.File file;

    public DownloadData(HomeDataNew.Data item, HomeDataNew.File file) {
        this.item = item;
        this.file = file;
    }
}
