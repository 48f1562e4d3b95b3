/*
 * Serializable value object for a city that holds a numeric id, a country id and a follower count,
 * plus name, country long and short names, state and region strings; it only stores and returns
 * values, and prints as its name.
 */
package com.example.hmo.bns.models;

import java.io.Serializable;

public class City implements Serializable {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors; country is an int id, separate from the two country name strings.
     */
    int id, country, followers;
    String name, countryLongName, countryShortName, state;
    String region;

    public int getCountry() {
        return country;
    }

    public String getCountryLongName() {
        return countryLongName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public int getFollowers() {
        return followers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getState() {
        return state;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryLongName(String countryLongName) {
        this.countryLongName = countryLongName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Returning the name lets any component that shows objects through toString, such as an
     * ArrayAdapter, display the city's name.
     */
    @Override
    public String toString() {
        return getName();
    }
}
