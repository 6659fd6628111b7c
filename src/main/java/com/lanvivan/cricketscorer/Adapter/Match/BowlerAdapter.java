/*
 * Lists bowling figures for a match in a RecyclerView, one row per MatchPlayerScore. Each row
 * shows name, overs, runs, wickets and maidens, plus an economy rate computed from runs and balls
 * when the row is bound. All rows share the adapter as click listener, and each bind stores the
 * holder as the row layout's tag so onClick can recover the row and record selectedPosition. The
 * type field is only stored and returned. removeItem drops a row and rebinds the rows after it.
 */
package com.lanvivan.cricketscorer.Adapter.Match;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Match.MatchPlayerScore;
import com.lanvivan.cricketscorer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BowlerAdapter extends RecyclerView.Adapter<BowlerAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * Index of the row last tapped, set by onClick.
     */
    private int selectedPosition;

    public List<MatchPlayerScore> getMatchPlayerScores() {
        return matchPlayerScores;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Replaced by the list given to the constructor, which is kept by reference.
     */
    public List<MatchPlayerScore> matchPlayerScores = new ArrayList<>();
    public Context context;
    private int type=0;


    public void setMatchPlayerScores(List<MatchPlayerScore> matchPlayerScores) {
        this.matchPlayerScores = matchPlayerScores;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder stored at bind time, carrying the row's index.
        SearchViewHolder viewHolder = (SearchViewHolder) view.getTag();
        MatchPlayerScore searchPlayer = matchPlayerScores.get(viewHolder.position);
        Log.d("id", searchPlayer.getBalls()+" Player Code");
        selectedPosition = viewHolder.position;
        // The layMain case adds nothing beyond the logging and the recorded position.
        switch (view.getId()) {
            case R.id.layMain:
                break;
        }
    }

    public BowlerAdapter(List<MatchPlayerScore> matchPlayerScores, Activity context) {
        this.matchPlayerScores = matchPlayerScores;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lst_bowler, parent, false);
        SearchViewHolder holder = new SearchViewHolder(v);
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        TextView name = holder.name;
        TextView txtOver = holder.over;
        TextView txtRun = holder.run;
        TextView txtMaiden = holder.maiden;
        TextView txtEco = holder.eco;
        TextView txtWicket = holder.wicket;
        LinearLayout layMain = holder.layMain;

        MatchPlayerScore result = matchPlayerScores.get(position);

        name.setText(result.getName());
        // Overs, runs, wickets and maidens are shown exactly as received, without defaults for
        // empty values.
        txtOver.setText(result.getOvers());
        txtRun.setText(result.getRuns());
        txtWicket.setText(result.getWickets());
        txtMaiden.setText(result.getMaiden());

        /**Calculate run rate*/
        int run = 0;
        // Empty runs count as 0; text that is not an integer throws NumberFormatException.
        if(!TextUtils.isEmpty(result.getRuns()))
         run = Integer.valueOf(result.getRuns());
        // Balls are parsed as a double, so the economy division below is floating point; empty
        // text leaves 0.
        double ball=0;
        if(!TextUtils.isEmpty(result.getBalls()))
        ball = Double.valueOf(result.getBalls());
        // Runs per six balls, from the balls count rather than the overs text, and 0 when no balls
        // were bowled. For example, 30 runs off 24 balls gives 30 * 6 / 24 = 7.5.
        double economy = ball == 0 ? 0 : (double) run * 6 / ball;

        // At least one integer digit and exactly two decimals: 7.5 becomes "7.50" and 0 becomes
        // "0.00".
        DecimalFormat df = new DecimalFormat("##0.00");
        txtEco.setText(df.format(economy));


        // onClick depends on this stored position and tag to locate the row.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return matchPlayerScores.size();
    }

    /**
     * Rebinding from the removed index onward keeps later holders' stored positions in step with
     * the list.
     */
    public void removeItem(int position) {
        matchPlayerScores.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, matchPlayerScores.size());
    }

    /**
     * Holds the row's views plus the index written at each bind.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name, over, run, maiden,eco,wicket;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtName);
            over = v.findViewById(R.id.txtOver);
            run = v.findViewById(R.id.txtRun);
            maiden = v.findViewById(R.id.txtMaiden);
            eco = v.findViewById(R.id.txtEco);
            wicket = v.findViewById(R.id.txtWicket);
            layMain = v.findViewById(R.id.layMain);
        }
    }
}
