/*
 * Holds one slide's image resource id plus an optional title and description. The one-argument
 * constructor leaves both strings null, and SubscriptionFragment builds its slides that way.
 */
package com.prisabex.addon_mod_master_mcpe.models;

public class SliderItem {

    private String sliderTitle;

    private String slideDescription;

    private int imageId;


    public SliderItem(int imageId, String sliderTitle, String slideDescription) {
        this.imageId = imageId;
        this.sliderTitle = sliderTitle;
        this.slideDescription = slideDescription;
    }
    public SliderItem(int imageId) {
        this.imageId = imageId;
    }

    public String getSliderTitle() {
        return sliderTitle;
    }

    public void setSliderTitle(String sliderTitle) {
        this.sliderTitle = sliderTitle;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    /**
     * getDescription and setDescription read and write slideDescription; the accessor names drop
     * the slide prefix.
     */
    public String getDescription() {
        return slideDescription;
    }

    public void setDescription(String slideDescription) {
        this.slideDescription = slideDescription;
    }

}
