/*
 * Lists tournaments with their name, date range and creator, and opens TournamentActivity for a
 * tapped row. Each row's holder stores its bind position and is set as the tag on layMain; onClick
 * reads the tag to find the tournament. The result section of every row is hidden when it is
 * bound.
 */
package com.lanvivan.cricketscorer.Adapter.Tournament;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Tournament.Tournament;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Tournament.TournamentActivity;

import java.util.List;

public class TournamentAdapter extends RecyclerView.Adapter<TournamentAdapter.TeamViewHolder> implements View.OnClickListener {

    public Context context;
    public List<Tournament> tournaments;
    private int selectedPosition;


    public List<Tournament> getTournaments() {
        return tournaments;
    }

    public void setTournaments(List<Tournament> tournaments) {
        this.tournaments = tournaments;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    /**
     * Only layMain has this listener; the holder in its tag gives the bind position of the tapped
     * tournament.
     */
    @Override
    public void onClick(View view) {
        TeamViewHolder mHolder = (TeamViewHolder) view.getTag();
        Tournament tournament = tournaments.get(mHolder.position);
        Log.d("id", tournament.getId() + " Team Id");
        setSelectedPosition(mHolder.position);

        if (view.getId() == R.id.layMain) {
            // OWNER_ID is passed through String.valueOf, so the receiving screen gets it as a
            // string extra.
            context.startActivity(new Intent(context, TournamentActivity.class)
                    .putExtra("ID", tournament.getId())
                    .putExtra("OWNER_ID", String.valueOf(tournament.getOwnerId())));
        }
    }

    /**
     * The list is kept as given, not copied, so removeItem also changes the caller's list.
     */
    public TournamentAdapter(List<Tournament> tournaments, Context context) {
        this.tournaments = tournaments;
        this.context = context;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_tour, parent, false);
        TeamViewHolder mHolder = new TeamViewHolder(view);
        mHolder.layMain.setOnClickListener(this);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, final int position) {

        TextView txtTitle = holder.txtTitle;
        TextView txtTeam1 = holder.txtTeam1;
        TextView txtTeam2 = holder.txtTeam2;
        TextView txtT1Score = holder.txtT1Score;
        TextView txtT2Score = holder.txtT2Score;
        TextView txtVenue = holder.txtVenue;
        TextView txtOrganizer = holder.txtOrganizer;
        TextView txtResult = holder.txtResult;
        LinearLayout layMain = holder.layMain;
        LinearLayout layResult = holder.layResult;

        final Tournament tournament = tournaments.get(position);

        txtTitle.setText(tournament.getTourName());
        // Shows start and end joined by " - ", for example "1 Jan - 5 Jan".
        txtVenue.setText(tournament.getStartDate() + " - " + tournament.getEndDate());
        txtOrganizer.setText(tournament.getCreatedBy());
        // Hidden on every bind, so no row shows the result section.
        layResult.setVisibility(View.GONE);



        // Stored with the holder so onClick maps the tapped view back to its tournament.
        holder.position = position;
        layMain.setTag(holder);
    }


    @Override
    public int getItemCount() {
        return tournaments.size();
    }

    /**
     * The view holder for a tournament row.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtTeam1;
        TextView txtTeam2;
        TextView txtT1Score;
        TextView txtT2Score;
        TextView txtVenue;
        TextView txtOrganizer;
        TextView txtResult;
        LinearLayout layMain;
        LinearLayout layResult;
        int position;

        public TeamViewHolder(View itemView) {
            super(itemView);
            txtTeam1 = itemView.findViewById(R.id.txtTeam1);
            txtTeam2 = itemView.findViewById(R.id.txtTeam2);
            txtT1Score = itemView.findViewById(R.id.txtT1Score);
            txtT2Score = itemView.findViewById(R.id.txtT2Score);
            txtVenue = itemView.findViewById(R.id.txtVenue);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtOrganizer = itemView.findViewById(R.id.txtOrganizer);
            txtResult = itemView.findViewById(R.id.txtResult);
            layMain = itemView.findViewById(R.id.layMain);
            layResult = itemView.findViewById(R.id.layResult);
        }
    }

    /**
     * Removes the tournament and animates it. The range change rebinds the later rows so the
     * positions stored in their holders stay correct.
     */
    public void removeItem(int position) {
        tournaments.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, tournaments.size());
    }

}
