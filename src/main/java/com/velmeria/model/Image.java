package com.velmeria.model;

/**
 * One row of the frames or stickers list. small is the thumbnail URL, empty for a bundled item.
 */
public class Image {

    private String small;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }
}
