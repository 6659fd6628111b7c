/*
 * Shows featured matches in a RecyclerView, one row per FeaturedMatch with both team names, the
 * venue and a reformatted date, over a background that alternates by row. onCreateViewHolder
 * inflates a row and registers the adapter itself as the click listener on its main layout.
 * onBindViewHolder fills the row and stores the holder, carrying its bound position, as that
 * layout's tag. onClick reads the tag back to find the match and record selectedPosition. The list
 * is held by reference, so the caller's changes to it show only after a notify call.
 */
package com.lanvivan.cricketscorer.Adapter.Home;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Dashboard.FeaturedMatch;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.List;

public class FeaturedMatchAdapter extends RecyclerView.Adapter<FeaturedMatchAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * Backing list; binding, clicks and the item count all index into it, so it must be non-null
     * while the adapter is attached.
     */
    public List<FeaturedMatch> FeaturedMatchs;
    /**
     * Position of the row last clicked, written by onClick and exposed through the getter and
     * setter.
     */
    private int selectedPosition;
    public Context context;

    public List<FeaturedMatch> getFeaturedMatchs() {
        return FeaturedMatchs;
    }

    public void setFeaturedMatchs(List<FeaturedMatch> FeaturedMatchs) {
        this.FeaturedMatchs = FeaturedMatchs;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Holds the row's views so binding does not search the layout again; position is the adapter
     * index this holder was last bound to, which click handling reads.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        int position;

        LinearLayout layMain, layBg;
        TextView team1;
        TextView team2;
        TextView venue;

        public SearchViewHolder(View view) {
            super(view);
            team1 = view.findViewById(R.id.txtTeam1);
            team2 = view.findViewById(R.id.txtTeam2);
            venue = view.findViewById(R.id.txtVenue);
            layMain = view.findViewById(R.id.layMain);
            layBg = view.findViewById(R.id.layBg);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder that onBindViewHolder placed on the clicked layout, which is how
        // the row index is recovered without a per-row listener.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        int position = holder.position;
        FeaturedMatch match = FeaturedMatchs.get(position);
        Log.d("id", match.getId() + " Match Code");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.layMain:
                break;
        }
    }

    /**
     * Keeps the given list itself, not a copy, and the activity as the context.
     */
    public FeaturedMatchAdapter(List<FeaturedMatch> FeaturedMatchs, Activity context) {
        this.FeaturedMatchs = FeaturedMatchs;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_home_match, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(viewItem);
        // One listener, the adapter, serves every row; the row is found later from the view's tag
        // rather than from a captured index.
        viewHolder.layMain.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        TextView team1 = holder.team1;
        TextView team2 = holder.team2;
        TextView venue = holder.venue;
        LinearLayout layMain = holder.layMain;

        LinearLayout layBg = holder.layBg;

        FeaturedMatch match = FeaturedMatchs.get(position);
        team1.setText(match.getTeam1());
        team2.setText(match.getTeam2());
        // Drops the last 7 characters of the date before parsing it with the 19-character pattern
        // yyyy-MM-dd HH:mm:ss. For example, a 26-character value keeps its first 19. A date
        // shorter than 7 characters makes substring throw.
        venue.setText("At "+ match.getVenue() + "\n" +  Utils.changeStringDateFormat(match.getDate().substring(0,match.getDate().length() - 7),"yyyy-MM-dd HH:mm:ss", "dd/MMM/yyyy hh:mm a"));

        // Even positions get lav_gradient and odd ones red_gradient, so rows 0, 1 and 2 show lav,
        // red, lav.
        if (position % 2 == 0) {
            layBg.setBackgroundResource(R.drawable.lav_gradient);
        } else {
            layBg.setBackgroundResource(R.drawable.red_gradient);
        }

        // Rewriting the position on every bind keeps it right when a recycled holder is reused for
        // a different row.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return FeaturedMatchs.size();
    }

    /**
     * Removes from the shared list, then reports the removal and a change from that position on,
     * so later rows rebind with new positions and backgrounds; removing index 1 of 4 leaves 3
     * items and rebinds from index 1.
     */
    public void removeItem(int position) {
        FeaturedMatchs.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, FeaturedMatchs.size());
    }
}
