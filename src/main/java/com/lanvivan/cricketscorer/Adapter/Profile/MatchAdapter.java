/*
 * Fills lst_match rows with a summary of each MatchList. Each row shows both team names and
 * scores, the venue with a reformatted match date, the user's own score, wickets and award, and a
 * trophy icon marking the winner. onBindViewHolder copies these values into the holder's views and
 * tags layMain with the holder, which carries the row index. onClick uses that tag to find the
 * tapped match, log its id and set selectedPosition. The list belongs to the caller and is changed
 * in place by removeItem.
 */
package com.lanvivan.cricketscorer.Adapter.Profile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.List;

public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.Holder> implements View.OnClickListener {
    public List<MatchList> matchLists;
    private int selectedPosition;
    public Context context;

    public List<MatchList> getMatchLists() {
        return matchLists;
    }

    /**
     * Only the reference changes; no notify call is made here, so the displayed rows stay as they
     * were until the caller triggers one.
     */
    public void setMatchLists(List<MatchList> matchLists) {
        this.matchLists = matchLists;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        Holder holder = (Holder) v.getTag();
        MatchList matchList = matchLists.get(holder.position);
        Log.d("id", matchList.getMatchId() + " Match Code");
        selectedPosition = holder.position;
        switch (v.getId()) {
        }
    }

    /**
     * Holds every view of one row, looked up once when the row is created; position is rewritten
     * on each bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        int position;
        TextView team1, team2, venue, score, wicket, t1Score, t2Score, awards, start;
        ImageView imgT1, imgT2;
        ConstraintLayout layMain, layMyRewards;

        public Holder(View itemView) {
            super(itemView);
            team1 = itemView.findViewById(R.id.txtTeam1);
            team2 = itemView.findViewById(R.id.txtTeam2);
            t1Score = itemView.findViewById(R.id.txtT1Score);
            t2Score = itemView.findViewById(R.id.txtT2Score);
            venue = itemView.findViewById(R.id.txtVenue);
            score = itemView.findViewById(R.id.txtScore);
            wicket = itemView.findViewById(R.id.txtWicket);
            awards = itemView.findViewById(R.id.txtAward);
            start = itemView.findViewById(R.id.txtStart);
            imgT1 = itemView.findViewById(R.id.imgT1Win);
            imgT2 = itemView.findViewById(R.id.imgT2Win);
            layMain = itemView.findViewById(R.id.layMain);
            layMyRewards = itemView.findViewById(R.id.layMyRewards);
        }
    }

    public MatchAdapter(List<MatchList> matchLists, Activity context) {
        this.matchLists = matchLists;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_match, parent, false);
        Holder holder = new Holder(view);
        // The adapter is the one click listener for all rows; onClick tells rows apart by the
        // holder stored in layMain's tag.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        TextView team1 = holder.team1;
        TextView team2 = holder.team2;
        TextView venue = holder.venue;
        TextView t1Score = holder.t1Score;
        TextView t2Score = holder.t2Score;
        TextView score = holder.score;
        TextView wicket = holder.wicket;
        TextView awards = holder.awards;
        TextView start = holder.start;
        ImageView imgT1 = holder.imgT1;
        ImageView imgT2 = holder.imgT2;
        ConstraintLayout layMain = holder.layMain;
        ConstraintLayout layMyRewards = holder.layMyRewards;

        MatchList matchList = matchLists.get(i);

        team1.setText(matchList.getTeam1Name());
        team2.setText(matchList.getTeam2Name());
        t1Score.setText(matchList.getT1Score());
        t2Score.setText(matchList.getT2Score());
        // The stored date is read as yyyy-MM-dd and shown after the venue as day, abbreviated
        // month and year separated by slashes, joined to the venue by a spaced hyphen.
        venue.setText(matchList.getVenue() + " - " + Utils.changeStringDateFormat(matchList.getMatchDate(), "yyyy-MM-dd", "dd/MMM/yyyy"));
        score.setText(matchList.getMyScore());
        wicket.setText(matchList.getMyWickets());
        awards.setText(matchList.getMyAward());

        // winTeam is a string code: "1" marks team 1 as the winner, "2" marks team 2, and any
        // other value shows no winner. Both icons are set in every branch because a recycled row
        // may still show the trophy_win of an earlier match. getWinTeam() has to be non-null,
        // since equalsIgnoreCase is called on it.
        if (matchList.getWinTeam().equalsIgnoreCase("1")) {
            imgT1.setImageResource(R.drawable.trophy_win);
            imgT2.setImageResource(R.drawable.trophy);
        } else if (matchList.getWinTeam().equalsIgnoreCase("2")) {
            imgT2.setImageResource(R.drawable.trophy_win);
            imgT1.setImageResource(R.drawable.trophy);
        } else {
            imgT2.setImageResource(R.drawable.trophy);
            imgT1.setImageResource(R.drawable.trophy);
        }

        holder.position = i;
        // Tagging layMain with the holder lets onClick map a tap back to this match.
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return matchLists.size();
    }

    public void removeItem(int position) {
        matchLists.remove(position);
        notifyItemRemoved(position);
        // Later rows are rebound so their holder.position matches their new, lower index after the
        // removal.
        notifyItemRangeChanged(position, matchLists.size());
    }
}
