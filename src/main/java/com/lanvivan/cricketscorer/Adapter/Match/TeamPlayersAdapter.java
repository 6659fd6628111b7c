/*
 * Lists SearchPlayer names, one txtName per lst_team_player row, and records the index of the row
 * tapped last. The clickable layMain of each row carries its holder as a tag, and onBindViewHolder
 * fills that holder with the row index. onClick reads the tag to look up the player, log its id
 * and set selectedPosition, which callers read through getSelectedPosition. The player list is the
 * caller's own list, so removeItem changes it too.
 */
package com.lanvivan.cricketscorer.Adapter.Match;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;

import java.util.List;

public class TeamPlayersAdapter extends RecyclerView.Adapter<TeamPlayersAdapter.TeamViewHolder> implements View.OnClickListener {
    public List<SearchPlayer> searchPlayers;
    private int selectedPosition;
    public Context context;

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

    /**
     * Replaces the list reference only; the RecyclerView is not told, so a notify call is needed
     * before the rows show the new list.
     */
    public void setSearchPlayers(List<SearchPlayer> searchPlayers) {
        this.searchPlayers = searchPlayers;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // The tag comes from onBindViewHolder, so the index is the one from the row's latest
        // binding, not one fixed when the holder was created.
        TeamViewHolder holder = (TeamViewHolder) v.getTag();
        SearchPlayer player = searchPlayers.get(holder.position);
        Log.d("id", player.getId() + " Player Id");
        selectedPosition = holder.position;
        switch (v.getId()) {
        }
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView name;
        LinearLayout layMain;


        public TeamViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }

    public TeamPlayersAdapter(List<SearchPlayer> players, Activity context) {
        this.searchPlayers = players;
        this.context = context;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_team_player, parent, false);
        TeamViewHolder holder = new TeamViewHolder(view);
        // The adapter itself is the listener for every row; the tapped row is told apart by the
        // tag on layMain, not by the listener.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, final int i) {
        TextView name = holder.name;
        LinearLayout layMain = holder.layMain;

        SearchPlayer info = searchPlayers.get(i);
        name.setText(info.getName());
        holder.position = i;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    public void removeItem(int position) {
        searchPlayers.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed index onward keeps the stored positions of later rows in step
        // with the shorter list.
        notifyItemRangeChanged(position, searchPlayers.size());
    }
}
