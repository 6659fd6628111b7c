/*
 * Shows a team's players in a RecyclerView, opening a player's profile on tap and letting the team
 * owner remove a player on long press after a confirmation. Each bound row stores its holder as
 * the tag of its main layout, so the shared click handlers can recover the row index and record it
 * in selectedPosition. A confirmed removal shows a progress dialog and sends an authorised GET
 * request through the shared Volley queue. The success listener dismisses the dialog and removes
 * the row at the recorded index, while the error listener dismisses it and shows a message. teamId
 * and ownerId are read from fields that start at 0 until their setters are called.
 */
package com.lanvivan.cricketscorer.Adapter.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Activities.ViewProfileActivity;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTeamAdapter extends RecyclerView.Adapter<ViewTeamAdapter.TeamViewHolder>
        implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Index of the row most recently tapped or long-pressed. removePlayer and the success listener
     * both read it later to pick the player to delete.
     */
    private int selectedPosition;

    public List<SearchPlayer> searchPlayers;
    public Context context;
    /**
     * teamId becomes the first path segment of the removal URL. ownerId is compared with the
     * logged-in user to decide whether long press may remove anyone.
     */
    long teamId,ownerId;
    /**
     * Created anew for each removal request and dismissed by whichever listener runs.
     */
    ProgressDialog dialog;

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public List<SearchPlayer> getSearchPlayers() {
        return searchPlayers;
    }

    public void setSearchPlayers(List<SearchPlayer> searchPlayers) {
        this.searchPlayers = searchPlayers;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onClick(View view) {
        // The tag is the holder stored in onBindViewHolder, so its position field is the row's
        // index at the last bind.
        TeamViewHolder viewHolder = (TeamViewHolder) view.getTag();
        SearchPlayer searchPlayer = searchPlayers.get(viewHolder.position);
        Log.d("id", searchPlayer.getId()+" Player Id");
        selectedPosition = viewHolder.position;
        switch (view.getId()) {
            case R.id.layMain:
                // Rows without player details have no user id, so nothing opens. Otherwise only
                // the first details entry supplies the USER_ID extra.
                if (searchPlayer.getPlayerDetails() == null)
                    break;
                context.startActivity(new Intent(context, ViewProfileActivity.class)
                        .putExtra("USER_ID",String.valueOf(searchPlayer.getPlayerDetails().get(0).getUserId())));
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        TeamViewHolder viewHolder = (TeamViewHolder) view.getTag();
        SearchPlayer searchPlayer = searchPlayers.get(viewHolder.position);
        Log.d("id", searchPlayer.getId()+" Player Id");
        selectedPosition = viewHolder.position;
        switch (view.getId()) {
            case R.id.layMain:
                // Removal is offered only when the logged-in user id equals ownerId and the row
                // has details. For example, a user id of 42 fails the check while ownerId is still
                // 0.
                if(PreferenceUtils.getUserId(context) != ownerId || searchPlayer.getPlayerDetails() == null)
                    break;
                // The dialog cannot be dismissed by tapping outside it. Only Remove starts the
                // request; Cancel just closes the dialog.
                AlertDialog.Builder confirmation = new AlertDialog.Builder(context);
                confirmation.setMessage("Are you sure to remove ?");
                confirmation.setCancelable(false);
                confirmation.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removePlayer();

                    }
                });
                confirmation.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                confirmation.create().show();
                break;
        }
        // Returning true consumes the long press for every row, so no plain click follows it.
        return true;
    }

    /**
     * The list is kept by reference, so removeItem also shrinks the caller's list.
     */
    public ViewTeamAdapter(List<SearchPlayer> searchPlayers, Activity context) {
        this.searchPlayers = searchPlayers;
        this.context = context;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lst_team, parent, false);
        TeamViewHolder holder = new TeamViewHolder(v);
        // One adapter instance listens for all rows, and the row is told apart later through the
        // view tag.
        holder.layMain.setOnClickListener(this);
        holder.layMain.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
            TextView name = holder.name;
            TextView content_1 = holder.venue;
            TextView content_2 = holder.owner;
            TextView txtTeamId = holder.teamId;
            ImageView imgUser = holder.imgUser;
            LinearLayout layMain = holder.layMain;

            SearchPlayer searchPlayer = searchPlayers.get(position);
        // Only the first details entry supplies role, location and photo. The else branch clears
        // both texts and passes a null image path, so a recycled row does not keep the previous
        // player's role and location.
        if (searchPlayer.getPlayerDetails() != null) {
            SearchPlayer details = searchPlayer.getPlayerDetails().get(0);
            name.setText(searchPlayer.getName());
            content_1.setText("Role : " + details.getAbout());
            // Location is shown as "city, zone, country".
            content_2.setText(details.getCity() + ", " + details.getZone() + ", " + details.getCountry());
            Utils.loadImage(context, imgUser, "http://scorer.example/public/" + details.getImgUrl());
        } else {
            name.setText(searchPlayer.getName());
            content_1.setText("");
            content_2.setText("");
            Utils.loadImage(context, imgUser, null);
        }
            // The team-id view is hidden for every row, and the image is made visible in both
            // branches.
            txtTeamId.setVisibility(View.GONE);
            imgUser.setVisibility(View.VISIBLE);
            // Both click handlers depend on this position and tag to find the player behind a row.
            holder.position = position;
            layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return searchPlayers.size();
    }

    /**
     * Removes the entry from the backing list, then rebinds rows from that index onward so their
     * stored positions shift down. For example, removing index 2 of 5 makes the old index 3 bind
     * as 2.
     */
    public void removeItem(int position) {
        searchPlayers.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, searchPlayers.size());
    }

    /**
     * Caches the row's views. position is rewritten on every bind and read by the click handlers.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {
        TextView  name, venue, owner,teamId;
        ImageView imgUser;
        LinearLayout layMain;
        int position;

        public TeamViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txtTitle);
            venue = v.findViewById(R.id.txtContent_1);
            owner = v.findViewById(R.id.txtContent_2);
            imgUser = v.findViewById(R.id.imgUser);
            teamId = v.findViewById(R.id.txtTeamId);
            layMain = v.findViewById(R.id.layMain);
        }
    }


    /**
     * Asks the server to drop the player at selectedPosition from teamId. The path ends in team
     * id, then the player's user id; for team 7 and user 15 it ends "/7/15". The call is
     * asynchronous, and the row is removed only when the success listener runs.
     */
    private void removePlayer() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        SearchPlayer searchPlayer = getSearchPlayers().get(getSelectedPosition());
        String server = "https://scorer.example/public/api/removeplayer/";
         server = server + teamId + "/" + searchPlayer.getPlayerDetails().get(0).getUserId();
        Log.d("url", "server" + server);

        // The request is sent through the app-wide Volley queue, and the Result body is parsed by
        // GSONDateRequest.
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        GSONDateRequest<Result> myReq = new GSONDateRequest<Result>(Request.Method.GET,
                server,
                Result.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener());
        /*Adding header values*/
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The bearer token stored in preferences authorises the call.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(context));
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    /**
     * The server reports the outcome in the body. A non-null saveSuccess message means the player
     * was removed, so that message is shown and the row at selectedPosition is dropped. Otherwise
     * the failed message is shown. A null result only dismisses the dialog.
     */
    private Response.Listener<Result> myReqSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (dialog != null)
                    dialog.dismiss();
                if (result != null) {
                    if (result.getSaveSuccess() != null) {
                        Utils.showMessage(context, result.getSaveSuccess());
                        removeItem(getSelectedPosition());
                    } else {
                        Utils.showMessage(context, result.getFailed());
                    }
                }

            }
        };
    }
    /*
     * Here we are creating error response
     * Creating a error response listener
     * which will give us the error listener with details.
     * */
    private Response.ErrorListener createMyReqErrorListener() {
        // Prefers the text from Utils.checkVolleyError when it is not empty. Otherwise it reads
        // the response body as JSON and shows its "message" field. If the body is not JSON or
        // lacks that field, it shows the exception text instead. With no response body, only the
        // dialog is dismissed.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null)
                    dialog.dismiss();
                //Showing the error message in toast
                if(!TextUtils.isEmpty(Utils.checkVolleyError(error))){
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                }
                else {
                    try {
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String json = new String(response.data);
                            JSONObject obj = new JSONObject(json);
                            Utils.showMessage(context, obj.getString("message"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showMessage(context, e.getMessage());
                    }
                }
            }
        };
    }
}
