/*
 * Lists SearchPlayer rows for ScorerActivity in a RecyclerView and lets the user narrow them by
 * name. onBindViewHolder stores each row's index in its holder and tags the clickable views with
 * that holder, so the one shared onClick can find the player behind a tap. A row tap passes the
 * player to ScorerActivity.onSelect, and the view button opens ViewProfileActivity. Each filter
 * pass reads the activity's full list from getPlayers and replaces the adapter's searchPlayers
 * reference with the result, so the activity keeps the complete list while the adapter shows a
 * subset.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lanvivan.cricketscorer.SubActivity.ScorerActivity;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ScorerAdapter extends RecyclerView.Adapter<ScorerAdapter.SearchViewHolder> implements View.OnClickListener,Filterable {
    /**
     * The list on screen; it starts as the list handed to the constructor and each filter result
     * replaces it, so after a filter it no longer refers to the caller's list.
     */
    public ArrayList<SearchPlayer> searchPlayers = new ArrayList<>();
    public Context context;
    private int selectedPosition;
    FrameFilter filter;

    public ScorerAdapter(ArrayList<SearchPlayer> searchPlayers, Activity context) {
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
        // The tag is set in onBindViewHolder; its position field is the row index at the last bind
        // and is used to index searchPlayers.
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
                ((ScorerActivity)context).onSelect(player);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for every later call.
        if(filter==null)
            filter=new FrameFilter();
        return filter;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_search, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(v);
        // Both clickable views share this adapter as their listener, and onClick tells them apart
        // by view id.
        viewHolder.layMain.setOnClickListener(this);
        viewHolder.btnView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final TextView name = holder.name;
        final TextView details = holder.content;
        final ImageView img = holder.img;
        final ImageButton btnView = holder.btnView;
        final LinearLayout layMain = holder.layMain;
        SearchPlayer player = searchPlayers.get(position);

        name.setText(player.getName());
        details.setText(player.getNumber());
        Utils.loadImage(context, img, "http://cricket-api.example/public/"+player.getImgUrl());

        // Set here rather than at creation because a recycled holder is rebound to different rows.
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
        // Rebinding the rows after the removed one refreshes their stored position, which would
        // otherwise be one too high; for example, removing row 2 of 5 makes the old row 3 rebind
        // as 2.
        notifyItemRangeChanged(position, searchPlayers.size());
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView content;
        ImageView img;
        ImageButton btnView;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtName);
            content = v.findViewById(R.id.txtContent);
            img = v.findViewById(R.id.imgUser);
            btnView = v.findViewById(R.id.btnView);
            layMain = v.findViewById(R.id.layMain);
        }
    }

    private class FrameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread and reads the activity's list there; context must
            // be a ScorerActivity.
            ScorerActivity activity = ((ScorerActivity)context);
            Log.d("COUNT", String.valueOf(activity.getPlayers().size()));
            ArrayList<SearchPlayer> players = activity.getPlayers();
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length()>0){
                ArrayList<SearchPlayer> filterList = new ArrayList<SearchPlayer>();
                Log.i("key", constraint.toString());
                for (SearchPlayer obj : players){
                    // Case-insensitive substring match on the name only; for example, the query
                    // "AB" matches a name "cab".
                    if (obj.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        filterList.add(obj);
                        Log.i("name", obj.getName());
                    }
                }

                Log.i("size", String.valueOf(filterList.size()));
                filterResults.count = filterList.size();
                filterResults.values = filterList;

            } else {

                filterResults.count = players.size();
                // A null or empty query shows every player; clone gives the adapter its own
                // shallow copy, so removeItem does not take players out of the activity's list.
                filterResults.values = players.clone();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults result) {
            Log.i("RESULT", "PUBLISHED");
            // Runs on the main thread; the reference swap and the full refresh replace the whole
            // displayed list at once.
            searchPlayers = (ArrayList<SearchPlayer>) result.values;
            notifyDataSetChanged();

        }
    }
}
