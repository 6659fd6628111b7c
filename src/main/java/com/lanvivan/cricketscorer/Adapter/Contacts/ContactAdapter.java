/*
 * RecyclerView adapter that lists contacts with name, number and picture, and narrows them as the
 * user types. Each bound row's main layout carries its view holder as a tag. The one shared click
 * listener reads that tag to find the row's position and item, records the position, and hands the
 * item to the host InviteContacts screen. The filter always reads the full contact list from that
 * host, not from the adapter's own list, and then replaces the adapter's list with the result. The
 * context must be an InviteContacts for row clicks and filtering to work, because both cast it to
 * that type.
 */
package com.lanvivan.cricketscorer.Adapter.Contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Activities.ViewProfileActivity;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.InviteContacts;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.SearchViewHolder> implements View.OnClickListener, Filterable {
    /**
     * Caches the position from the last bind in position, so onClick can map a tapped view back to
     * its item without asking the RecyclerView.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder  {
        TextView name,number;
        ImageView img;
        int position;
        LinearLayout layMain;
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            number = itemView.findViewById(R.id.txtNumber);
            img = itemView.findViewById(R.id.imgUser);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }
    /**
     * Holds the list currently on screen: the constructor's list at first, then whatever list the
     * filter last published.
     */
    public ArrayList<SearchPlayer> searchPlayers;
    public Context context;
    private int selectedPosition;

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

    public void setSearchPlayers(ArrayList<SearchPlayer> searchPlayers) {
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
        // Works only on views tagged in onBindViewHolder, where the tag is the row's holder.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        final SearchPlayer searchPlayer = searchPlayers.get(holder.position);
            Log.d("id", searchPlayer.getId() + " Player Code");
            selectedPosition = holder.position;

            // A layMain tap passes the item to the host's onSelect.
            switch (view.getId()){
                case R.id.layMain:{
                    ((InviteContacts)context).onSelect(searchPlayer);
                }break;
                // Opens the profile screen, sending the player id as a string under the "USER_ID"
                // extra.
                case R.id.btnView:{
                    context.startActivity(new Intent(context, ViewProfileActivity.class).putExtra("USER_ID", String.valueOf(searchPlayer.getId())));
                }break;

            }


    }
    FrameFilter filter;

    @Override
    public Filter getFilter() {
        // Created lazily on first request and reused for every later filter call.
        if (filter == null)
            filter = new FrameFilter();
        return filter;
    }

    public ContactAdapter(ArrayList<SearchPlayer> searchPlayers, Activity context) {
        this.searchPlayers = searchPlayers;
        this.context = context;
    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_contacts, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(viewItem);
        // The adapter itself is the listener for every row, so onClick must work out the row from
        // the view's tag.
        viewHolder.layMain.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        final TextView name = holder.name;
        final TextView number = holder.number;
        final ImageView img = holder.img;
        final LinearLayout layMain = holder.layMain;
        SearchPlayer searchPlayer = searchPlayers.get(position);
        name.setText(searchPlayer.getName());
        number.setText(searchPlayer.getNumber());
        Utils.loadImage(context, img,  searchPlayer.getImgUrl());
        // Setting the position and tag on each bind keeps click lookups in step with the data
        // after rows are recycled.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    // Remove Item and notify
    public void removeItem(int position) {
        // Rebinding from the removed index to the end refreshes holder.position for the rows that
        // shifted up. For example, after removing index 1 from five items, the old index 2 is
        // rebound as 1.
        searchPlayers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchPlayers.size());
    }
    private class FrameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filtering always starts from the host's complete list, so narrowing from "ra" to
            // "rah" searches all contacts again.
            ArrayList<SearchPlayer> allContacts = ((InviteContacts)context).searchPlayers;


            FilterResults filterResults = new FilterResults();
            // A null or empty query returns a shallow copy of every contact. Because it is a copy,
            // edits to the adapter's list do not change the host's list.
            if (constraint != null && constraint.length() > 0) {
                 ArrayList<SearchPlayer> filtered = new ArrayList<>();
                Log.i("key",constraint.toString());
                for (SearchPlayer p : allContacts) {

                    // Contacts without a name are dropped from every non-empty search, even if
                    // their number would match.
                    if(p.getName() == null)
                    {
                        continue;
                    }
                    // Case-insensitive substring match on the name or the number, so "RA" matches
                    // "Rahul" and "98" matches any number containing 98.
                    if (p.getName().toLowerCase().contains(constraint.toString().toLowerCase())||p.getNumber().toLowerCase().contains(constraint.toString().toLowerCase()))
                    {filtered.add(p);
                        Log.i("name",p.getName());}
                }

                Log.i("size",String.valueOf(filtered.size()));
                filterResults.count = filtered.size();
                filterResults.values = filtered;
            } else {

                filterResults.count = allContacts.size();
                filterResults.values = allContacts.clone();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            Log.i("RESULT","PUBLISHED");
            // Runs on the main thread after filtering. It swaps in the result list and redraws
            // every row, because the change is not tracked item by item.
            searchPlayers =( (ArrayList<SearchPlayer>) results.values);
            notifyDataSetChanged();
        }
    }


}
