/*
 * Wraps a list of Result objects in a plain ArrayAdapter using the given row layout, adding no
 * behaviour of its own.
 */
package com.lorredex.navad.league.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lorredex.navad.data.model.Result;

import java.util.List;

public class LastResultsListAdapter extends ArrayAdapter<Result> {

    public LastResultsListAdapter(Context context, int layoutID, List<Result> list) {
        super(context, layoutID, list);

    }


}
