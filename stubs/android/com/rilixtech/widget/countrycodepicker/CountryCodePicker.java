/**
 * Stand-in for the CountryCodePicker library: a text view showing the chosen calling code. The
 * default country is the locale's and is chosen at first; a click lists libphonenumber's regions
 * by name in a dialog.
 */
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Selection starts at the locale's country and changes only by a dialog pick; each click rebuilds
 * and re-sorts the region list. A pick sets the selection and text, then notifies any listener;
 * the initial default is never reported.
 */
public class CountryCodePicker extends AppCompatTextView {

    private final Country defaultCountry = new Country(Locale.getDefault().getCountry());
    private Country selectedCountry = defaultCountry;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + defaultCountry.getPhoneCode());
        setOnClickListener(v -> showCountries());
    }

    public String getDefaultCountryCodeWithPlus() {
        return "+" + defaultCountry.getPhoneCode();
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.getPhoneCode();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    private void showCountries() {
        List<Country> countries = new ArrayList<>();
        for (String region : PhoneNumberUtil.getInstance().getSupportedRegions()) {
            countries.add(new Country(region));
        }
        Collections.sort(countries, Comparator.comparing(Country::getName));
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName() + " (+" + countries.get(i).getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Select country")
                .setItems(names, (dialog, which) -> {
                    Country country = countries.get(which);
                    selectedCountry = country;
                    setText("+" + country.getPhoneCode());
                    if (onCountryChangeListener != null) {
                        onCountryChangeListener.onCountrySelected(country);
                    }
                })
                .show();
    }

    public interface OnCountryChangeListener {

        void onCountrySelected(Country selectedCountry);
    }
}
