/*
 * Shows a list of Run objects in a RecyclerView, one txtRun text per lst_run row, and remembers
 * which row was tapped last. onBindViewHolder writes each row's index into its holder and tags the
 * TextView with that holder. onClick reads the tag back to find the Run, log its key and store
 * selectedPosition, so a click depends on the binding that set the tag. The list is held by
 * reference, so removeItem also shrinks the caller's list.
 */
package com.lanvivan.cricketscorer.Adapter.Match;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Match.Run;
import com.lanvivan.cricketscorer.R;

import java.util.ArrayList;
import java.util.List;

public class RunsAdapter extends RecyclerView.Adapter<RunsAdapter.SearchViewHolder> implements View.OnClickListener {
    public List<Run> runs = new ArrayList<>();
    private int selectedPosition;
    public Context context;

    public List<Run> getRuns() {
        return runs;
    }

    /**
     * Swaps only the list reference and does not notify the RecyclerView, so rows change only once
     * a notify call follows.
     */
    public void setRuns(List<Run> runs) {
        this.runs = runs;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in onBindViewHolder, so holder.position is the index the row
        // had when it was last bound.
        SearchViewHolder holder = (SearchViewHolder) v.getTag();
        Run run = runs.get(holder.position);
        Log.d("id", run.getKey() + " Player Code");
        selectedPosition = holder.position;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView run;


        public SearchViewHolder(View itemView) {
            super(itemView);
            run = itemView.findViewById(R.id.txtRun);
        }
    }

    public RunsAdapter(List<Run> runs, Activity context) {
        this.runs = runs;
        this.context = context;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_run, parent, false);
        SearchViewHolder holder = new SearchViewHolder(view);
        holder.run.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int i) {
        TextView run = holder.run;
        Run run1 = runs.get(i);
        run.setText(run1.getStrRun());
        holder.position = i;
        run.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return runs.size();
    }

    public void removeItem(int position) {
        runs.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift down and must rebind so their stored holder.position
        // matches the list. For example, removing index 1 of 5 runs moves the run at index 3 to
        // index 2.
        notifyItemRangeChanged(position, runs.size());
    }
}
