package com.lorredex.navad.data.model;

import java.io.Serializable;

/**
 * The user's profile as registered. gender is 1 for male and 2 for female; birth is the index of
 * the age range.
 */
public class BasicUser implements Serializable {

    private String name;
    private String family;
    private String phone;
    private int gender;
    private int birth;
    private String email;

    public BasicUser(String name, String family, String phone, int gender, int birth, String email) {
        this.name = name;
        this.family = family;
        this.phone = phone;
        this.gender = gender;
        this.birth = birth;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public String getPhone() {
        return phone;
    }

    public int getGender() {
        return gender;
    }

    public int getBirth() {
        return birth;
    }

    public String getEmail() {
        return email;
    }
}
