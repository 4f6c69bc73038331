package com.torretia.pro.ic.announcer.free.speaker.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one app entry for the section lists. Every field, including the boxed rank and featured
 * flag, stays null until its setter runs. The adapters call trim() on the package name, so it must
 * be set before an entry is shown.
 */
public class AppDetails implements Serializable {

    private String subtitle;

    private String packageName;

    private String appKey;

    private String title;

    private Integer rank;

    private String ratingText;

    private String size;

    private String version;

    private String shortName;

    private String developer;

    private Boolean featured;

    private String iconUrl;

    private String bannerUrl;

    private String description;

    private Map<String, Object> extras = new HashMap<String, Object>();

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Read only for the entry at position 0 of HomeAdapter, which shows it as a banner image.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }
}
