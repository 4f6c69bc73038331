package com.torretia.pro.ic.announcer.free.speaker.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one app entry for the section lists. Every field, including the boxed rank and isWeb
 * flag, stays null until its setter runs. The adapters call trim() on the package name, so it must
 * be set before an entry is shown.
 */
public class AppDetails implements Serializable {

    private String downloads;

    private String packageName;

    private String app;

    private String title;

    private Integer rank;

    private String url;

    private String trackingUrl;

    private String rating;

    private String desc;

    private String id;

    private Boolean isWeb;

    private String iconUrl;

    private String bannerUrl;

    private String category;

    private Map<String, Object> extras = new HashMap<String, Object>();

    public void setApp(String app) {
        this.app = app;
    }

    /**
     * HomeAdapter shows it as a banner image for the entry at position 0, and MainPage's
     * full-screen ad shows it too.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsWeb(Boolean isWeb) {
        this.isWeb = isWeb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
