/*
 * Shows the user's Firebase notifications in a RecyclerView list and handles the Accept and Reject
 * buttons on each row. Binding stores the row index in the view holder and tags the buttons with
 * that holder, so onClick can recover the tapped notification and record it as the selected
 * position. Reject writes the notification back under the current user's node in the Notification
 * path with isAccepted set to -1. Accept starts one of three Volley calls chosen by notification
 * type, and each success listener reads the selected position again, deletes the Firebase entry
 * and removes the row. Accepting a team invite also writes an INFORMATION notice to the inviting
 * owner, and accepting a match invite loads both teams' players and writes one INFORMATION notice
 * per player.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lanvivan.cricketscorer.FBModel.FBNotification;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.SearchPlayer;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Team.ViewTeamActivity;
import com.lanvivan.cricketscorer.gson.GSONDateRequest;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the Accept and Reject buttons, so one adapter instance holds
 * the click state that the later network callbacks read.
 */
public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public List<FBNotification> getNotificationList() {
        return notifications;
    }

    public void setNotificationList(List<FBNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * Held by reference, not copied: removeItem removes entries from the same list object the
     * caller passed in.
     */
    public List<FBNotification> notifications;
    public Context context;
    /**
     * Set only by the three-argument constructor; the click handler, every success listener and
     * updateAccepted call methods on it.
     */
    FirebaseDatabase db;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Index into notifications of the row last clicked. The network listeners read it when their
     * response arrives rather than keeping the notification itself, so it has to still name the
     * same row at that moment.
     */
    private int selectedPosition;
    /**
     * Kept in a field because the player-list listener runs later and builds each message from
     * this invite's match date and team names.
     */
    FBNotification matchNotification;
    /**
     * Reassigned to the Notification root by each Firebase write; myReqSuccessListener pushes keys
     * through it without setting it, so it uses the reference the match path left there.
     */
    DatabaseReference dbReference;
    private RecyclerView.ViewHolder holder;
    private int listPosition;
    /**
     * The blocking progress dialog shown by each accept request; every listener dismisses it if it
     * is non-null.
     */
    private ProgressDialog dialog;


    @Override
    public void onClick(View view) {

        // The tag is the holder set in initTeamNotify, and holder.position is the index at bind
        // time, not a live adapter position.
        NotifyViewHolder holder = (NotifyViewHolder) view.getTag();
        FBNotification notification = notifications.get(holder.position);

        Log.d("id", notification.getKey()+" Key");
        setSelectedPosition(holder.position);

        // Reconnects the Firebase client before any write made in this handler.
        db.goOnline();
        Log.d("CLICKED",view.toString());
        int viewId = view.getId();
        switch (viewId) {
            case R.id.layMain:
                if(TextUtils.equals(notification.getType(), "INFORMATION")){
                }
                break;
            // Marks the notification rejected (-1) and overwrites its node at
            // Notification/<current user id>/<key>, then drops the row locally without waiting for
            // the write to finish.
            case R.id.btnReject:

                dbReference = db.getReference("Notification");
                notification.setIsAccepted(-1);
                dbReference.child(String.valueOf(PreferenceUtils.getUserId(context))).child(notification.getKey()).setValue(notification);
                removeItem(selectedPosition);

                break;
            // Each branch starts a network call whose callback reads the selected position again;
            // types other than these three do nothing on Accept.
            case R.id.btnAccept:

                if(TextUtils.equals(notification.getType(), "TEAM_INVITE")){

                    addPlayerToTeam();

                }else if(TextUtils.equals(notification.getType(), "MATCH_INVITE")){

                    // Stored before the request so the per-player notices, built once the player
                    // lists load, can read the match details.
                    matchNotification = notification;
                    acceptMatch();

                }else if(TextUtils.equals(notification.getType(), "TOUR_INVITE")){

                    acceptTournamet();

                }


                break;

        }
    }

    public NotifyAdapter(List<FBNotification> notifications, Activity context) {
        this.notifications = notifications;
        this.context = context;
    }

    /**
     * Supplies the Firebase instance that every accept and reject path writes through.
     */
    public NotifyAdapter(List<FBNotification> notifications, Activity context, FirebaseDatabase db){
        this.db =db;
        this.notifications = notifications;
        this.context = context;
    }

    /**
     * Both view types inflate the same row layout, but only type 0 wires Accept and Reject to this
     * adapter; getItemViewType always returns 0, and any other type throws.
     */
    @Override
    public NotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 0:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lst_notify, parent, false);
                NotifyViewHolder holder = new NotifyViewHolder(view1);
                holder.btnReject.setOnClickListener(this);
                holder.btnAccept.setOnClickListener(this);

                return holder;
            case 1:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.lst_notify, parent, false);
                return new NotifyViewHolder(view);
        }

        throw new RuntimeException("The type has to be ONE or TWO");
    }

    /**
     * Only type 0 rows are bound; a type 1 holder would keep whatever its layout already shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                NotifyAdapter.NotifyViewHolder item = (NotifyViewHolder) holder;
                initTeamNotify(item, position);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return this.notifications.size();
    }

    // Every notification type currently shares the same view type
    @Override
    public int getItemViewType(int position){
        // A null type makes this string switch throw NullPointerException, so every notification
        // needs a type.
        String notifyType = notifications.get(position).getType();
        int viewType = 0;
        switch (notifyType){
            case "TEAM_INVITE":
                viewType =  0;
                break;
            case "INFORMATION":
                viewType =  0;
                break;
            default:
                viewType =  0;
                break;
        }
        return viewType;
    }

    public void removeItem(int position) {
        notifications.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rebinds rows from position onward so each holder's stored position and tags shift down.
        // Example: removing index 2 of five items leaves four, and the rows that were at 3 and 4
        // rebind as 2 and 3.
        notifyItemRangeChanged(position, notifications.size());
    }


    /**
     * Fills a row from the notification at position and records that index in the holder. The
     * holder goes into the tags of btnReject, btnAccept and layMain, which is how onClick finds
     * the notification.
     */
    private void initTeamNotify(NotifyViewHolder item, int position) {
        TextView txtDateTime = item.dateTime;
        TextView txtTitle = item.title;
        TextView txtMessage = item.message;
        LinearLayout layMain = item.layMain;
        LinearLayout layBackground = item.layBackground;
        LinearLayout layAction = item.layAction;
        Button btnReject = item.btnReject;
        Button btnAccept = item.btnAccept;

        FBNotification notification = this.notifications.get(position);
        txtDateTime.setText(notification.getDateTime());
        Log.d("ITEM",notification.getTeamName());

        // INFORMATION rows hide the buttons; RecyclerItemTouchHelper checks this same visibility
        // and allows swiping only when the buttons are hidden.
        if(TextUtils.equals(notification.getType(), "INFORMATION")){
            layAction.setVisibility(View.GONE);
        }else{
            layAction.setVisibility(View.VISIBLE);

        }

        if(TextUtils.equals("TEAM_INVITE", notification.getType())){
            // INFORMATION rows use the playerName field as their title, which updateAccepted and
            // the match listener fill with a heading such as "Match Invite Accepted" or
            // "Hi,<name>".
            txtTitle.setText("JOIN TEAM - "+notification.getTeamName());
        }else if(TextUtils.equals("TOUR_INVITE", notification.getType())){
            txtTitle.setText("JOIN TOURNAMENT");
        }else if(TextUtils.equals("MATCH_INVITE", notification.getType())){
            txtTitle.setText("MATCH INVITE");
        }else if(TextUtils.equals("INFORMATION", notification.getType())){
            txtTitle.setText(notification.getPlayerName());
        }
        txtMessage.setText(notification.getMessage());

        // Written on every bind because holders are recycled across positions, and onClick trusts
        // this value.
        item.position = position;

        btnReject.setTag(item);
        layMain.setTag(item);

        btnAccept.setTag(item);



    }

    /**
     * POSTs the invited player's id to the endpoint for the notification's team, with the saved
     * access token as a bearer header; submitSuccessListener and submitErrorListener handle the
     * result.
     */
    private void addPlayerToTeam() {

        // Not cancelable, so the screen stays blocked until one of the listeners dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // Relies on onClick having set the selected position just before this call.
        FBNotification notification = notifications.get(getSelectedPosition());
        String url = "https://turf-api.example/clients/turf/public/api/py/"+notification.getTeamId();
        Log.d("URL", url);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        Map headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer "+PreferenceUtils.getAccessToken(context));

        Map params = new HashMap();
        params.put("players_id", notification.getPlayerId());

        GSONjsonRequest jsonObjectRequest = new GSONjsonRequest<Result>(
                Request.Method.POST,
                url,
                params,
                Result.class,
                headers,
                submitSuccessListener(),
                submitErrorListener());

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The outcome depends on which Result field is non-null. saveSuccess removes the invite from
     * Firebase and the list, then notifies the owner and opens the team screen. failed shows a
     * message and also removes the invite. Otherwise the rejected text is shown and the invite
     * stays.
     */
    private Response.Listener submitSuccessListener() {
        return new Response.Listener<Result>(){
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (response != null) {

                    if (response.getSaveSuccess() != null) {

                        // The notification has to be read before removeItem, because removal
                        // shifts later rows down and the same index then names a different item.
                        FBNotification notification = notifications.get(getSelectedPosition());
                        db.goOnline();
                        dbReference = db.getReference("Notification");
                        dbReference.child(String.valueOf(PreferenceUtils.getUserId(context))).child(notification.getKey()).removeValue();
                        removeItem(getSelectedPosition());
                        updateAccepted(notification);

                    }else if(response.getFailed() != null) {

                        Utils.showMessage(context, "Your already on Team"+response.getFailed());

                        FBNotification notification = notifications.get(getSelectedPosition());
                        db.goOnline();
                        dbReference = db.getReference("Notification");
                        dbReference.child(String.valueOf(PreferenceUtils.getUserId(context))).child(notification.getKey()).removeValue();
                        removeItem(getSelectedPosition());

                    } else {
                        Utils.showMessage(context, response.getRejected());
                        return;
                    }

                }
            }
        };
    }

    /**
     * Shows the text from Utils.checkVolleyError when it is non-empty, otherwise the raw error
     * text; the invite stays in the list so it can be tried again.
     */
    private Response.ErrorListener submitErrorListener() {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.d("ERROR",error.toString());
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                    return;
                }
                Utils.showMessage(context, error.toString());
            }
        };
    }

    /**
     * position is the bind-time index written by initTeamNotify. layMain is the foreground that
     * the swipe helper moves, and layAction is the button row whose visibility decides whether
     * swiping is allowed.
     */
    public static class NotifyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView message;
        TextView dateTime;
        int position;
        LinearLayout layMain;
        LinearLayout layBackground;
        LinearLayout layAction;
        Button btnAccept;
        Button btnReject;

        public NotifyViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtTitle);
            message = v.findViewById(R.id.txtMessage);
            dateTime = v.findViewById(R.id.txtDateTime);
            layMain = v.findViewById(R.id.layMain);
            layBackground = v.findViewById(R.id.layBackground);
            layAction = v.findViewById(R.id.layAction);
            btnAccept = v.findViewById(R.id.btnAccept);
            btnReject = v.findViewById(R.id.btnReject);
        }
    }

    /**
     * Builds an INFORMATION notice for the invite's owner, copying team, player and owner fields
     * with both flags at 0, and writes it under a fresh key at Notification/<ownerId>. For a team
     * invite it then opens ViewTeamActivity with the team id as a long extra.
     */
    private void updateAccepted(FBNotification notification){

        db.goOnline();
        dbReference = db.getReference("Notification");
        FBNotification accepted = new FBNotification();
        accepted.setTeamId(notification.getTeamId());
        accepted.setTeamName(notification.getTeamName());
        accepted.setPlayerId(notification.getPlayerId());
        accepted.setPlayerName(notification.getPlayerName());
        accepted.setOwnerId(notification.getOwnerId());
        accepted.setOwnerName(notification.getOwnerName());
        accepted.setIsAccepted(0);
        accepted.setIsReceived(0);

        // Only the match branch overrides playerName, which the list shows as the title of
        // INFORMATION rows.
        if(TextUtils.equals(notification.getType(), "MATCH_INVITE")){
            accepted.setPlayerName("Match Invite Accepted");
            accepted.setMessage(notification.getTeamName()+" ("+PreferenceUtils.getUsername(context)+") accepted your invitation to play a match with your team.");
        }else if(TextUtils.equals(notification.getType(), "TEAM_INVITE")){
            accepted.setMessage(notification.getPlayerName()+" accepted your invitation and joined your team '"+notification.getTeamName()+"'");
        }
        accepted.setType("INFORMATION");
        // push() makes a unique key on the client without writing anything; the setValue below
        // stores the notice under that key.
        String key = dbReference.push().getKey();
        Log.d("NOTIFICATION_ID",key);
        Log.d("OWNER_ID",String.valueOf(notification.getOwnerId()));
        dbReference.child(String.valueOf(notification.getOwnerId())).child(key).setValue(accepted);

        if(TextUtils.equals(notification.getType(), "TEAM_INVITE")){
            context.startActivity(new Intent(context, ViewTeamActivity.class).putExtra("KEY",Long.valueOf(notification.getTeamId())));
        }
    }



    /**
     * GETs the okay endpoint for the invite's team id with bearer auth and no body;
     * matchSuccessListener handles the reply.
     */
    private void acceptMatch() {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();


        String url = "https://turf-api.example/clients/turf/public/api/okay/" + notifications.get(getSelectedPosition()).getTeamId();
        Log.d("URL", url);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        Map headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer "+PreferenceUtils.getAccessToken(context));

        GSONjsonRequest jsonObjectRequest = new GSONjsonRequest<Result>(
                Request.Method.GET,
                url,
                null,
                Result.class,
                headers,
                matchSuccessListener(),
                matchErrorListener());


        requestQueue.add(jsonObjectRequest);

    }

    /**
     * On saveSuccess it requests the player lists of both teams so every player gets a notice,
     * then deletes this invite from Firebase and the list. Otherwise it shows the rejected text
     * and keeps the invite.
     */
    private Response.Listener matchSuccessListener() {
        return new Response.Listener<Result>(){
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (response != null) {


                    if (response.getSaveSuccess() != null) {

                        db.goOnline();
                        FBNotification notification = notifications.get(getSelectedPosition());

                        // The two requests run independently and may finish in either order; each
                        // response notifies one team's players.
                        sendMatchNotification(String.valueOf(notification.getTeam1Id()));
                        sendMatchNotification(String.valueOf(notification.getTeam2Id()));



                        dbReference = db.getReference("Notification");
                        dbReference.child(String.valueOf(PreferenceUtils.getUserId(context))).child(notification.getKey()).removeValue();
                        removeItem(getSelectedPosition());



                    } else {
                        Utils.showMessage(context, response.getRejected());
                        return;
                    }

                }
            }
        };
    }

    private Response.ErrorListener matchErrorListener() {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                    return;
                }
                Utils.showMessage(context, error.toString());
            }
        };
    }

    /**
     * Loads one team's players; the auth headers are attached with setHeaders after the request is
     * built rather than passed to the constructor.
     */
    private void sendMatchNotification(String teamId){

        String url = "https://turf-api.example/clients/turf/public/api/loadplayers/"+teamId;
        Log.d("url","server"+url);
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        GSONDateRequest<ViewTeam> req = new GSONDateRequest<ViewTeam>(Request.Method.GET, url,
                ViewTeam.class,null, myReqSuccessListener(), createMyReqErrorListener());
        Map headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer "+PreferenceUtils.getAccessToken(context));
        req.setHeaders(headers);
        queue.add(req);
    }

    /**
     * Writes one INFORMATION notice per player at Notification/<player's user id>, taking the
     * match date and team names from matchNotification. One FBNotification object is refilled and
     * written for each player in the loop.
     */
    private Response.Listener<ViewTeam> myReqSuccessListener() {
        return new Response.Listener<ViewTeam>() {
            @Override
            public void onResponse(ViewTeam response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (response != null) {
                    FBNotification notification = matchNotification;
                    FBNotification accepted = new FBNotification();

                    List<SearchPlayer> players = response.getPlayers();

                    for (int i = 0; i < players.size(); i++) {
                        db.goOnline();

                        SearchPlayer item = players.get(i);
                        // Takes the first playerDetails entry as the account to notify; an empty
                        // list throws IndexOutOfBoundsException.
                        SearchPlayer playerDetails = item.getPlayerDetails().get(0);

                        accepted.setTeamId(notification.getTeamId());
                        accepted.setTeamName(notification.getTeamName());
                        accepted.setPlayerId(notification.getPlayerId());
                        accepted.setPlayerName(notification.getPlayerName());
                        accepted.setOwnerId(String.valueOf(playerDetails.getUserId()));
                        accepted.setOwnerName(String.valueOf(item.getName()));
                        accepted.setIsAccepted(0);
                        accepted.setIsReceived(0);
                        // Replaces the playerName set a few lines above with a greeting, because
                        // INFORMATION rows show this field as their title.
                        accepted.setPlayerName("Hi,"+item.getName());
                        accepted.setMessage("Your Team Admin has organized a match on "+notification.getMatchDate()+" between "+ notification.getTeam1Name()+ " vs "+notification.getTeam2Name()+".\n");
                        accepted.setType("INFORMATION");
                        String key = dbReference.push().getKey();
                        Log.d("NOTIFICATION_ID",key);
                        Log.d("OWNER_ID", String.valueOf(playerDetails.getUserId()));
                        dbReference.child(String.valueOf(playerDetails.getUserId())).child(key).setValue(accepted);


                    }



                }

            }
        };
    }

    /**
     * After the checkVolleyError text, this listener falls back to parsing the response body as
     * JSON and showing its "message" field; nothing is shown when the response has no body.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                    return;
                }
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonError);
                        Utils.showMessage(context, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.showMessage(context,e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * POSTs with no body to the maketourlive endpoint, with the team id and the team1 id as path
     * segments in that order.
     */
    private void acceptTournamet() {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();


        FBNotification notification = notifications.get(getSelectedPosition());
        String url = "https://turf-api.example/clients/turf/public/api/maketourlive/" + notification.getTeamId()+"/"+notification.getTeam1Id();
        Log.d("URL", url);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        Map headers = new HashMap();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer "+PreferenceUtils.getAccessToken(context));

        GSONjsonRequest jsonObjectRequest = new GSONjsonRequest<Result>(
                Request.Method.POST,
                url,
                null,
                Result.class,
                headers,
                tourSuccessListener(),
                tourErrorListener());



        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Shows the success text, then deletes the invite from Firebase and removes its row; a reply
     * without saveSuccess shows the rejected text and keeps the invite.
     */
    private Response.Listener tourSuccessListener() {
        return new Response.Listener<Result>(){
            @Override
            public void onResponse(Result response) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (response != null) {


                    if (response.getSaveSuccess() != null) {

                        db.goOnline();
                        Utils.showMessage(context,response.getSaveSuccess());
                        FBNotification notification = notifications.get(getSelectedPosition());
                        dbReference = db.getReference("Notification");
                        dbReference.child(String.valueOf(PreferenceUtils.getUserId(context))).child(notification.getKey()).removeValue();
                        removeItem(getSelectedPosition());



                    } else {
                        Utils.showMessage(context, response.getRejected());
                        return;
                    }

                }
            }
        };
    }

    /**
     * Same handling as matchErrorListener: the checkVolleyError text if present, otherwise the raw
     * error.
     */
    private Response.ErrorListener tourErrorListener() {
        return new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (!TextUtils.isEmpty(Utils.checkVolleyError(error))) {
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                    return;
                }
                Utils.showMessage(context, error.toString());
            }
        };
    }

}
