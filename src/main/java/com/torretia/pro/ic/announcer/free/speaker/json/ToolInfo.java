package com.torretia.pro.ic.announcer.free.speaker.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One app entry read from a "tools" JSON array. Every value, including downloads and rating, is
 * kept as the raw string from the JSON.
 */
public class ToolInfo implements Serializable {

    private String name;
    private String category;
    private String packageName;
    private String downloads;
    private String rating;
    private String icon;
    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @param category The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return The packageName
     */
    public String getPackageName() {
        return packageName;
    }


    /**
     * @param packageName The packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    /**
     * @return The downloads
     */
    public String getDownloads() {
        return downloads;
    }


    /**
     * @param downloads The downloads
     */
    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }


    /**
     * @return The rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * @param rating The rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Holds a drawable name, not a URL; AppListAdapter looks it up by name in this app's
     * resources.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
