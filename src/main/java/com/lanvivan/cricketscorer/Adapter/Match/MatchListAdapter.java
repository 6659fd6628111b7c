/*
 * Shows matches in a RecyclerView, binding each MatchList to an lst_match row and choosing what
 * each row shows and does from two settings, the int type and the string strType. One adapter-wide
 * click listener sits on every row's layMain. Binding stores the row position in the Holder and
 * tags layMain with it, so onClick can find the match. For type 1 rows with strType MY_MATCH, a
 * confirmed tap on the match day posts a start request through Volley; on success the match opens
 * in ViewMatchActivity and its row is removed. Other taps open ViewMatchActivity directly unless
 * type is 2.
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

public class MatchListAdapter extends RecyclerView.Adapter<MatchListAdapter.Holder> implements View.OnClickListener {

    /**
     * The constructor keeps the caller's list reference rather than a copy, and setMatchLists only
     * swaps the reference without notifying, so callers must call the adapter's notify methods
     * themselves after changing it.
     */
    public List<MatchList> matchLists ;
    public Context context;
    /**
     * Shared by makeMatchLive, which creates and shows it, and both Volley listeners, which
     * dismiss it; each start request replaces the previous reference.
     */
    ProgressDialog dialog;
    /**
     * Set from the tapped row in onClick and read again by makeMatchLive and by the success
     * listener, so the request and the removed row both follow the last tapped position.
     */
    private int selectedPosition;
    /**
     * Compared with String.matches, which treats these as regular expressions; they contain no
     * special characters, so a match means strType equals the constant exactly.
     */
    private static String MY_MATCH = "MY_MATCH";
    private static String OTHER_MATCH = "OTHER_MATCH";
    /**
     * Drives both layout and tap behaviour: 1 enables the start flow and hides the scores, 2 shows
     * trophy icons and makes taps do nothing, and 0 hides the rewards block.
     */
    private int type = 0;
    private String strType = "";


    public MatchListAdapter(List<MatchList> matchLists, Activity context) {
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
        // The tag is the Holder set in onBindViewHolder, so holder.position is the position from
        // the last bind, which removeItem keeps current by rebinding the rows after a removal.
        Holder holder=(Holder)view.getTag();
        final MatchList matchList =matchLists.get(holder.position);
        Log.d("id", matchList.getMatchId()+ " Match Code");
        setSelectedPosition(holder.position);
        switch (view.getId()) {
            case  R.id.layMain:
                // The start flow applies only to a type 1 list whose strType is MY_MATCH; every
                // other combination falls through to opening the match.
                if(getStrType().matches(MY_MATCH) && getType()==1){
                    // The stored date comes as yyyy-MM-dd and is reformatted to dd/MMM/yyyy so it
                    // can be compared as text with today's date in the same pattern; any other day
                    // only shows a message.
                    if(Utils.currentDate("dd/MMM/yyyy").matches(Utils.changeStringDateFormat(matchList.getMatchDate(),"yyyy-MM-dd","dd/MMM/yyyy"))){

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Start Match");

                        alertDialog.setMessage("Are you sure to start the match ?");
                        // Not cancelable, so the dialog closes only through Start or Cancel, and
                        // Cancel does nothing further.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("Start", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // makeMatchLive reads selectedPosition, which was set above before
                                // the dialog appeared.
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
                    // Type 2 rows are display-only here: tapping them neither starts nor opens the
                    // match.
                    if (getType() != 2) {
                        Intent intent = new Intent(context, ViewMatchActivity.class);
                        intent.putExtra("MATCH_ID", String.valueOf(matchList.getMatchId()));
                        if (getStrType().equals(MY_MATCH)) {
                            // IS_ORGANISER depends only on strType, so every row of a MY_MATCH
                            // list opens with organiser rights.
                            intent.putExtra("IS_ORGANISER", true);
                        } else {
                            intent.putExtra("IS_ORGANISER", false);
                        }
                        context.startActivity(intent);
                    }
                }
                break;
        }

    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_match, parent, false);
        Holder holder = new Holder(view);
        // One listener instance serves every row; the row is found later from the tag set at bind
        // time, not from the view's place in the list.
        holder.layMain.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        TextView team1=holder.team1;
        TextView team2=holder.team2;
        TextView venue=holder.venue;
        TextView t1Score=holder.t1Score;
        TextView t2Score=holder.t2Score;
        TextView score=holder.score;
        TextView wicket=holder.wicket;
        TextView awards=holder.awards;
        TextView start=holder.start;
        TextView result=holder.result;
        ImageView imgT1 = holder.imgT1;
        ImageView imgT2 = holder.imgT2;
        ConstraintLayout layMain=holder.layMain;
        ConstraintLayout layMyRewards=holder.layMyRewards;

        final MatchList matchList =matchLists.get(position);
        team1.setText(matchList.getTeam1Name());
        team2.setText(matchList.getTeam2Name());
        t1Score.setText(matchList.getT1Score());
        t2Score.setText(matchList.getT2Score());
        // Venue and the reformatted match date share one text view, joined by " - ".
        venue.setText(matchList.getVenue()+" - "+ Utils.changeStringDateFormat(matchList.getMatchDate(), "yyyy-MM-dd", "dd/MMM/yyyy"));
        score.setText(matchList.getMyScore());
        wicket.setText(matchList.getMyWickets());
        awards.setText(matchList.getMyAward());
        // Type 1 hides the rewards block and both team scores; INVISIBLE keeps the score views'
        // space, so the row keeps its shape.
        if (getType() == 1) {
            layMyRewards.setVisibility(View.GONE);
            t1Score.setVisibility(View.INVISIBLE);
            t2Score.setVisibility(View.INVISIBLE);

        } else if (getType() == 2) {


            // winTeam "1" or "2" highlights that team's trophy; any other value, including "no
            // result", gives both plain trophies. Each branch sets both images, so a recycled row
            // never keeps an old highlight.
            if (matchList.getWinTeam().equalsIgnoreCase("1")) {
                imgT1.setImageResource(R.drawable.trophy_win);
                imgT2.setImageResource(R.drawable.trophy);
            } else if (matchList.getWinTeam().equalsIgnoreCase("2")) {
                imgT2.setImageResource(R.drawable.trophy_win);
                imgT1.setImageResource(R.drawable.trophy);
            } else {
                imgT2.setImageResource(R.drawable.trophy);
                imgT1.setImageResource(R.drawable.trophy);
            }

            // The result text shows only for a "no result" outcome and is hidden otherwise.
            if (matchList.getWinTeam().equalsIgnoreCase("no result"))
                result.setVisibility(View.VISIBLE);
            else result.setVisibility(View.GONE);
        }

        // The start label shows in exactly the case where a tap starts the match.
        if(getType()==1 && getStrType().matches(MY_MATCH))
            start.setVisibility(View.VISIBLE);
        else start.setVisibility(View.GONE);

        // Runs after the type branches and decides the final state: rewards show only when type is
        // neither 0 nor 1, strType is not OTHER_MATCH and the match has a result. E.g. type 2,
        // MY_MATCH, winTeam "2" shows it; the same row with winTeam "no result" hides it.
        if(getType()==0 || getType()==1 || getStrType().matches(OTHER_MATCH) || matchList.getWinTeam().equalsIgnoreCase("no result"))
            layMyRewards.setVisibility(View.GONE);
        else layMyRewards.setVisibility(View.VISIBLE);



        // Stored for onClick, which takes the position from the tag rather than asking the
        // RecyclerView.
        holder.position=position;
        layMain.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return matchLists.size();
    }

    /**
     * Removes from the backing list before notifying; the range change rebinds rows from position
     * onward so their stored Holder.position values move down. E.g. removing row 2 of 5 rebinds
     * the rest, and the former row 3 now stores 2.
     */
    public void removeItem(int position) {
        matchLists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, matchLists.size());
    }

    /**
     * Posts the start request for the selected row. The progress dialog cannot be cancelled and is
     * dismissed only by one of the two listeners. Each call uses the app's one request queue.
     */
    private void makeMatchLive() {
        dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

        // The selected row's match id is appended to the makelive path; the request below is a
        // POST with a null body.
        String url = "https://api.example/clients/turf/public/api/makelive/" + matchLists.get(getSelectedPosition()).getMatchId();

        Log.d("URL", url);

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();

        // The map holds an Accept entry for JSON and an Authorization entry with a Bearer token
        // read from preferences at call time.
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
     * A non-null getSuccess counts as started; otherwise the server's rejection text is shown, and
     * a null result only closes the dialog.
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
                        // The row is read again by selectedPosition after the network round trip
                        // and must be read before removeItem, which shifts later positions; the
                        // match then opens with organiser rights and its row leaves this list.
                        MatchList matchList = matchLists.get(getSelectedPosition());
                        context.startActivity(new Intent(context, ViewMatchActivity.class).putExtra("MATCH_ID", String.valueOf(matchList.getMatchId())).putExtra("IS_ORGANISER", true));
                        removeItem(getSelectedPosition());
                    } else {
                        Utils.showMessage(context, result.getRejected());
                    }
                }
            }
        };
    }

    private Response.ErrorListener matchErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog != null)
                    dialog.dismiss();

                // Prefers the text from Utils.checkVolleyError and falls back to the error's own
                // toString when that text is empty or null.
                if (!TextUtils.isEmpty(Utils.checkVolleyError(error)))
                    Utils.showMessage(context, Utils.checkVolleyError(error));
                else
                    Utils.showMessage(context, error.toString());

            }
        };
    }

    /**
     * Looks up every row view once when the holder is created; position is refilled on each bind
     * and read by onClick through the tag.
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
        TextView result;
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
            result=itemView.findViewById(R.id.txtResult);
            imgT1 = itemView.findViewById(R.id.imgT1Win);
            imgT2 = itemView.findViewById(R.id.imgT2Win);
            layMain=itemView.findViewById(R.id.layMain);
            layMyRewards=itemView.findViewById(R.id.layMyRewards);
        }
    }

}
