/*
 * Lists tournament groups in a RecyclerView, and a tap opens a bottom sheet where the group's name
 * and teams can be edited. The sheet shows the teams of the host TourGroupFragment that either
 * belong to the tapped group or have isSelected 0. Saving collects the ticked team ids and the
 * typed name into fields, then submit posts the name to a create or edit endpoint. Its success
 * listener updates or appends the group and calls saveTeams, which posts the ticked teams under
 * the returned id. When that succeeds, the fragment reloads its groups. selectedPosition,
 * groupName, teamsSelected and the progress dialog are shared across these steps, so they must not
 * change between the tap and the server replies.
 */
package com.lanvivan.cricketscorer.Adapter.Tournament;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanvivan.cricketscorer.Fragments.Tournament.TourGroupFragment;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.Model.Tournament.GroupTeam;
import com.lanvivan.cricketscorer.Model.Tournament.Groups;
import com.lanvivan.cricketscorer.Model.Tournament.TourGroup;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourGroupAdapter extends RecyclerView.Adapter<TourGroupAdapter.TourGroupViewHolder> implements View.OnClickListener {

    public Activity context;
    public Fragment fragment;
    public List<TourGroup> groups = new ArrayList<>();

    /**
     * Shown by submit and dismissed by whichever listener ends the chain. A successful submit
     * leaves it up, so one dialog covers both requests.
     */
    ProgressDialog dialog;
    /**
     * Index of the last tapped row. submit and submitSuccessListener read it again when the reply
     * arrives, so it still has to point at the same group then.
     */
    private int selectedPosition;
    /**
     * Sent as tournament_id with the group and set on every GroupTeam in saveTeams.
     */
    String tourId;
    /**
     * Name typed at save time, kept here because the success listener runs later and sets it on
     * the group.
     */
    String groupName;
    /**
     * Ids of the teams ticked at save time. Its size becomes the group's team count, and saveTeams
     * sends one GroupTeam per entry.
     */
    List<String> teamsSelected;
    /**
     * When false, the sheet is read-only: Save is hidden, the name field is disabled and the team
     * adapter is told the user is not the owner.
     */
    boolean isOwner = false;

    /**
     * The list reference is kept, not copied, so adds and removals here also show in the caller's
     * list.
     */
    public TourGroupAdapter(List<TourGroup> groups, Activity context, Fragment fragment) {
        this.groups = groups;
        this.context = context;
        this.fragment = fragment;
    }


    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getTourId() {
        return tourId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public List<TourGroup> getTourGroups() {
        return groups;
    }

    public void setTourGroups(List<TourGroup> groups) {
        this.groups = groups;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public void onClick(View view) {
        // The holder comes from the tag set in onBindViewHolder, and its stored bind position
        // picks the group.
        TourGroupViewHolder mHolder = (TourGroupViewHolder) view.getTag();
        TourGroup tourGroup = groups.get(mHolder.position);
        Log.d("id", tourGroup.getGroupName() + "");
        setSelectedPosition(mHolder.position);

        if (view.getId() == R.id.layMain) {
            showGroupDialog();
        }
    }

    @Override
    public TourGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_group, parent, false);
        TourGroupViewHolder holder = new TourGroupViewHolder(view);
        // One adapter instance listens to every row; onClick tells the rows apart through the
        // view's tag.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(TourGroupViewHolder holder, final int position) {

        TextView groupId = holder.groupId;
        TextView name = holder.name;
        TextView noOfTeams = holder.noOfTeams;
        LinearLayout layMain = holder.layMain;

        final TourGroup group = groups.get(position);
        name.setText(group.getGroupName());

        // noOfTeams is a string; when it is null or empty the text is cleared, so a recycled row
        // does not keep another group's count.
        if (!TextUtils.isEmpty(group.getNoOfTeams()))
            noOfTeams.setText("No of Teams : " + group.getNoOfTeams());
        else
            noOfTeams.setText("");

        // isSelected 1 highlights the name in the primary colour, and any other value uses the
        // plain colours. Both branches set both colours so recycled rows are reset.
        if (group.getIsSelected() == 1) {
            name.setTextColor(Color.WHITE);
            name.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            name.setTextColor(context.getResources().getColor(R.color.textColor));
            name.setBackgroundColor(Color.WHITE);
        }

        // Type 0 rows hide the badge. Other rows show the first character of the name, so "A
        // Group" shows "A"; this needs a non-empty name.
        if (group.getType() == 0) {
            groupId.setVisibility(View.GONE);
        } else {
            groupId.setVisibility(View.VISIBLE);
            groupId.setText(group.getGroupName().substring(0, 1));
        }

        // Saved in the holder so onClick can find the group without asking the RecyclerView for
        // the position.
        holder.position = position;
        layMain.setTag(holder);
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * The view holder for a group row.
     */
    public static class TourGroupViewHolder extends RecyclerView.ViewHolder {
        TextView groupId;
        TextView name;
        TextView noOfTeams;
        LinearLayout layMain;
        int position;

        public TourGroupViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtGroupName);
            groupId = itemView.findViewById(R.id.txtGroupId);
            noOfTeams = itemView.findViewById(R.id.txtNoOfTeams);
            layMain = itemView.findViewById(R.id.layMain);
        }
    }

    /**
     * Removes the group and animates the removal. The range change rebinds the rows after it,
     * which refreshes the positions stored in their holders.
     */
    public void removeItem(int position) {
        groups.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, groups.size());
    }

    private void showGroupDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = View.inflate(context, R.layout.dialog_group, null);
        mBottomSheetDialog.setContentView(sheetView);
        // Not cancelable, so only Save (after a valid name) or Close dismisses the sheet.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.show();

        final TourGroup group = groups.get(getSelectedPosition());
        final List<ViewTeam> finalViewTeams = new ArrayList<>();
        // The host fragment must be a TourGroupFragment, or this cast fails.
        List<ViewTeam> viewTeams = ((TourGroupFragment) fragment).getTeams();
        EditText txtName = sheetView.findViewById(R.id.txtName);
        RecyclerView lstTeams = sheetView.findViewById(R.id.lstTeams);
        Button btnSave = sheetView.findViewById(R.id.btnSave);
        Button btnClose = sheetView.findViewById(R.id.btnClose);

        lstTeams.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lstTeams.setHasFixedSize(true);


        // teams already in this group or not yet assigned to any group
        for (ViewTeam team : viewTeams) {
            // TextUtils.equals treats two nulls as equal, so for a group with no id, teams whose
            // group id is null also match the first test.
            if (TextUtils.equals(group.getGroupId(), team.getGroupId()) || team.getIsSelected() == 0) {
                finalViewTeams.add(team);
            }
        }


        txtName.setText(group.getGroupName());
        final GroupTeamAdapter mAdapter = new GroupTeamAdapter(finalViewTeams, context);
        // Non-owners still see the group's teams but cannot rename or save.
        if (!isOwner) {
            btnSave.setVisibility(View.GONE);
            txtName.setEnabled(false);
            mAdapter.setOwner(false);
        }
        // The team adapter starts with the group's current name and id, before any typing.
        mAdapter.setGroupName(group.getGroupName());
        mAdapter.setGroupId(group.getGroupId());
        lstTeams.setAdapter(mAdapter);

        // The team adapter needs a name before it lets a team be ticked, and tags the teams
        // ticked from then on with the current text.
        txtName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                mAdapter.setGroupId(group.getGroupId());
                mAdapter.setGroupName(txtName.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name marks the field with an error and keeps the sheet open; nothing is
                // sent.
                if (TextUtils.isEmpty(txtName.getText().toString())) {
                    txtName.setError("Enter Group Name");
                    txtName.requestFocus();
                } else {
                    // Every ticked team of the sheet is sent (the sheet holds only this group's
                    // teams and free ones), so a renamed group keeps the teams it had.
                    teamsSelected = new ArrayList<>();
                    for (ViewTeam team : finalViewTeams) {
                        if (team.getIsSelected() == 1) {
                            teamsSelected.add(String.valueOf(team.getTeamId()));
                        }
                    }

                    // Stored before submit because submitSuccessListener reads groupName, not the
                    // text field.
                    groupName = txtName.getText().toString();
                    // The sheet closes right away; progress and errors are then shown by submit's
                    // dialog and the listeners.
                    submit(txtName.getText().toString());
                    mBottomSheetDialog.dismiss();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Posts the group name as a form map with tournament_id and groupname. A group with no id goes
     * to the create endpoint; otherwise its id is appended to the edit endpoint's path.
     */
    private void submit(String gName) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Updating...");
        dialog.setCancelable(false);
        // Not cancelable, so it stays until a listener dismisses it.
        dialog.show();

        // The group is read at the position selected when Save was pressed.
        TourGroup tourGroup = groups.get(getSelectedPosition());
        String url = null;
        if (TextUtils.isEmpty(tourGroup.getGroupId()))
            url = "https://api.example/clients/turf/public/api/creategroups";
        else
            url = "https://api.example/clients/turf/public/api/editgroups/" + tourGroup.getGroupId();

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        Map<String, String> map = new HashMap<>();
        map.put("tournament_id", getTourId());
        map.put("groupname", gName);

        // The same Accept and bearer-token headers are built again in saveTeams.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(context));

        GSONjsonRequest mRequest = new GSONjsonRequest<>(Request.Method.POST, url, map, Result.class, headers,
                submitSuccessListener(), submitErrorListener());

        queue.add(mRequest);
    }

    /**
     * A non-null saveSuccess counts as success: the list is updated and saveTeams is started. The
     * early return leaves the dialog up until the team request ends. A rejection shows its message
     * and dismisses the dialog, and a null response only dismisses it.
     */
    private Response.Listener<Result> submitSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if (response != null) {
                    if (response.getSaveSuccess() != null) {
                        TourGroup tourGroup = groups.get(getSelectedPosition());
                        TourGroup group;

                        // Saving from a type 0 row appends a new type 1 group at the end and
                        // leaves the type 0 row in place. Any other row's group is updated in
                        // place, so set puts back the same object.
                        if (tourGroup.getType() == 0) {
                            group = new TourGroup();
                            group.setType(1);
                        } else
                            group = tourGroup;

                        // The server's id replaces any previous one, so a newly created group gets
                        // its id here.
                        group.setGroupId(String.valueOf(response.getId()));
                        group.setGroupName(groupName);
                        // For example, three ticked teams give "3".
                        group.setNoOfTeams(String.valueOf(teamsSelected.size()));

                        if (tourGroup.getType() == 0)
                            groups.add(group);
                        else
                            groups.set(getSelectedPosition(), group);

                        notifyDataSetChanged();
                        // The teams are saved under the id the server returned, which is the only
                        // id a new group has.
                        saveTeams(String.valueOf(response.getId()));
                        return;
                    } else {
                        Utils.showMessage(context, response.getRejected());
                    }
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        };
    }

    /**
     * Dismisses the dialog and shows the text from Utils.checkVolleyError when it is non-empty,
     * otherwise the error's own string.
     */
    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (dialog != null)
                    dialog.dismiss();

                if (!TextUtils.isEmpty(Utils.checkVolleyError(e)))
                    Utils.showMessage(context, Utils.checkVolleyError(e));
                else
                    Utils.showMessage(context, e.toString());
            }
        };
    }

    /**
     * Sends one GroupTeam per ticked id, each carrying the group and tournament ids, wrapped in a
     * Groups object and posted to the update endpoint for this group. With no ticked teams the
     * list sent is empty.
     */
    private void saveTeams(String id) {
        String url = "https://api.example/clients/turf/public/api/updategroup/" + id;

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        List<GroupTeam> teams = new ArrayList<>();
        for (String tId : teamsSelected) {
            GroupTeam team = new GroupTeam();
            team.setGroupId(id);
            team.setTournamentId(tourId);
            team.setTeamId(tId);
            teams.add(team);
        }
        Groups group = new Groups();
        group.setSelectedTeam(teams);

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(context));

        GSONjsonRequest mRequest = new GSONjsonRequest<>(Request.Method.POST, url, group, Result.class, headers,
                successListener(), errorListener());

        queue.add(mRequest);
    }

    private Response.Listener<Result> successListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                // Dismissed first, so the dialog closes whatever the outcome, ending the chain
                // that submit started.
                if (dialog != null)
                    dialog.dismiss();

                if (response != null) {
                    // On success the fragment reloads through getTourGroups, so it must be a
                    // TourGroupFragment.
                    if (response.getSaveSuccess() != null) {
                        ((TourGroupFragment) getFragment()).getTourGroups();
                    } else {
                        Utils.showMessage(context, response.getRejected());
                    }
                }
            }
        };
    }

    /**
     * Handles a failed team request the same way submitErrorListener handles a failed group
     * request.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                if (dialog != null)
                    dialog.dismiss();

                if (!TextUtils.isEmpty(Utils.checkVolleyError(e)))
                    Utils.showMessage(context, Utils.checkVolleyError(e));
                else
                    Utils.showMessage(context, e.toString());
            }
        };
    }

}
