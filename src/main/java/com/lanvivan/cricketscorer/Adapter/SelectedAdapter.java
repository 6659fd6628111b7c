/*
 * RecyclerView adapter that shows the players already chosen, each as a name and picture. Tapping
 * a row does not remove it here. Instead the tapped player is handed to the host screen's
 * onRemoveSelected, and the host's type decides which of three screens receives it. Pictures load
 * from a fixed server base address joined to each player's image path. The list is the reference
 * passed in, not a copy, so the host and the adapter share it.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.InviteContacts;
import com.lanvivan.cricketscorer.SubActivity.InvitePlayer;
import com.lanvivan.cricketscorer.SubActivity.Team.CreateTeamActivity;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.List;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SearchViewHolder> implements View.OnClickListener {
    public static class SearchViewHolder extends RecyclerView.ViewHolder  {
        TextView name;
        ImageView img;
        int position;
        RelativeLayout layMain;
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            img = itemView.findViewById(R.id.imgUser);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }
    public List<SearchPlayer> searchPlayers;
    public Context context;
    private int selectedPosition;

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

    public void setSearchPlayers(List<SearchPlayer> searchPlayers) {
        this.searchPlayers = searchPlayers;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
    @Override
    public void onClick(View view) {
        // A holder position that no longer fits the list throws IndexOutOfBoundsException. That
        // exception is logged and the tap is ignored rather than crashing.
        try{
            SelectedAdapter.SearchViewHolder holder = (SelectedAdapter.SearchViewHolder) view.getTag();
            final SearchPlayer searchPlayer = searchPlayers.get(holder.position);
            Log.d("id", searchPlayer.getId() + " Player Code");
            selectedPosition = holder.position;

            switch (view.getId()){
                case R.id.layMain:
                    // Checks the host type in this order: CreateTeamActivity, InviteContacts,
                    // InvitePlayer. Any other host only has the selected position recorded.
                    if(context instanceof CreateTeamActivity){
                        ((CreateTeamActivity)context).onRemoveSelected(searchPlayer);
                    }else if(context instanceof InviteContacts){
                        ((InviteContacts)context).onRemoveSelected(searchPlayer);
                    }else if(context instanceof InvitePlayer){
                        ((InvitePlayer)context).onRemoveSelected(searchPlayer);
                    }
                    break;

            }
        }catch (IndexOutOfBoundsException e){
            Log.d("ERROR",e.toString());
        }

    }

    public SelectedAdapter(List<SearchPlayer> searchPlayers, Activity context) {
        this.searchPlayers = searchPlayers;
        this.context = context;
    }

    @NonNull
    @Override
    public SelectedAdapter.SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_selected, parent, false);
        SelectedAdapter.SearchViewHolder viewHolder = new SelectedAdapter.SearchViewHolder(viewItem);
        // One listener, the adapter, serves all rows, and it relies on the tag set in
        // onBindViewHolder.
        viewHolder.layMain.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedAdapter.SearchViewHolder holder, int position) {
        final TextView name = holder.name;
        final ImageView img = holder.img;
        final RelativeLayout layMain = holder.layMain;
        SearchPlayer searchPlayer = searchPlayers.get(position);
        name.setText(searchPlayer.getName());
        // The player's image URL is relative, so the server base is prepended before loading.
        Utils.loadImage(context, img, "http://scorer.example/clients/app/public/" + searchPlayer.getImgUrl());
        holder.position = position;
        // The tag lets onClick recover this holder and its position from the tapped view.
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    // Remove Item and notify
    public void removeItem(int position) {
        // Rebinding from the removed index onward updates the cached positions of the rows that
        // shifted.
        searchPlayers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchPlayers.size());
    }

}
