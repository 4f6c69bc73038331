/*
 * Holds one catalog section: a title and its apps as AppDetails. MainActivity matches sections by
 * title, taking the items of the one titled "BANNERS" and ordering the rest into tabs.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BannerSection {

    private String title;
    /**
     * Starts empty, so getItems returns null only after setItems(null).
     */
    private ArrayList<AppDetails> items = new ArrayList<AppDetails>();
    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * @return The items
     */
    public ArrayList<AppDetails> getItems() {
        return items;
    }

    /**
     * @param items The items
     */
    public void setItems(ArrayList<AppDetails> items) {
        this.items = items;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
