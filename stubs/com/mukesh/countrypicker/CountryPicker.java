/*
 * Stand-in for the CountryPicker library (com.mukesh.countrypicker, not served by a registry): a
 * fragment listing every country of Country.getAllCountries() as "name (dial code)"; a tap tells
 * the listener.
 */
package com.mukesh.countrypicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mukesh.countrypicker.models.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the countries as a plain list of text rows and tells the listener of a tapped row; the
 * library's picker is a dialog with a search field and flags, which this stub lacks.
 */
public class CountryPicker extends Fragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance() {
        return new CountryPicker();
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Country> countries = Country.getAllCountries();
        List<String> rows = new ArrayList<>();
        for (Country country : countries) {
            rows.add(country.getName() + " (" + country.getDialCode() + ")");
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelectCountry(countries.get(position));
                }
            }
        });
        return list;
    }
}
