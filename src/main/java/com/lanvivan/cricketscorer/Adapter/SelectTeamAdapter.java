/*
 * Lists ViewTeam rows for the SearchTeam screen and, when the user taps a row, asks the server
 * whether that team is free on the match date before accepting it. onBindViewHolder writes each
 * row's index into its holder and tags the row with it. onClick stores that index as
 * selectedPosition, and checkAvailability and its success listener both read the team back through
 * it. An authorized GET goes through the shared Volley queue while a progress dialog that cannot
 * be cancelled blocks the screen. A positive answer puts the team in TempClass.viewTeam and
 * finishes SearchTeam, and filtering matches team names against SearchTeam.getTeamList.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Matches.CreateMatchActivity;
import com.lanvivan.cricketscorer.SubActivity.SearchTeam;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.TempClass;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTeamAdapter extends RecyclerView.Adapter<SelectTeamAdapter.SearchViewHolder> implements View.OnClickListener, Filterable {
    /**
     * The teams on screen; it starts as the constructor's list and each filter result replaces it.
     */
    public ArrayList<ViewTeam> viewTeams;
    public Context context;
    public Context matchActivity;
    private int selectedPosition;
    FrameFilter filter;
    /**
     * Shared by checkAvailability, which creates and shows it, and by both listeners, which
     * dismiss it; each check makes a new dialog.
     */
    ProgressDialog dialog;
    /**
     * Supplies the date segment of the availability request; it is set through setMatchDate.
     */
    private String matchDate = "";

    public SelectTeamAdapter(ArrayList<ViewTeam> viewTeams, Activity context) {
        this.viewTeams = viewTeams;
        this.context = context;
    }
    public SelectTeamAdapter(ArrayList<ViewTeam> viewTeams, Activity context, CreateMatchActivity matchActivity) {
        this.viewTeams = viewTeams;
        this.context = context;
        this.matchActivity = matchActivity;
    }

    public List<ViewTeam> viewTeams() {
        return viewTeams;
    }

    public void setViewTeams(ArrayList<ViewTeam> viewTeams) {
        this.viewTeams = viewTeams;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View v) {
        // The holder comes from the tag set in onBindViewHolder; its position is the row index at
        // the last bind.
        SearchViewHolder viewHolder = (SearchViewHolder) v.getTag();
        ViewTeam team = viewTeams.get(viewHolder.position);
        Log.d("id", team.getTeamId()+" Team Code");
        // Stored before the request so that checkAvailability and the later success callback look
        // up the same index.
        setSelectedPosition(viewHolder.position);

        int btnId = v.getId();
        SearchTeam activity = ((SearchTeam) context);
        switch (btnId) {
            // Only a row tap starts the check; btnSelect has this listener too, but its id has no
            // case, so its taps only record the position.
            case R.id.layMain:
                checkAvailability();
                break;
        }
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new FrameFilter();
        return filter;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_select_team, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(v);
        viewHolder.layMain.setOnClickListener(this);
        viewHolder.btnSelect.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final TextView name = holder.name;
        final TextView details = holder.teamId;
        final ImageView img = holder.img;
        final ImageButton btnView = holder.btnSelect;
        final LinearLayout layMain = holder.layMain;
        ViewTeam team = viewTeams.get(position);

        {
            // Status 0 shows the select icon and status 1 the engaged icon; any other value leaves
            // the button's image unchanged.
            if (team.getStatus() == 0)
                btnView.setImageResource(R.drawable.ic_select);
            else if (team.getStatus() == 1)
                btnView.setImageResource(R.drawable.ic_engaged);
        }

        name.setText(team.getTeamName());
        // A team without an image shows a text badge in place of the picture. Visibility is set in
        // both branches because a recycled row may come from the other branch.
        if (TextUtils.isEmpty(team.getImage())) {
            details.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            // Shows the first two characters of the name, or the whole name if it has fewer than
            // two; for example, "Tigers" gives "Ti" and "X" gives "X".
            details.setText(team.getTeamName().length() > 1 ? team.getTeamName().substring(0, 2) : team.getTeamName());
        } else {
            details.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            Utils.loadImage(context, img, "http://cricket-api.example/public/"+team.getImage());
        }

        // Refreshed on each bind because holders are recycled across rows.
        holder.position = position;
        layMain.setTag(holder);
        btnView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return viewTeams.size();
    }

    public void removeItem(int position) {
        viewTeams.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so that their stored positions match their new
        // indexes.
        notifyItemRangeChanged(position, viewTeams.size());
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView teamId;
        ImageView img;
        ImageButton btnSelect;
        LinearLayout layMain;
        int position;

        public SearchViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtName);
            teamId = v.findViewById(R.id.txtTeamId);
            img = v.findViewById(R.id.img);
            btnSelect = v.findViewById(R.id.btnSelect);
            layMain = v.findViewById(R.id.layMain);
        }
    }

    private class FrameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread; context must be a SearchTeam, and getTeamList is
            // the full list the query is matched against.
            SearchTeam activity = ((SearchTeam) context);
            FilterResults filterResults = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ViewTeam> filterList = new ArrayList<ViewTeam>();
                Log.i("key", constraint.toString());
                for (ViewTeam obj : activity.getTeamList()) {
                    // Case-insensitive substring match on the team name only.
                    if (obj.getTeamName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(obj);
                        Log.i("name", obj.getTeamName());
                    }
                }

                Log.i("size", String.valueOf(filterList.size()));
                filterResults.count = filterList.size();
                filterResults.values = filterList;

            } else {

                filterResults.count = activity.getTeamList().size();
                // A null or empty query restores all teams as a shallow copy, so removeItem after
                // a reset does not shrink the activity's list.
                filterResults.values = activity.getTeamList().clone();

            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults result) {
            Log.i("RESULT", "PUBLISHED");
            // Runs on the main thread; swaps the list reference and redraws every row.
            viewTeams = (ArrayList<ViewTeam>) result.values;
            notifyDataSetChanged();

        }
    }

    private void checkAvailability() {
        // Cannot be cancelled, so the user cannot tap another row and change selectedPosition
        // while the request is running.
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Checking Availability...");
        dialog.show();

        ViewTeam viewTeam = viewTeams.get(getSelectedPosition());
        // Appends the match date and then the team id as the last two path segments.
        String url = "https://cricket-api.example/public/api/seeavail/"+getMatchDate()+"/"+String.valueOf(viewTeam.getTeamId());

        Log.d("url", "server" + url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<>(Request.Method.GET,
                url,
                Result.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        // The access token stored by PreferenceUtils is sent as a bearer token to authorize the
        // call.
        headers.put("Authorization", "Bearer "+ PreferenceUtils.getAccessToken(context));
        myReq.setHeaders(headers);

        // Added to the queue to run asynchronously; Volley delivers the reply to the listeners
        // below on the main thread.
        queue.add(myReq);
    }

    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                // Dismissed first, so every successful reply frees the screen, including a null
                // one.
                if (dialog != null)
                    dialog.dismiss();
                if (response != null) {
                    // A non-null save-success field counts as available. The team is then handed
                    // over through the static TempClass.viewTeam and SearchTeam is finished, while
                    // any other non-null body shows "Engaged.".
                    if (response.getSaveSuccess() != null) {
                        ViewTeam viewTeam = viewTeams.get(getSelectedPosition());
                        SearchTeam activity = ((SearchTeam) context);
                        TempClass.viewTeam = viewTeam;
                        activity.finish();
                    } else {
                        Utils.showMessage(context, "Engaged.");
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();

                // A message from Utils.checkVolleyError takes priority; the response body is
                // parsed for a "message" key only when that message is empty.
                String errMsg = Utils.checkVolleyError(error);
                if (!TextUtils.isEmpty(errMsg)) {
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                } else {
                    try {
                        NetworkResponse errorRes = error.networkResponse;
                        // With no response or no body, nothing is shown beyond closing the dialog.
                        if (errorRes != null && errorRes.data != null) {
                            String jsonError = new String(errorRes.data);
                            JSONObject obj = new JSONObject(jsonError);
                            Utils.showMessage(context, obj.getString("message"));
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or one without a "message" key, gets a general message.
                        e.printStackTrace();
                        Utils.showMessage(context, "Unexpected reply from the server.");
                    }
                }

            }
        };
    }
}
