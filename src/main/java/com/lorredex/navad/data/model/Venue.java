package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * The stadium of a match. imageUrl is empty when the server sends none.
 */
public class Venue implements Serializable {

    private int id;
    private String name;
    private String city;
    private String imageUrl;

    public Venue(int id, String name, String city, String imageUrl) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
