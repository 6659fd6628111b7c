/*
 * Shows searched matches in a RecyclerView using the same lst_match row, with the int type and
 * string strType choosing what each row shows and what a tap does. A single click listener serves
 * all rows, and each bind tags layMain with its Holder so the tap can find the match by the stored
 * position. For type 1 with strType MY_MATCH, a confirmed tap on the match day posts a start
 * request through Volley, then opens the match and removes its row. Every other tap opens
 * ViewMatchActivity, with IS_ORGANISER taken from strType.
 */
package com.lanvivan.cricketscorer.Adapter.Match;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Model.Match.MatchList;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.SubActivity.Matches.ViewMatchActivity;
import com.lanvivan.cricketscorer.gson.GSONjsonRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchSearchAdapter extends RecyclerView.Adapter<MatchSearchAdapter.Holder> implements View.OnClickListener {

    /**
     * Holds the caller's list reference; setMatchLists swaps it without notifying, so the caller
     * must refresh the adapter.
     */
    public List<MatchList> matchLists ;
    public Context context;
    /**
     * Created by makeMatchLive and dismissed by whichever Volley listener answers; each request
     * replaces the reference.
     */
    ProgressDialog dialog;
    /**
     * Written by onClick before any dialog appears and read by makeMatchLive and the success
     * listener after the response.
     */
    private int selectedPosition;
    /**
     * Used with String.matches; with no regex characters inside, matching means strType equals the
     * constant exactly.
     */
    private static String MY_MATCH = "MY_MATCH";
    private static String OTHER_MATCH = "OTHER_MATCH";
    /**
     * 1 enables the start flow and removes the score views, 2 shows trophy icons, 0 hides the
     * rewards block.
     */
    private int type = 0;
    private String strType = "";


    public MatchSearchAdapter(List<MatchList> matchLists, Activity context) {
        this.matchLists = matchLists;
        this.context = context;
    }

    public List<MatchList> getMatchLists() {
        return matchLists;
    }

    public void setMatchLists(List<MatchList> matchLists) {
        this.matchLists = matchLists;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    @Override
    public void onClick(View view) {
        // The Holder comes from the tag set in onBindViewHolder, so the position is the one from
        // its last bind.
        Holder holder=(Holder)view.getTag();
        final MatchList matchList =matchLists.get(holder.position);
        Log.d("id", matchList.getMatchId()+ " Match Code");
        setSelectedPosition(holder.position);
        switch (view.getId()) {
            case  R.id.layMain:
                // The start flow runs only for a type 1 list marked MY_MATCH; any other
                // combination opens the match.
                if(getStrType().matches(MY_MATCH) && getType()==1){
                    // Both sides are dd/MMM/yyyy text, so the match date is reformatted from
                    // yyyy-MM-dd before comparing; on any other day only a message appears.
                    if(Utils.currentDate("dd/MMM/yyyy").matches(Utils.changeStringDateFormat(matchList.getMatchDate(),"yyyy-MM-dd","dd/MMM/yyyy"))){

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Start Match");

                        alertDialog.setMessage("Are you sure to start the match ?");
                        // The dialog can be left only through Start or Cancel; Cancel does
                        // nothing.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Start", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                makeMatchLive();
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.create().show();


                    }else{
                        Utils.showMessage(context,"Today is not a Scheduled Match Date");
                    }
                }else{
                    // Here every other tap opens the match, type 2 rows included.
                    Intent intent = new Intent(context, ViewMatchActivity.class);
                    intent.putExtra("MATCH_ID", String.valueOf(matchList.getMatchId()));
                    if (getStrType().equals(MY_MATCH)) {
                        intent.putExtra("IS_ORGANISER", true);
                    } else {
                        intent.putExtra("IS_ORGANISER", false);
                    }
                    context.startActivity(intent);
                }
                break;
        }

    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_match, parent, false);
        Holder holder = new Holder(view);
        // One listener for all rows; the tag, not the view's place, identifies the row.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        TextView team1 = holder.team1;
        TextView team2 = holder.team2;
        TextView venue = holder.venue;
        TextView t1Score = holder.t1Score;
        TextView t2Score = holder.t2Score;
        TextView score = holder.score;
        TextView wicket = holder.wicket;
        TextView awards = holder.awards;
        TextView start = holder.start;
        ImageView imgT1 = holder.imgT1;
        ImageView imgT2 = holder.imgT2;
        ConstraintLayout layMain = holder.layMain;
        ConstraintLayout layMyRewards = holder.layMyRewards;

        final MatchList matchList =matchLists.get(position);
        team1.setText(matchList.getTeam1Name());
        team2.setText(matchList.getTeam2Name());
        t1Score.setText(matchList.getT1Score());
        t2Score.setText(matchList.getT2Score());
        // Venue and the reformatted date are joined by " - " in one text view.
        venue.setText(matchList.getVenue() + " - " + Utils.changeStringDateFormat(matchList.getMatchDate(), "yyyy-MM-dd", "dd/MMM/yyyy"));
        score.setText(matchList.getMyScore());
        wicket.setText(matchList.getMyWickets());
        awards.setText(matchList.getMyAward());
        // GONE removes both score views and their space from the row, and the rewards block is
        // hidden too.
        if (getType() == 1) {
            layMyRewards.setVisibility(View.GONE);
            t1Score.setVisibility(View.GONE);
            t2Score.setVisibility(View.GONE);

        } else if (getType() == 2) {


            // "1" or "2" highlights that team's trophy; anything else leaves both plain. Both
            // images are set in every branch so recycled rows lose old highlights.
            if (matchList.getWinTeam().equalsIgnoreCase("1")) {
                imgT1.setImageResource(R.drawable.trophy_win);
                imgT2.setImageResource(R.drawable.trophy);
            } else if (matchList.getWinTeam().equalsIgnoreCase("2")) {
                imgT1.setImageResource(R.drawable.trophy);
                imgT2.setImageResource(R.drawable.trophy_win);
            } else {
                imgT1.setImageResource(R.drawable.trophy);
                imgT2.setImageResource(R.drawable.trophy);
            }
        }

        // The start label shows only where a tap starts the match.
        if(getType()==1 && getStrType().matches(MY_MATCH))
            start.setVisibility(View.VISIBLE);
        else start.setVisibility(View.GONE);

        // Only hides the rewards block, for type 0 or strType OTHER_MATCH; no branch makes it
        // visible, so otherwise it keeps its inflated or earlier state.
        if(getType()==0 || getStrType().matches(OTHER_MATCH))
            layMyRewards.setVisibility(View.GONE);

        // Saved so onClick can recover the row position from the tag.
        holder.position=position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return matchLists.size();
    }

    /**
     * The range change after removal rebinds rows from position onward, so their stored positions
     * drop by one and later taps still find the right match.
     */
    public void removeItem(int position) {
        matchLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, matchLists.size());
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the start request for the selected row
     * through the shared Volley queue; one of the two listeners dismisses the dialog.
     */
    private void makeMatchLive() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // The path ends in the selected match id; the POST carries a null body.
        String url = "https://api.example/clients/turf/public/api/makelive/" + matchLists.get(getSelectedPosition()).getMatchId();

        Log.d("URL", url);

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        // Accept asks for JSON, and Authorization carries a Bearer token read from preferences
        // when the request is built.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Accept", "application/json");
        params.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(context));

        GSONjsonRequest<Result> myReq = new GSONjsonRequest<>(Request.Method.POST,
                url,
                null,
                Result.class,
                params,
                matchSuccessListener(),
                matchErrorListener());

        requestQueue.add(myReq);

    }

    /**
     * Success means a non-null getSuccess; otherwise the rejection text is shown, and a null
     * result just closes the dialog.
     */
    private Response.Listener matchSuccessListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {

                if (dialog != null)
                    dialog.dismiss();

                if (result != null) {
                    if (result.getSuccess() != null) {
                        Utils.showMessage(context, "Match started successfully.");
                        // Read before removeItem, which would shift positions; the match opens
                        // without an IS_ORGANISER extra, then its row is removed.
                        MatchList matchList = matchLists.get(getSelectedPosition());
                        context.startActivity(new Intent(context, ViewMatchActivity.class).putExtra("MATCH_ID", String.valueOf(matchList.getMatchId())));
                        removeItem(getSelectedPosition());
                    } else {
                        Utils.showMessage(context, result.getRejected());
                    }
                }
            }
        };
    }

    /**
     * Closes the dialog and shows an error text for any failed request.
     */
    private Response.ErrorListener matchErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog != null)
                    dialog.dismiss();

                // Uses Utils.checkVolleyError's text when it is not empty, otherwise the error's
                // toString.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error)))
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                else
                    Utils.showMessage(context, error.toString());

            }
        };
    }

    /**
     * Finds each row view once at creation; position is updated on every bind.
     */
    public static class Holder extends  RecyclerView.ViewHolder{
        TextView team1;
        TextView team2;
        TextView t1Score;
        TextView t2Score;
        TextView venue;
        TextView score;
        TextView wicket;
        TextView awards;
        TextView start;
        ImageView imgT1;
        ImageView imgT2;
        ConstraintLayout layMain;
        ConstraintLayout layMyRewards;
        int position;
        public Holder(View itemView) {
            super(itemView);
            team1=itemView.findViewById(R.id.txtTeam1);
            team2=itemView.findViewById(R.id.txtTeam2);
            t1Score=itemView.findViewById(R.id.txtT1Score);
            t2Score=itemView.findViewById(R.id.txtT2Score);
            venue=itemView.findViewById(R.id.txtVenue);
            score=itemView.findViewById(R.id.txtScore);
            wicket=itemView.findViewById(R.id.txtWicket);
            awards=itemView.findViewById(R.id.txtAward);
            start=itemView.findViewById(R.id.txtStart);
            imgT1 = itemView.findViewById(R.id.imgT1Win);
            imgT2 = itemView.findViewById(R.id.imgT2Win);
            layMain=itemView.findViewById(R.id.layMain);
            layMyRewards=itemView.findViewById(R.id.layMyRewards);
        }
    }

}
