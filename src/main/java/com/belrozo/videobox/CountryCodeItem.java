package com.belrozo.videobox;

import java.io.Serializable;

/** One calling code of the country-code picker. */
public class CountryCodeItem implements Serializable {
    public final String countryCode;
    public final String isoCountryCode;
    public final String countryName;

    public CountryCodeItem(String countryCode, String isoCountryCode, String countryName) {
        this.countryCode = countryCode;
        this.isoCountryCode = isoCountryCode;
        this.countryName = countryName;
    }

    /** The row text, which the search also matches. */
    @Override
    public String toString() {
        return countryName + " (+" + countryCode + ")";
    }
}
