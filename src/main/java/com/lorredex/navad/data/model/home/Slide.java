package com.lorredex.navad.data.model.home;

import java.io.Serializable;

/**
 * One slide of the home slider: an image, an optional title and an optional link.
 */
public class Slide implements Serializable {

    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
