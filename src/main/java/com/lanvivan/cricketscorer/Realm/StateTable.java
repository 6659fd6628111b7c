/*
 * Realm-persisted state row holding a numeric id, a name and a countryId string; toString prints
 * all three.
 */
package com.lanvivan.cricketscorer.Realm;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class StateTable extends RealmObject {
    long id;

    @Required
    String name;

    @Required
    String countryId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    @Override
    public String toString() {
        return "StateTable{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", countryId='" + countryId + '\'' +
                '}';
    }
}
