package com.lanvivan.cricketscorer.Model;

import com.lanvivan.cricketscorer.Realm.CountryTable;

/**
 * One entry of the country list; same members and keys (id, name, phoneCode) as the Realm table.
 */
public class Countries extends CountryTable {
}
