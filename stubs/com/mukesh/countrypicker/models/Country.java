/*
 * Stand-in for the CountryPicker library (com.mukesh.countrypicker, not served by a registry): a
 * country with its ISO code, English name and telephone dial code, and the list to pick from.
 */
package com.mukesh.countrypicker.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a country's ISO code, name and dial code, and builds the list to pick from as new objects
 * on each call.
 */
public class Country {

    /**
     * Holds only these 55 countries, far fewer than the library's full list; Canada and the United
     * States share "+1", and Kazakhstan and Russia share "+7".
     */
    private static final String[][] COUNTRIES = {
            {"AF", "Afghanistan", "+93"}, {"AL", "Albania", "+355"}, {"DZ", "Algeria", "+213"},
            {"AR", "Argentina", "+54"}, {"AM", "Armenia", "+374"}, {"AU", "Australia", "+61"},
            {"AT", "Austria", "+43"}, {"AZ", "Azerbaijan", "+994"}, {"BH", "Bahrain", "+973"},
            {"BE", "Belgium", "+32"}, {"BR", "Brazil", "+55"}, {"CA", "Canada", "+1"},
            {"CN", "China", "+86"}, {"HR", "Croatia", "+385"}, {"DK", "Denmark", "+45"},
            {"EG", "Egypt", "+20"}, {"FI", "Finland", "+358"}, {"FR", "France", "+33"},
            {"GE", "Georgia", "+995"}, {"DE", "Germany", "+49"}, {"GR", "Greece", "+30"},
            {"IN", "India", "+91"}, {"IR", "Iran", "+98"}, {"IQ", "Iraq", "+964"},
            {"IE", "Ireland", "+353"}, {"IT", "Italy", "+39"}, {"JP", "Japan", "+81"},
            {"JO", "Jordan", "+962"}, {"KZ", "Kazakhstan", "+7"}, {"KW", "Kuwait", "+965"},
            {"LB", "Lebanon", "+961"}, {"MY", "Malaysia", "+60"}, {"NL", "Netherlands", "+31"},
            {"NZ", "New Zealand", "+64"}, {"NO", "Norway", "+47"}, {"OM", "Oman", "+968"},
            {"PK", "Pakistan", "+92"}, {"PL", "Poland", "+48"}, {"PT", "Portugal", "+351"},
            {"QA", "Qatar", "+974"}, {"RU", "Russia", "+7"}, {"SA", "Saudi Arabia", "+966"},
            {"KR", "South Korea", "+82"}, {"ES", "Spain", "+34"}, {"SE", "Sweden", "+46"},
            {"CH", "Switzerland", "+41"}, {"SY", "Syria", "+963"}, {"TJ", "Tajikistan", "+992"},
            {"TR", "Turkey", "+90"}, {"TM", "Turkmenistan", "+993"}, {"UA", "Ukraine", "+380"},
            {"AE", "United Arab Emirates", "+971"}, {"GB", "United Kingdom", "+44"},
            {"US", "United States", "+1"}, {"UZ", "Uzbekistan", "+998"},
    };

    private final String code;
    private final String name;
    private final String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    /**
     * The two-letter ISO code, for example "IR".
     */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * With its plus sign, for example "+98".
     */
    public String getDialCode() {
        return dialCode;
    }

    /**
     * Every country, in the order of their English names.
     */
    public static List<Country> getAllCountries() {
        List<Country> countries = new ArrayList<>();
        for (String[] c : COUNTRIES) {
            countries.add(new Country(c[0], c[1], c[2]));
        }
        return countries;
    }
}
