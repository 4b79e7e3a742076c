/*
 * Holds a pack's fields read-only; with no setters, values arrive only by deserialization, as the
 * tests' Gson.fromJson call does, and fields absent from the JSON keep their defaults.
 */
package com.prisabex.addon_mod_master_mcpe.models;

import java.io.Serializable;
import java.util.List;

/**
 * One add-on pack as the web API sends it. The counters are text, ready for TextView.setText.
 */
public class Pack implements Serializable {

    /**
     * FavoritesManager matches stored packs by this id alone, so two copies with one id count as
     * the same favourite.
     */
    private int id;
    private String title;
    private String description;
    private String fileUrl;
    private String thumbnailImageUrl;
    /**
     * Null when the JSON lacks the list, as for the test pack with id 99.
     */
    private List<String> modScreenshotsUrls;
    private int categoryId;
    private String totalDownloads;
    private String totalViews;
    private String totalLikes;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public List<String> getModScreenshotsUrls() {
        return modScreenshotsUrls;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalLikes() {
        return totalLikes;
    }
}
