/*
 * Builds Country entries from libphonenumber's supported regions. Each entry gets a name localized
 * to the language code from Tools.getLangue, the region's calling code, and a flag image address
 * built from the region code. getCountriesWithDial returns a filtered list for a picker, and
 * getcountry looks up a single region code.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.tools.Tools;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class Country {

    private String name, shortName, flagUrl;
    private int dialCode;

    public int getDialCode() {
        return dialCode;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setDialCode(int dialCode) {
        this.dialCode = dialCode;
    }

    public void setFlagUrl(String flagUrl) {
        this.flagUrl = flagUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * text is a search string and must not be null, because isEmpty is called on it.
     */
    public static ArrayList<Country> getCountriesWithDial(Context context, String text){
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Set<String> regions = phoneUtil.getSupportedRegions();
        ArrayList<Country> countriesList = new ArrayList<>();
        Locale loc;
        // No sort is applied, so the list comes back in whatever order the region set yields.
        for (String region : regions) {
            loc = new Locale(Tools.getLangue(context), region);
            if(region.equals("EH")){
                // skipped
            }else if(text.isEmpty()){
                Country country = new Country();
                country.setName(loc.getDisplayCountry());
                country.setShortName(region);
                // getCountryCodeForRegion gives the numeric calling code, for example 33 for "FR".
                country.setDialCode(phoneUtil.getCountryCodeForRegion(region));
                country.setFlagUrl("https://raw.githubusercontent.com/yammadev/flag-icons/master/png/"+region+".png");
                countriesList.add(country);
            }else if(loc.getDisplayCountry().contains(text)){
                Country country = new Country();
                country.setName(loc.getDisplayCountry());
                country.setShortName(region);
                country.setDialCode(phoneUtil.getCountryCodeForRegion(region));
                country.setFlagUrl("https://raw.githubusercontent.com/yammadev/flag-icons/master/png/"+region+".png");
                countriesList.add(country);
            }
        }

        return countriesList;
    }

    /**
     * Scans all regions without stopping at a match; an unknown code returns a Country whose name,
     * short name and flag are null and whose dial code is 0.
     */
    public static Country getcountry(Context context,String sh){
        Country country = new Country();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Set<String> regions = phoneUtil.getSupportedRegions();
        Locale loc;
        for (String region : regions) {
            loc = new Locale(Tools.getLangue(context), region);
            if(region.equals(sh)){
                country.setName(loc.getDisplayCountry());
                country.setShortName(region);
                country.setDialCode(phoneUtil.getCountryCodeForRegion(region));
                country.setFlagUrl("https://raw.githubusercontent.com/yammadev/flag-icons/master/png/"+region+".png");
            }
        }
        return country;
    }
}
