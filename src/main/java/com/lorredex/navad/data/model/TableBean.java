/*
 * Wraps a list of TableResultBean rows in a Serializable holder; the list is stored and returned
 * by reference, so callers share one list.
 */
package com.lorredex.navad.data.model;

import java.io.Serializable;
import java.util.List;

public class TableBean implements Serializable {

   private List<TableResultBean> tableResultBeen;

    public TableBean(List<TableResultBean> tableResultBeen) {
        this.tableResultBeen = tableResultBeen;
    }

    public List<TableResultBean> getTableResultBeen() {
        return tableResultBeen;
    }

    public void setTableResultBeen(List<TableResultBean> tableResultBeen) {
        this.tableResultBeen = tableResultBeen;
    }
}
