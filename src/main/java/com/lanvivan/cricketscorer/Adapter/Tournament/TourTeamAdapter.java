/*
 * Shows teams as tickable rows while a tournament is being created, with a cap on how many can be
 * ticked, and filters them by name or city. A tap flips the team's isSelected between 0 and 1 and
 * asks the host CreateTourActivity to recount. selectedTeams is set from outside and only read
 * here, so the cap holds only while the host keeps it current. Each filter run reads the full list
 * from the host and replaces viewTeams with the result, so the context must be a
 * CreateTourActivity.
 */
package com.lanvivan.cricketscorer.Adapter.Tournament;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Tournament.CreateTourActivity;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TourTeamAdapter extends RecyclerView.Adapter<TourTeamAdapter.TeamViewHolder> implements View.OnClickListener, Filterable {

    public Activity context;
    public List<ViewTeam> viewTeams;
    private int selectedPosition;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    FrameFilter filter;

    /**
     * selectedTeams is compared with maxTeams before a tick; the adapter never changes either
     * value itself.
     */
    private int selectedTeams, maxTeams;

    public int getSelectedTeams() {
        return selectedTeams;
    }

    public void setSelectedTeams(int selectedTeams) {
        this.selectedTeams = selectedTeams;
    }

    public int getMaxTeams() {
        return maxTeams;
    }

    public void setMaxTeams(int maxTeams) {
        this.maxTeams = maxTeams;
    }

    public List<ViewTeam> getViewTeams() {
        return viewTeams;
    }

    public void setViewTeams(List<ViewTeam> viewTeams) {
        this.viewTeams = viewTeams;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public void onClick(View view) {
        TeamViewHolder mHolder = (TeamViewHolder) view.getTag();
        ViewTeam team = viewTeams.get(mHolder.position);
        Log.d("id", team.getTeamId() + " Team Id");
        setSelectedPosition(mHolder.position);

        if (view.getId() == R.id.layMain) {
            // A tick is blocked once selectedTeams reaches maxTeams: with a cap of 8 and 8
            // selected, the message shows and nothing changes. Unticking is always allowed. Values
            // other than 0 and 1 change nothing but still trigger the recount and redraw.
            if (team.getIsSelected() == 0) {
                if (getSelectedTeams() >= getMaxTeams()) {
                    Utils.showMessage(context, "Maximum Team Reached.");
                    return;
                } else {
                    mHolder.imgSelected.setVisibility(View.VISIBLE);
                    team.setIsSelected(1);
                }
            } else if (team.getIsSelected() == 1) {
                mHolder.imgSelected.setVisibility(View.GONE);
                team.setIsSelected(0);
            }

            ((CreateTourActivity) context).setSelectedTeamCount();
            // Redraws every row so the tick marks match the data.
            notifyDataSetChanged();
        }
    }

    /**
     * Constructor that passes in the team list and the activity.
     *
     * @param viewTeams Teams to show.
     * @param context   Activity hosting the list.
     */
    public TourTeamAdapter(List<ViewTeam> viewTeams, Activity context) {
        // The list is kept as given until a filter result replaces it.
        this.viewTeams = viewTeams;
        this.context = context;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_team, parent, false);
        TeamViewHolder mHolder = new TeamViewHolder(view);
        mHolder.layMain.setOnClickListener(this);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, final int position) {

        TextView name = holder.name;
        TextView venue = holder.venue;
        TextView owner = holder.owner;
        TextView teamId = holder.teamId;
        ImageView imgSelected = holder.imgSelected;
        LinearLayout layMain = holder.layMain;

        final ViewTeam team = viewTeams.get(position);

        name.setText(team.getTeamName());
        venue.setText(team.getCity() + ", " + team.getState());
        owner.setText(team.getUserName());
        // The badge shows the first two characters, so "Lions" shows "Li". A name of one character
        // or an empty name is shown whole.
        teamId.setText(team.getTeamName().length() > 1 ? team.getTeamName().substring(0, 2) : team.getTeamName());

        // Both known values set the visibility, so a recycled row never keeps another team's tick.
        if (team.getIsSelected() == 0)
            imgSelected.setVisibility(View.GONE);
        else if (team.getIsSelected() == 1)
            imgSelected.setVisibility(View.VISIBLE);

        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return viewTeams.size();
    }


    /**
     * The view holder for a team row.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView teamId;
        TextView name;
        TextView venue;
        TextView owner;
        LinearLayout layMain;
        ImageView imgSelected;
        int position;

        public TeamViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtTitle);
            venue = itemView.findViewById(R.id.txtContent_1);
            owner = itemView.findViewById(R.id.txtContent_2);
            teamId = itemView.findViewById(R.id.txtTeamId);
            imgSelected = itemView.findViewById(R.id.imgSelected);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }

    /**
     * Removes the team and animates it. The range change rebinds the later rows so their stored
     * positions stay correct.
     */
    public void removeItem(int position) {
        viewTeams.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, viewTeams.size());
    }

    @Override
    public Filter getFilter()
    {
        if(filter==null)
            filter=new FrameFilter();
        return filter;
    }


    /**
     * By the Filter contract, performFiltering runs on a worker thread and publishResults runs on
     * the UI thread.
     */
    private class FrameFilter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // The host's getTeamList must return an ArrayList, or this cast fails.
            ArrayList<ViewTeam> teamList = (ArrayList<ViewTeam>) ((CreateTourActivity)context).getTeamList();

            FilterResults results = new FilterResults();
            //CHECK TO SEE IF THE SEARCHED STRING MATCHES THE LIST ITEMS.
            if(constraint != null && constraint.length() > 0)
            {
                ArrayList<ViewTeam> filterList = new ArrayList<>();
                Log.i("key",constraint.toString());
                for(ViewTeam team : teamList)
                {
                    String country="",state="",city="";
                    if(!TextUtils.isEmpty(team.getCountry()))
                        country = team.getCountry().toLowerCase();
                    if(!TextUtils.isEmpty(team.getCity()))
                        city = team.getCity().toLowerCase();
                    if(!TextUtils.isEmpty(team.getState()))
                        state = team.getState().toLowerCase();

                    // The match ignores case and looks for the text anywhere, so "mum" matches a
                    // city "Mumbai". An empty city never matches a non-empty search; the team name
                    // must not be null.
                    if(team.getTeamName().toLowerCase().contains(constraint.toString().toLowerCase()) || city.contains(constraint.toString().toLowerCase())) {
                        filterList.add(team);
                        Log.i("name",team.getTeamName());
                    }
                }

                Log.i("size",String.valueOf(filterList.size()));

                results.count = filterList.size();
                results.values = filterList;
            }

            else {
                results.count = teamList.size();
                // With no search text, a shallow clone of the full list is returned. The list
                // itself is separate from the host's, but the team objects are shared, so ticks
                // still reach the host's teams.
                results.values = teamList.clone();
            }

            return results;
        }

        @Override
        protected void   publishResults(CharSequence constraint, FilterResults results)
        {
            Log.i("RESULT","PUBLISHED");
            // After the swap, positions refer to the filtered list, and the full redraw updates
            // the positions stored in the holders.
            viewTeams = (ArrayList<ViewTeam>) results.values;
            notifyDataSetChanged();

        }
    }

}
