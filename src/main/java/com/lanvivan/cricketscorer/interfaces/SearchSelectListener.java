package com.lanvivan.cricketscorer.interfaces;

import com.lanvivan.cricketscorer.Model.SearchPlayer;

/**
 * Implemented by the screens whose adapters add players to or remove them from a selection.
 */
public interface SearchSelectListener {
    void onSelect(SearchPlayer player);

    void onRemoveSelected(SearchPlayer player);
}
