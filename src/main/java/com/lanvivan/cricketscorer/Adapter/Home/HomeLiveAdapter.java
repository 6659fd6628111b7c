/*
 * Shows live scores in a RecyclerView, one row per LiveScore with both team names, each team's
 * score followed by its overs in parentheses, and the city. onCreateViewHolder inflates a row and
 * registers the adapter as the row's click listener. onBindViewHolder fills the texts, picks an
 * alternating background and tags the row with its holder and position. A tap reads that tag to
 * find the match and opens ViewMatchActivity with the match id and whether the logged-in user
 * organises it. The list is held by reference and needs a notify call after outside changes.
 */
package com.lanvivan.cricketscorer.Adapter.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Dashboard.LiveScore;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Matches.ViewMatchActivity;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

import java.util.List;

public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * Backing list indexed by binding, clicks and the item count; it must be non-null while the
     * adapter is attached.
     */
    public List<LiveScore> liveScores;
    /**
     * Position of the row last tapped, written in onClick before the match screen opens.
     */
    private int selectedPosition;
    /**
     * Starts the match screen in onClick; the constructor supplies an Activity, so startActivity
     * needs no new-task flag.
     */
    public Context context;

    public List<LiveScore> getLiveScores() {
        return liveScores;
    }

    public void setLiveScores(List<LiveScore> liveScores) {
        this.liveScores = liveScores;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Holds the row's views; position is the adapter index last bound here and is what onClick
     * uses to find the match.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        int position;

        LinearLayout layMain, layBg;
        TextView team1;
        TextView team2;
        TextView t1Score;
        TextView t2Score;
        TextView venue;

        public SearchViewHolder(View view) {
            super(view);
            team1 = view.findViewById(R.id.txtTeam1);
            team2 = view.findViewById(R.id.txtTeam2);
            t1Score = view.findViewById(R.id.txtT1Score);
            t2Score = view.findViewById(R.id.txtT2Score);
            venue = view.findViewById(R.id.txtVenue);
            layMain = view.findViewById(R.id.layMain);
            layBg = view.findViewById(R.id.layBg);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag was set to this holder in onBindViewHolder, which gives the index of the tapped
        // row.
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        int position = holder.position;
        LiveScore match = liveScores.get(position);
        Log.d("id", match.getId() + " Score Code");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.layMain:
                // The stored user id is turned into a string and compared as text with the
                // organiser id; a null organiser id gives false, and user 42 matches "42" but not
                // "042".
                boolean isOrganiser = TextUtils.equals(String.valueOf(PreferenceUtils.getUserId(context)), match.getOrganiserId());
                // The match id goes in MATCH_ID and the organiser check in IS_ORGANISER.
                context.startActivity(new Intent(context, ViewMatchActivity.class)
                        .putExtra("MATCH_ID", match.getId())
                        .putExtra("IS_ORGANISER", isOrganiser));
                break;
        }
    }

    /**
     * Keeps the list reference and the activity, which later launches the match screen.
     */
    public HomeLiveAdapter(List<LiveScore> liveScores, Activity context) {
        this.liveScores = liveScores;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_home_live, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(viewItem);
        // The adapter is the one listener for all rows; the tapped row is found from the view's
        // tag.
        viewHolder.layMain.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        TextView team1 = holder.team1;
        TextView team2 = holder.team2;
        TextView t1Score = holder.t1Score;
        TextView t2Score = holder.t2Score;
        TextView venue = holder.venue;
        LinearLayout layMain = holder.layMain;

        LinearLayout layBg = holder.layBg;

        LiveScore match = liveScores.get(position);
        team1.setText(match.getTeam1());
        team2.setText(match.getTeam2());
        // Joins score and overs as text, so score "120" with overs "15" shows "120 (15)"; a null
        // value appears as "null".
        t1Score.setText(match.getT1score() + " (" + match.getT1overs() + ")");
        t2Score.setText(match.getT2score() + " (" + match.getT2overs() + ")");
        venue.setText(match.getCity());

        // Even rows use yellow_gradient and odd rows lav_gradient on the inner layBg layout.
        if (position % 2 == 0) {
            layBg.setBackgroundResource(R.drawable.yellow_gradient);
        } else {
            layBg.setBackgroundResource(R.drawable.lav_gradient);
        }

        // Rewritten on each bind so a recycled holder always points at its current row.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return liveScores.size();
    }

    /**
     * Removes from the shared list, then notifies the removal and a change from that index on so
     * later rows rebind with their new positions and backgrounds.
     */
    public void removeItem(int position) {
        liveScores.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, liveScores.size());
    }
}
