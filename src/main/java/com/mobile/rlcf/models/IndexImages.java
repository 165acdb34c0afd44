package com.mobile.rlcf.models;

import java.util.List;

/**
 * A home page section. id is the product group opened by "more"; a section with images 0 is skipped.
 */
public class IndexImages {
    private long id;
    private String title;
    private int images;
    private List<IndexImagesContent> contents;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImages() {
        return images;
    }

    public List<IndexImagesContent> getContents() {
        return contents;
    }
}
