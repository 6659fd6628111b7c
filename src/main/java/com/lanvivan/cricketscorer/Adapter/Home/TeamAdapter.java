/*
 * Lists teams in a RecyclerView that can be narrowed by a text search, showing each team's name,
 * city and state, owner name, and either its image or two-letter initials. A tap opens
 * ViewTeamActivity for the team; a long press opens CreateTeamActivity with the team serialized as
 * JSON, but only when the logged-in user owns it. Both handlers find the team through the holder
 * stored as the row's tag in onBindViewHolder. Filtering fetches the full list from the host
 * fragment on every run and swaps the shown list for the result, so viewTeams stops being the list
 * passed to the constructor once a filter has run.
 */
package com.lanvivan.cricketscorer.Adapter.Home;

import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.lanvivan.cricketscorer.Fragments.TabFragments;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Team.CreateTeamActivity;
import com.lanvivan.cricketscorer.SubActivity.Team.ViewTeamActivity;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> implements View.OnClickListener, View.OnLongClickListener, Filterable {

    /**
     * Rows currently shown; publishResults replaces it with the filter output, and removeItem and
     * clicks then act on that replacement list.
     */
    public List<ViewTeam> viewTeams;
    private int selectedPosition;
    public Context context;
    /**
     * Host fragment; FrameFilter casts it to TabFragments to fetch every team, so it must be one.
     */
    Fragment fragment;

    /**
     * Created on the first getFilter call and reused after that.
     */
    FrameFilter filter;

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

    /**
     * Caches one row's views; position is the adapter index last bound here and is read by both
     * click handlers.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layMain;
        int position;
        TextView name, venue, owner, teamId;
        ImageView img;

        public TeamViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.txtTitle);
            venue = view.findViewById(R.id.txtContent_1);
            owner = view.findViewById(R.id.txtContent_2);
            teamId = view.findViewById(R.id.txtTeamId);
            img = view.findViewById(R.id.imgUser);
            layMain = view.findViewById(R.id.layMain);
        }
    }

    @Override
    public void onClick(View view) {
        TeamViewHolder holder = (TeamViewHolder) view.getTag();
        int position = holder.position;
        ViewTeam team = viewTeams.get(position);
        Log.d("id", team.getTeamId() + " Team Id");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.layMain:
                // Passes the team id under KEY and the owner id under OWNER_ID.
                context.startActivity(new Intent(context, ViewTeamActivity.class).putExtra("KEY", team.getTeamId()).putExtra("OWNER_ID", team.getOwnerId()));
                break;
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new FrameFilter();
        }
        return filter;
    }

    @Override
    public boolean onLongClick(View view) {
        TeamViewHolder holder = (TeamViewHolder) view.getTag();
        int position = holder.position;
        ViewTeam team = viewTeams.get(position);
        Log.d("id", team.getTeamId() + " Team Id");
        selectedPosition = position;
        switch (view.getId()) {
            case R.id.layMain:
                // only the team owner may edit the team
                if (team.getOwnerId() == PreferenceUtils.getUserId(context)) {
                    // Serializes the whole ViewTeam with Gson into the DATA extra, next to its id
                    // under KEY.
                    Gson gson = new Gson();
                    context.startActivity(new Intent(context, CreateTeamActivity.class)
                            .putExtra("KEY", team.getTeamId())
                            .putExtra("DATA", gson.toJson(team)));
                }
                break;
        }

        // Returning true consumes the long press, so lifting the finger does not also open the team.
        return true;
    }

    /**
     * Stores the list reference, the context used to start activities and load images, and the
     * host fragment the filter reads from.
     */
    public TeamAdapter(List<ViewTeam> viewTeams, Context context, Fragment fragment) {
        this.viewTeams = viewTeams;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_team, parent, false);
        TeamViewHolder viewHolder = new TeamViewHolder(viewItem);
        // The adapter handles both tap and long press for every row and finds the row from the
        // view's tag.
        viewHolder.layMain.setOnClickListener(this);
        viewHolder.layMain.setOnLongClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        TextView name = holder.name;
        TextView venue = holder.venue;
        TextView owner = holder.owner;
        TextView teamId = holder.teamId;
        ImageView img = holder.img;

        LinearLayout layMain = holder.layMain;
        ViewTeam viewTeam = viewTeams.get(position);
        name.setText(viewTeam.getTeamName());
        venue.setText(viewTeam.getCity() + ", " + viewTeam.getState());
        owner.setText(viewTeam.getUserName());
        // Names of two or more characters show their first two, so "Tigers" shows "Ti"; a
        // one-character name is shown whole.
        teamId.setText((viewTeam.getTeamName().length() > 1) ? viewTeam.getTeamName().substring(0, 2) : viewTeam.getTeamName());

        // A null or empty image name shows the initials and hides the image; otherwise the
        // initials are hidden and Picasso loads the file name appended to a fixed base path.
        if (TextUtils.isEmpty(viewTeam.getImage())) {
            teamId.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
        } else {
            teamId.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            Picasso.with(context).load("http://images.example/clients/turf/public/" + viewTeam.getImage()).into(img);
        }

        // Updated on each bind so a recycled holder points at its current row for both click
        // handlers.
        holder.position = position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return viewTeams.size();
    }

    /**
     * Removes from the list now shown, which after filtering is the filter's list, not the
     * fragment's, then notifies the removal and a change from that index on.
     */
    public void removeItem(int position) {
        viewTeams.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, viewTeams.size());
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * the list swap and redraw happen on the main thread.
     */
    private class FrameFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            //get all teams
            ArrayList<ViewTeam> mOriginalValues = ((TabFragments) fragment).getTeams();

            // Each run starts from the fragment's full list, so an earlier search never narrows a
            // later one.
            Filter.FilterResults results = new Filter.FilterResults();

            // A team matches when the search text, ignoring case, is inside its name or its city;
            // "mum" matches city "Mumbai", and a team with no city can match only by name, whose
            // value must be non-null.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ViewTeam> filteredTeams = new ArrayList<>();
                String filterKey = constraint.toString();

                Log.i("key", filterKey);
                for (ViewTeam viewTeam : mOriginalValues) {
                    String country = "", city = "", state = "";
                    if (!TextUtils.isEmpty(viewTeam.getCountry())) {
                        country = viewTeam.getCountry().toLowerCase();
                    }
                    if (!TextUtils.isEmpty(viewTeam.getCity())) {
                        city = viewTeam.getCity().toLowerCase();
                    }
                    if (!TextUtils.isEmpty(viewTeam.getState())) {
                        state = viewTeam.getState().toLowerCase();
                    }

                    if (viewTeam.getTeamName().toLowerCase().contains(constraint.toString().toLowerCase()) || city.contains(constraint.toString().toLowerCase())) {
                        filteredTeams.add(viewTeam);
                        Log.i("name", viewTeam.getTeamName());
                    }
                }

                Log.i("size", String.valueOf(filteredTeams.size()));
                results.count = filteredTeams.size();
                results.values = filteredTeams;
            } else {
                // An empty or null search returns a shallow copy of the full list, so later
                // removals from the shown list leave the fragment's list unchanged.
                results.count = mOriginalValues.size();
                results.values = mOriginalValues.clone();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            Log.i("RESULT", "PUBLISHED");
            // Replaces the shown list and redraws every row, since any rows may have come or gone.
            viewTeams = (ArrayList<ViewTeam>) results.values;
            notifyDataSetChanged();
        }
    }
}
