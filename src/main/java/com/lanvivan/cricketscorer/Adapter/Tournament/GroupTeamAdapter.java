/*
 * Lets a tournament owner assign teams to one group by tapping rows in a list of ViewTeam entries.
 * Each lst_group_team row shows the team name, city and state, the owner's name, a two-letter
 * badge and a check icon that follows the team's isSelected flag. The group being filled is set
 * from outside with setGroupName and setGroupId before any taps. A tap on layMain flips the team
 * between unassigned (0) and assigned to that group (1), writing or clearing its group name and
 * id, and then rebinds all rows. The ViewTeam objects are changed in place, so the caller sees the
 * assignments in its own list.
 */
package com.lanvivan.cricketscorer.Adapter.Tournament;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.utils.Utils;

import java.util.List;

public class GroupTeamAdapter extends RecyclerView.Adapter<GroupTeamAdapter.TeamViewHolder> implements View.OnClickListener {
    public List<ViewTeam> viewTeams;
    private int selectedPosition;
    private int selectedTeams, maxTeams;
    private String groupName, groupId;
    public Context context;
    /**
     * Defaults to true; once set to false, taps are ignored and no team can be assigned or
     * released.
     */
    private boolean isOwner = true;

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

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
    public void onClick(View v) {
        TeamViewHolder holder = (TeamViewHolder) v.getTag();
        ViewTeam teams = viewTeams.get(holder.position);
        Log.d("id", teams.getTeamId() + " Team Id");
        selectedPosition = holder.position;
        switch (v.getId()) {
            // Checks run in this order: non-owners stop first, then a null or empty group name
            // blocks the change with a message, and only after both is the flag toggled.
            case R.id.layMain:
                if (!isOwner) {
                    return;
                }
                if (TextUtils.isEmpty(groupName)) {
                    Utils.showMessage(context, "Enter Group Name");
                } else {
                    // The toggle works on the team object itself. Selecting writes this adapter's
                    // current groupName and groupId into it, and deselecting resets both to empty
                    // strings. An isSelected value other than 0 or 1 is left unchanged.
                    if (teams.getIsSelected() == 0) {
                        teams.setGroupName(groupName);
                        teams.setGroupId(groupId);
                        teams.setIsSelected(1);

                    } else if (teams.getIsSelected() == 1) {
                        teams.setGroupName("");
                        teams.setGroupId("");
                        teams.setIsSelected(0);
                    }
                    // A full rebind redraws the check icon of the tapped row from its new flag.
                    notifyDataSetChanged();
                }
                break;
        }
    }

    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        int position;
        TextView name, venue, owner, teamId;
        LinearLayout layMain;
        ImageView selected;


        public TeamViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtTitle);
            venue = itemView.findViewById(R.id.txtContent_1);
            owner = itemView.findViewById(R.id.txtContent_2);
            teamId = itemView.findViewById(R.id.txtTeamId);
            selected = itemView.findViewById(R.id.imgSelected);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }

    public GroupTeamAdapter(List<ViewTeam> viewTeam, Context context) {
        this.viewTeams = viewTeam;
        this.context = context;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_group_team, parent, false);
        TeamViewHolder holder = new TeamViewHolder(view);
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, final int i) {
        TextView name = holder.name;
        TextView venue = holder.venue;
        TextView owner = holder.owner;
        TextView teamId = holder.teamId;
        ImageView selected = holder.selected;
        LinearLayout layMain = holder.layMain;

        ViewTeam teams = viewTeams.get(i);
        name.setText(teams.getTeamName());
        venue.setText(teams.getCity() + ", " + teams.getState());
        owner.setText(teams.getUserName());
        // Two-letter badge from the start of the team name; a shorter name is shown whole.
        teamId.setText(teams.getTeamName().length() > 1 ? teams.getTeamName().substring(0, 2) : teams.getTeamName());
        // Visibility is set on each bind because rows are recycled; a value other than 0 or 1
        // leaves whatever visibility the reused view had.
        if (teams.getIsSelected() == 0) {
            selected.setVisibility(View.GONE);
        } else if (teams.getIsSelected() == 1) {
            selected.setVisibility(View.VISIBLE);
        }
        holder.position = i;
        // The holder in layMain's tag is how onClick finds which ViewTeam was tapped.
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return viewTeams.size();
    }

    public void removeItem(int position) {
        viewTeams.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so their stored index follows the shift, e.g.
        // removing index 2 makes the former index 4 become 3.
        notifyItemRangeChanged(position, viewTeams.size());
    }
}
