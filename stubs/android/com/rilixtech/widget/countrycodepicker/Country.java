/** Stand-in for the CountryCodePicker library: a region with its name and calling code from libphonenumber. */
package com.rilixtech.widget.countrycodepicker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class Country {

    private final String name;
    private final String phoneCode;

    Country(String region) {
        name = new Locale("", region).getDisplayCountry();
        phoneCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region));
    }

    public String getName() {
        return name;
    }

    /** The calling code's digits, without the plus. */
    public String getPhoneCode() {
        return phoneCode;
    }
}
