/*
 * Shows featured tournaments in a RecyclerView, each row setting name, teams, overs, type and
 * venue text straight from a FeaturedTour over a background that alternates by row.
 * onCreateViewHolder inflates a row and makes the adapter the click listener for both the row
 * layout and its apply button. onBindViewHolder fills the texts and tags both views with the
 * holder and its position. onClick recovers the tour from that tag, logs its id and stores
 * selectedPosition. The list is kept by reference, so changes to it need a notify call.
 */
package com.lanvivan.cricketscorer.Adapter.Home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Dashboard.FeaturedTour;
import com.lanvivan.cricketscorer.R;

import java.util.List;

public class FeaturedTourAdapter extends RecyclerView.Adapter<FeaturedTourAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * Backing list read by binding, clicks and the item count; it must be non-null while the
     * adapter is attached.
     */
    public List<FeaturedTour> FeaturedTours;
    /**
     * Index of the last clicked row, set by onClick from either the row or its button.
     */
    private int selectedPosition;
    public Context context;

    public List<FeaturedTour> getFeaturedTours() {
        return FeaturedTours;
    }

    public void setFeaturedTours(List<FeaturedTour> FeaturedTours) {
        this.FeaturedTours = FeaturedTours;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Caches one row's views; position is the adapter index the holder was last bound to and is
     * what onClick uses to find the tour.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layMain;
        int position;
        TextView name;
        TextView venue;
        TextView teams;
        TextView overs;
        TextView type;
        Button btnApply;

        public SearchViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtName);
            venue = view.findViewById(R.id.txtVenue);
            teams = view.findViewById(R.id.txtTeams);
            overs = view.findViewById(R.id.txtOvers);
            type = view.findViewById(R.id.txtType);
            btnApply = view.findViewById(R.id.btnApply);
            layMain = view.findViewById(R.id.layMain);
        }
    }

    @Override
    public void onClick(View view) {
        // Whichever of the two views was clicked, its tag is the same holder, so both resolve to
        // the same row.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        int position = holder.position;
        FeaturedTour tour = FeaturedTours.get(position);
        Log.d("id", tour.getId() + " Tournament Code");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.layMain:
                break;
        }
    }

    /**
     * Stores the list reference as given and the activity as the context.
     */
    public FeaturedTourAdapter(List<FeaturedTour> FeaturedTours, Activity context) {
        this.FeaturedTours = FeaturedTours;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_home_tour, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(viewItem);
        // The row and its button share one listener; onClick tells them apart by view id.
        viewHolder.layMain.setOnClickListener(this);
        viewHolder.btnApply.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        TextView name = holder.name;
        TextView teams = holder.teams;
        TextView overs = holder.overs;
        TextView type = holder.type;
        TextView venue = holder.venue;
        Button btnApply = holder.btnApply;
        LinearLayout layMain = holder.layMain;

        FeaturedTour feed = FeaturedTours.get(position);
        name.setText(feed.getName());
        teams.setText(feed.getTeams());
        overs.setText(feed.getOvers());
        type.setText(feed.getType());
        venue.setText(feed.getVenue());

        // Applied to layMain itself: even rows get red_gradient, odd rows yellow_gradient, so rows
        // 0 and 1 show red then yellow.
        if (position % 2 == 0) {
            layMain.setBackgroundResource(R.drawable.red_gradient);
        } else {
            layMain.setBackgroundResource(R.drawable.yellow_gradient);
        }

        // Updated on every bind so a recycled holder points at its current row.
        holder.position = position;
        layMain.setTag(holder);
        // The button needs the holder tag as well, since onClick casts the tag of whatever view
        // was clicked.
        btnApply.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return FeaturedTours.size();
    }

    /**
     * Removes from the shared list and notifies the removal plus a change from that index on, so
     * following rows rebind with shifted positions and swapped backgrounds; removing index 0 of 3
     * rebinds from index 0.
     */
    public void removeItem(int position) {
        FeaturedTours.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, FeaturedTours.size());
    }
}
