/*
 * Realm-persisted city row holding a numeric id, a name and a stateId string; toString prints all
 * three.
 */
package com.lanvivan.cricketscorer.Realm;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class CityTable extends RealmObject {
    long id;

    @Required
    String name;

    @Required
    String stateId;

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

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    @Override
    public String toString() {
        return "CityTable{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", stateId='" + stateId + '\'' +
                '}';
    }
}
