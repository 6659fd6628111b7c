/*
 * Realm-persisted country row holding a numeric id, a name and a phone code stored as text;
 * toString prints all three.
 */
package com.lanvivan.cricketscorer.Realm;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class CountryTable extends RealmObject {
    /**
     * The id defaults to 0 until setId is called.
     */
    long id;
    @Required
    String name;
    @Required
    String phoneCode;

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

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    @Override
    public String toString() {
        return "CountryTable{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                '}';
    }
}
