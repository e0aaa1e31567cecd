package peltaza.lite.model;

import java.util.List;

/**
 * One section of the home data: a JSON object whose "data" array holds the section's items.
 * Field names are the JSON keys.
 */
public class HomeDataNew {
    public List<Data> data;

    public static class Data {
        public String id;
        public String title;
        public String thumbnail;
        public String description;
        public String released;
        public String tags;
        public String imbd;
        public String trailer;
        public String quality;
        public String caption;
        public List<File> files;
    }

    public static class File {
        public String srchevc;
        public String premium;
        public String format;
    }
}
