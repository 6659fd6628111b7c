/*
 * Shows SearchPlayer rows with their location and filters them by name, mobile number or email,
 * for either CreateTeamActivity or InvitePlayer. onBindViewHolder writes the row index into the
 * holder and tags both clickable views with it, which is how onClick links a tap to its player. A
 * row tap goes to onSelect on whichever of the two activities the context is, and the view button
 * opens ViewProfileActivity. Filtering reads that activity's public searchPlayers list and
 * replaces the adapter's own list with the result.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Activities.ViewProfileActivity;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.InvitePlayer;
import com.lanvivan.cricketscorer.SubActivity.Team.CreateTeamActivity;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> implements View.OnClickListener, Filterable {
    /**
     * The list on screen; publishResults reassigns it, so after a filter it is a separate list
     * from the activity's searchPlayers.
     */
    public ArrayList<SearchPlayer> searchPlayers = new ArrayList<>();
    public Context context;
    private int selectedPosition;
    FrameFilter filter;

    public SearchAdapter(ArrayList<SearchPlayer> searchPlayers, Activity context) {
        this.searchPlayers = searchPlayers;
        this.context = context;
    }

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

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
    public void onClick(View v) {
        // The tag was set in onBindViewHolder; its position is the row index at the last bind.
        SearchViewHolder viewHolder = (SearchViewHolder) v.getTag();
        SearchPlayer player = searchPlayers.get(viewHolder.position);
        Log.d("id", player.getId()+" Player Code");
        setSelectedPosition(viewHolder.position);

        int btnId = v.getId();
        switch (btnId) {
            case R.id.btnView:
                context.startActivity(new Intent(context, ViewProfileActivity.class).putExtra("USER_ID", String.valueOf(player.getId())));
                break;
            case R.id.layMain:
                // Only these two activity types receive the selection; for any other context a row
                // tap records the position and does nothing else.
                if (context instanceof CreateTeamActivity){
                    ((CreateTeamActivity)context).onSelect(player);
                } else if (context instanceof InvitePlayer){
                    ((InvitePlayer)context).onSelect(player);
                }
                break;
        }
    }

    @Override
    public Filter getFilter() {
        if(filter==null)
            filter=new FrameFilter();
        return filter;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_search, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(v);
        viewHolder.layMain.setOnClickListener(this);
        viewHolder.btnView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final TextView name = holder.name;
        final TextView details = holder.details;
        final ImageView img = holder.img;
        final ImageButton btnView = holder.btnView;
        final LinearLayout layMain = holder.layMain;
        SearchPlayer player = searchPlayers.get(position);

        name.setText(player.getName());
        // A null location shows as blank text rather than the word null; concatenating with ""
        // turns a non-null location into its string form.
        details.setText(player.getLocation() != null ? player.getLocation()+"" : "");
        Utils.loadImage(context, img, "http://cricket-api.example/public/"+player.getImgUrl());

        // Updated on every bind because recycled holders move between rows.
        holder.position = position;
        layMain.setTag(holder);
        btnView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    public void removeItem(int position) {
        searchPlayers.remove(position);
        notifyItemRemoved(position);
        // Rebinds the shifted rows so that their holders pick up their new positions.
        notifyItemRangeChanged(position, searchPlayers.size());
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView details;
        ImageView img;
        ImageButton btnView;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtName);
            details = v.findViewById(R.id.txtContent);
            img = v.findViewById(R.id.imgUser);
            btnView = v.findViewById(R.id.btnView);
            layMain = v.findViewById(R.id.layMain);
        }
    }

    private class FrameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Stays empty when the context is neither activity, so the filter then returns no
            // rows.
            ArrayList<SearchPlayer> players = new ArrayList<>();
            if (context instanceof CreateTeamActivity){
                players = ((CreateTeamActivity)context).searchPlayers;
            } else if (context instanceof InvitePlayer){
                players = ((InvitePlayer)context).searchPlayers;
            }

            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length()>0){
                ArrayList<SearchPlayer> filterList = new ArrayList<SearchPlayer>();
                Log.i("key", constraint.toString());
                for (SearchPlayer obj : players){
                    // A missing mobile number or email leaves these blank, so that field cannot
                    // match a non-empty query, and the isEmpty checks keep toLowerCase from being
                    // called on null.
                    String mobile = "", email = "";
                    if (!TextUtils.isEmpty(obj.getMobileNumber())) {
                        mobile = obj.getMobileNumber().toLowerCase();
                    }

                    if (!TextUtils.isEmpty(obj.getMailid())) {
                        email = obj.getMailid().toLowerCase();
                    }

                    // Case-insensitive substring test across three fields; for example, the query
                    // "98" matches a player whose mobile number contains 98 even when the name
                    // does not.
                    if (obj.getName().toLowerCase().contains(constraint.toString().toLowerCase())
                            || mobile.contains(constraint.toString().toLowerCase())
                            || email.contains(constraint.toString().toLowerCase())
                            ){
                        filterList.add(obj);
                        Log.i("name", obj.getName());
                    }
                }

                Log.i("size", String.valueOf(filterList.size()));
                filterResults.count = filterList.size();
                filterResults.values = filterList;

            } else {

                filterResults.count = players.size();
                // A null or empty query shows every player; the shallow clone keeps removeItem
                // from changing the activity's list.
                filterResults.values = players.clone();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults result) {
            Log.i("RESULT", "PUBLISHED");
            // Runs on the main thread; replaces the displayed list reference and redraws all rows.
            searchPlayers = (ArrayList<SearchPlayer>) result.values;
            notifyDataSetChanged();

        }
    }
}
