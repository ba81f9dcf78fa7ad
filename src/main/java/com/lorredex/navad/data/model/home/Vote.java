package com.lorredex.navad.data.model.home;

import java.io.Serializable;

/**
 * The running poll as the home card shows it: its id, Persian date and question.
 */
public class Vote implements Serializable {

    private int id;
    private String pdate;
    private String desc;

    public int getId() {
        return id;
    }

    public String getPdate() {
        return pdate;
    }

    public String getDesc() {
        return desc;
    }
}
