package peltaza.lite.model;

import java.io.Serializable;

/**
 * A category tab, saved to categories.ser by DemoApplication.writeTabData.
 */
public class CategoryList implements Serializable {
    public String id;
    public String title;
}
