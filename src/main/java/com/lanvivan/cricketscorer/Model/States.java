package com.lanvivan.cricketscorer.Model;

import com.lanvivan.cricketscorer.Realm.StateTable;

/**
 * One entry of the state list (id, name, countryId) or of the city list (id, name, stateId).
 */
public class States extends StateTable {
    String stateId;

    public String getStateId() {
        return stateId;
    }
}
