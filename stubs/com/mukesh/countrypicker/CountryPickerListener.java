/*
 * Stand-in for the CountryPicker library (com.mukesh.countrypicker, not served by a registry):
 * told of the country the user picks.
 */
package com.mukesh.countrypicker;

import com.mukesh.countrypicker.models.Country;

public interface CountryPickerListener {

    void onSelectCountry(Country country);
}
