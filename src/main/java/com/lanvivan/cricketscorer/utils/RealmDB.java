/*
 * Reads place names from the default Realm for the country, state and city fields. Each method
 * opens its own Realm instance, copies the names into a plain list and closes the instance before
 * returning, because Realm objects cannot be read once their instance is closed. A parent name
 * that matches nothing gives an empty list, and a name that matches several rows uses only the
 * first.
 */
package com.lanvivan.cricketscorer.utils;

import com.lanvivan.cricketscorer.Realm.CityTable;
import com.lanvivan.cricketscorer.Realm.CountryTable;
import com.lanvivan.cricketscorer.Realm.StateTable;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * Place names for the autocomplete fields. States and cities are found through their parent's
 * id: the parent is looked up by name, and its long id is matched as text against the child's
 * countryId/stateId.
 */
public class RealmDB {

    public static List<String> getCountries() {
        Realm realm = Realm.getDefaultInstance();
        List<String> names = new ArrayList<>();
        for (CountryTable c : realm.where(CountryTable.class).findAll()) {
            names.add(c.getName());
        }
        realm.close();
        return names;
    }

    public static List<String> getState(String countryName) {
        Realm realm = Realm.getDefaultInstance();
        List<String> names = new ArrayList<>();
        // Example: if the first country with that name has id 3, the states returned are those
        // whose countryId is the text "3".
        CountryTable country = realm.where(CountryTable.class).equalTo("name", countryName).findFirst();
        if (country != null) {
            for (StateTable s : realm.where(StateTable.class).equalTo("countryId", String.valueOf(country.getId())).findAll()) {
                names.add(s.getName());
            }
        }
        realm.close();
        return names;
    }

    public static List<String> getCity(String stateName) {
        Realm realm = Realm.getDefaultInstance();
        List<String> names = new ArrayList<>();
        StateTable state = realm.where(StateTable.class).equalTo("name", stateName).findFirst();
        if (state != null) {
            // The same lookup one level down: the state's id as text is matched against each
            // city's stateId.
            for (CityTable c : realm.where(CityTable.class).equalTo("stateId", String.valueOf(state.getId())).findAll()) {
                names.add(c.getName());
            }
        }
        realm.close();
        return names;
    }
}
