/*
 * Lists players by name in lst_select_team rows and hands the tapped player, with the adapter's
 * type, to MatchScoreActivity.selectPlayer. Each bind stores the position in the holder and tags
 * layMain with it, so the single shared click listener can find the player.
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
import com.lanvivan.cricketscorer.SubActivity.Matches.MatchScoreActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    public List<SearchPlayer> searchPlayers = new ArrayList<>();
    public Context context;
    private int selectedPosition;

    /**
     * Passed unchanged to selectPlayer; this adapter does not read it otherwise.
     */
    private int type = 0;

    public PlayerAdapter(List<SearchPlayer> searchPlayers, Activity context) {
        this.searchPlayers = searchPlayers;
        this.context = context;
    }

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the adapter.
     */
    public void setSearchPlayers(ArrayList<SearchPlayer> searchPlayers) {
        this.searchPlayers = searchPlayers;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder from the last bind, so its position indexes searchPlayers.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        final SearchPlayer searchPlayer = searchPlayers.get(holder.position);
        Log.d("id", searchPlayer.getId() + " Player Code");
        setSelectedPosition(holder.position);
        switch (view.getId()) {
            // The context must be a MatchScoreActivity; any other Activity fails this cast on the
            // first tap.
            case R.id.layMain:
                ((MatchScoreActivity) context).selectPlayer(getType(), searchPlayer);
                break;
        }

    }


    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_select_team, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        // One listener instance serves every row through the tag.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {

        TextView name = holder.name;
        LinearLayout layMain = holder.layMain;
        final SearchPlayer searchPlayer = searchPlayers.get(position);
        name.setText(searchPlayer.getName());
        holder.position = position;
        layMain.setTag(holder);
    }


    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    /**
     * Rebinding from position onward updates each later holder's stored position after the shift.
     */
    public void removeItem(int position) {
        searchPlayers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchPlayers.size());
    }

    /**
     * Holds the name view and the clickable layout; position is set on each bind.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }
}
