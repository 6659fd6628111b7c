/*
 * Lists batting figures for a match in a RecyclerView, one row per MatchPlayerScore. Each row
 * shows name, fours, sixes, balls and runs, plus a strike rate computed when the row is bound. All
 * rows share the adapter as click listener, and each bind stores the holder as the row layout's
 * tag so onClick can find the row and record selectedPosition. The type field is only stored and
 * returned here. removeItem deletes a row and rebinds those after it so their stored indexes stay
 * correct.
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

public class BatsmanAdapter extends RecyclerView.Adapter<BatsmanAdapter.SearchViewHolder>
        implements View.OnClickListener {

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
     * Replaced by the list passed to the constructor, which is kept by reference, so removeItem
     * changes the caller's list.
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
        // The tag is the holder stored in onBindViewHolder, whose position is the row's index at
        // the last bind.
        SearchViewHolder viewHolder = (SearchViewHolder) view.getTag();
        MatchPlayerScore searchPlayer = matchPlayerScores.get(viewHolder.position);
        Log.d("id", searchPlayer.getBalls()+" Player Code");
        selectedPosition = viewHolder.position;
        // Tapping a row only logs and records the position; the layMain case takes no further
        // action.
        switch (view.getId()) {
            case R.id.layMain:
                break;
        }
    }

    public BatsmanAdapter(List<MatchPlayerScore> matchPlayerScores, Activity context) {
        this.matchPlayerScores = matchPlayerScores;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lst_batsman, parent, false);
        SearchViewHolder holder = new SearchViewHolder(v);
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        TextView name = holder.name;
        TextView txt6 = holder.six;
        TextView txt4 = holder.four;
        TextView txtBall = holder.ball;
        TextView txtRun = holder.run;
        TextView txtSR = holder.sr;
        LinearLayout layMain = holder.layMain;

        MatchPlayerScore result = matchPlayerScores.get(position);

        name.setText(result.getName());
        // Null or empty fours and sixes show "0", while balls and runs are shown exactly as
        // received.
        if(!TextUtils.isEmpty(result.getFours()))
            txt4.setText(result.getFours());
        else
            txt4.setText("0");
        if(!TextUtils.isEmpty(result.getSix()))
        txt6.setText(result.getSix());
        else
        txt6.setText("0");
        txtBall.setText(result.getBalls());
        txtRun.setText(result.getRuns());
        /**Calculate strike rate*/
        int run = 0;
        // Empty runs or balls count as 0. Text that is not an integer makes Integer.valueOf throw
        // NumberFormatException during binding.
        if(!TextUtils.isEmpty(result.getRuns()))
         run = Integer.valueOf(result.getRuns());
        int ball=0;
        if(!TextUtils.isEmpty(result.getBalls()))
        ball = Integer.valueOf(result.getBalls());
        // Runs per 100 balls, or 0 when no balls were faced. The cast makes the division floating
        // point: 45 runs off 30 balls gives 150.0, where integer division would give 1 * 100.
        double strickRate = ball == 0 ? 0 : (double) run / ball * 100;

        // The pattern forces at least two integer digits and exactly two decimals, e.g. 150.0
        // becomes "150.00", 7.5 becomes "07.50" and 0 becomes "00.00".
        DecimalFormat df = new DecimalFormat("#00.00");
        txtSR.setText(df.format(strickRate));


        // onClick reads the row index back through this tag.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return matchPlayerScores.size();
    }

    /**
     * Notifying the range from the removed index onward rebinds the later rows, so their holders'
     * stored positions move down by one.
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
        TextView name, six, four, ball,run,sr;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtName);
            six = v.findViewById(R.id.txt6);
            four = v.findViewById(R.id.txt4);
            ball = v.findViewById(R.id.txtBall);
            run = v.findViewById(R.id.txtRun);
            sr = v.findViewById(R.id.txtSR);
            layMain = v.findViewById(R.id.layMain);
        }
    }
}
