/*
 * Lists a tournament's groups and marks which accepted teams belong to which group. Three
 * authenticated GET requests run in a chain through the shared Volley queue: the accepted-teams
 * response fills teams and starts the tournament request, which sets noOfGroups and starts the
 * groups request. The groups listener then builds the rows for TourGroupAdapter. Each step starts
 * only from the previous step's success, so a null response or an error stops the chain and leaves
 * later state untouched. The owner, found by comparing ownerId with the stored user id, sees an
 * extra leading row until every expected group exists.
 */
package com.lanvivan.cricketscorer.Fragments.Tournament;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Adapter.Tournament.TourGroupAdapter;
import com.lanvivan.cricketscorer.Model.Result;
import com.lanvivan.cricketscorer.Model.Team.ViewTeam;
import com.lanvivan.cricketscorer.Model.Tournament.GroupTeam;
import com.lanvivan.cricketscorer.Model.Tournament.Groups;
import com.lanvivan.cricketscorer.Model.Tournament.TourGroup;
import com.lanvivan.cricketscorer.Model.Tournament.Tournament;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TourGroupFragment extends Fragment {

    View                        root;
    TextView                    txtNoOfGroups;
    RecyclerView                lstGroups;

    Activity                    mContext;
    ProgressDialog              dialog;
    /**
     * Rows for TourGroupAdapter. successListener replaces this list with a new one and passes it
     * in with setTourGroups.
     */
    List<TourGroup>             groups      = new ArrayList<>();
    /**
     * Accepted teams from the first request; setTeamSelected writes the group id, group name and
     * selected flag onto its entries.
     */
    List<ViewTeam>              teams       = new ArrayList<>();
    TourGroupAdapter            groupAdapter;
    /**
     * Both ids stay "0" when the fragment has no arguments.
     */
    String                      tourId      = "0";
    String                      ownerId      = "0";
    /**
     * Expected group count from the tournament record; it stays 0 until that response arrives.
     */
    int                         noOfGroups      = 0;

    public void setTeams(List<ViewTeam> teams) {
        this.teams = teams;
    }

    /**
     * Returns the current list object. It is replaced wholesale on each accepted-teams response,
     * so a reference taken earlier will not see later results.
     */
    public List<ViewTeam> getTeams() {
        return teams;
    }

    /**
     * The keys "ID" and "OWNER_ID" match the ones read back in onCreate.
     */
    public static TourGroupFragment createInstance(String TOURID, String OWNERID) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", TOURID);
        bundle.putString("OWNER_ID", OWNERID);
        TourGroupFragment fragment = new TourGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root    =   inflater.inflate(R.layout.activity_tour_group,container,false);
        lstGroups = root.findViewById(R.id.lstGroups);
        txtNoOfGroups = root.findViewById(R.id.txtNoOfGroups);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        lstGroups.setLayoutManager(layoutManager);
        lstGroups.setHasFixedSize(false);
        // mContext is set in onCreate, which runs before onCreateView, so the adapter receives the
        // host activity; it also gets this fragment as a reference.
        groupAdapter    =   new TourGroupAdapter(groups,mContext,TourGroupFragment.this);
        groupAdapter.setTourId(tourId);
        lstGroups.setAdapter(groupAdapter);
        // Starts the request chain anew every time the view is created.
        getTeamsList();
        return root;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            tourId  = getArguments().getString("ID");
            ownerId  = getArguments().getString("OWNER_ID");
        }
        // Cached activity, used for the dialog, the request queue and error messages.
        mContext =  getActivity();
    }

    private void getTeamsList() {
        // The dialog is shown only here and is dismissed as soon as the accepted-teams request
        // answers; the later listeners call dismiss on the same object again.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading...");
        // Not cancelable, so the back button cannot close it; only a response or an error listener
        // does.
        dialog.setCancelable(false);
        dialog.show();
        String url      = "https://scorer-backend.example/clients/turf/public/api/listteamsaccepted/"+tourId;
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The bearer token is read from preferences at request time, so each request uses whatever
        // token is stored at that moment.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getContext()));
        // Every step adds its request to the app's one RequestQueue.
        RequestQueue queue    =   VolleySingleton.getInstance(mContext).getRequestQueue();
        // Typed to ViewTeam[].class, so the success listener receives an array of teams.
        GSONRequest<ViewTeam[]> myReq = new GSONRequest<ViewTeam[]>(
                Request.Method.GET,
                url,
                ViewTeam[].class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener()
        );
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    private Response.Listener<ViewTeam[]> myReqSuccessListener() {
        return new Response.Listener<ViewTeam[]>() {
            @Override
            public void onResponse(ViewTeam[] response) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                // A null response ends the chain here: teams keeps its previous contents and
                // neither later request is sent.
                if(response!=null)
                {
                    teams   =   new ArrayList<>();
                    if(response!=null)
                    {
                        // Arrays.asList gives a fixed-size view of the array, so it is copied into
                        // an ArrayList. An empty array still yields an empty list, and the chain
                        // continues to getInfo.
                        teams   =  new ArrayList<>(Arrays.asList(response));
                        getInfo();
                    }
                }
            }
        };
    }

    /**
     * When Utils.checkVolleyError returns non-empty text, that text is shown. Otherwise the
     * listener reads the "message" field of a JSON error body. With no body nothing is shown; a
     * non-JSON body or a missing key throws JSONException, which is only printed.
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                if(!TextUtils.isEmpty(Utils.checkVolleyError(error))){
                    Utils.showMessage(getActivity(),Utils.checkVolleyError(error));
                }else{
                    try {
                        NetworkResponse errorResponse   = error.networkResponse;
                        if(errorResponse!=null && errorResponse.data!=null){
                            // new String(byte[]) decodes with the platform's default charset.
                            String jsonError    =   new String(errorResponse.data);
                            JSONObject jsonobject = new JSONObject(jsonError);
                            Utils.showMessage(mContext,jsonobject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Fetches the tournament record only to learn how many groups it expects.
     */
    private void getInfo()
    {
        String url = "https://scorer-backend.example/clients/turf/public/api/listtour/"+tourId;
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getContext()));
        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        GSONRequest<Tournament> myReq = new GSONRequest<Tournament>(
                Request.Method.GET,
                url,
                Tournament.class,
                null,
                mSuccessListener(),
                mErrorListener()
        );
        myReq.setHeaders(headers);
        queue.add(myReq);
    }
    private Response.Listener<Tournament> mSuccessListener() {
        return new Response.Listener<Tournament>() {
            @Override
            public void onResponse(Tournament response) {
                if (response != null) {
                    // Integer.valueOf converts the reported group count, e.g. 4, into the
                    // denominator of the heading and the threshold for hiding the owner row.
                    // getTourGroups only runs after this is set.
                    noOfGroups      =   Integer.valueOf(response.getNoOfGroups());
                    getTourGroups();
                }
            }
        };
    }
    /**
     * Same handling as createMyReqErrorListener; an error here means the groups are never
     * requested.
     */
    private Response.ErrorListener mErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                if(!TextUtils.isEmpty(Utils.checkVolleyError(error))){
                    Utils.showMessage(getActivity(),Utils.checkVolleyError(error));
                }else{
                    try {
                        NetworkResponse errorResponse   = error.networkResponse;
                        if(errorResponse!=null && errorResponse.data!=null){
                            String jsonError    =   new String(errorResponse.data);
                            JSONObject jsonobject = new JSONObject(jsonError);
                            Utils.showMessage(mContext,jsonobject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Public and callable on its own: it refetches only the groups and reuses teams and noOfGroups
     * from the earlier responses.
     */
    public void getTourGroups() {
        String url = "https://scorer-backend.example/clients/turf/public/api/tourgroups/"+tourId;
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getContext()));
        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        GSONRequest<Result> myReq = new GSONRequest<Result>(
                Request.Method.GET,
                url,
                Result.class,
                null,
                successListener(),
                errorListener()
        );
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    private Response.Listener<Result> successListener() {
        return new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                if(response!=null)
                {
                    // Collects every team of every group, each tagged with its group name, for
                    // setTeamSelected.
                    List<GroupTeam> selectedGroupTeams  = new ArrayList<>();
                    groups  =   new ArrayList<>();
                    // The owner gets an extra leading row (type 0) ahead of the real groups
                    if(TextUtils.equals(ownerId,String.valueOf(PreferenceUtils.getUserId(getContext()))))
                    {
                        TourGroup tourGroup  =   new TourGroup();
                        tourGroup.setGroupName("");
                        tourGroup.setNoOfTeams("");
                        // Type 0 marks this owner row; the real groups added below get type 1.
                        tourGroup.setType(0);
                        groups.add(tourGroup);
                        groupAdapter.setOwner(true);
                    }
                    for(Groups group : response.getGroups())
                    {
                        TourGroup tourGroup  =   new TourGroup();
                        tourGroup.setGroupId(group.getGroupId());
                        tourGroup.setGroupName(group.getGroupName());
                        // Count of teams in the group as text; a group holding three teams gives
                        // "3".
                        tourGroup.setNoOfTeams(String.valueOf(group.getSelectedTeam().size()));
                        tourGroup.setType(1);
                        groups.add(tourGroup);
                        for(GroupTeam groupTeam : group.getSelectedTeam())
                        {
                            // The group name is copied onto each team so that setTeamSelected can
                            // pass it on to the matching ViewTeam.
                            groupTeam.setGroupName(tourGroup.getGroupName());
                            selectedGroupTeams.add(groupTeam);
                        }
                    }
                    // For example, two groups returned out of four expected shows "No of Groups :
                    // 2/4".
                    txtNoOfGroups.setText("No of Groups : "+String.valueOf(response.getGroups().size())+"/"+noOfGroups);
                    setTeamSelected(selectedGroupTeams);
                    // All groups exist: drop the owner's leading row
                    if(response.getGroups().size()>=noOfGroups)
                    {
                        // This is the same owner test used when the row was added, so index 0 is
                        // always that owner row. With 4 of 4 groups the row is removed; with 3 of
                        // 4 it stays. setOwner(true) remains set either way.
                        if(TextUtils.equals(ownerId,String.valueOf(PreferenceUtils.getUserId(getContext()))))
                        {
                            groups.remove(0);
                        }
                    }
                    // The adapter gets the new list object, and notifyDataSetChanged redraws every
                    // row.
                    groupAdapter.setTourGroups(groups);
                    groupAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * For each group team, scans all accepted teams and marks the one whose id matches as text;
     * e.g. ViewTeam id 12 matches GroupTeam id "12". Teams found in no group keep their previous
     * values, because marks are only cleared when the accepted-teams response replaces the list.
     */
    private void setTeamSelected(List<GroupTeam> groupTeams) {
        for(GroupTeam groupTeam : groupTeams)
        {
            for(int i=0;i<teams.size();i++)
            {
                ViewTeam team   =   teams.get(i);
                if(TextUtils.equals(String.valueOf(team.getTeamId()),groupTeam.getTeamId()))
                {
                    team.setGroupId(groupTeam.getGroupId());
                    team.setGroupName(groupTeam.getGroupName());
                    team.setIsSelected(1);
                    teams.set(i,team);
                }
            }
        }
    }

    /**
     * Same handling as createMyReqErrorListener; on error the group list and heading stay as they
     * were.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                if(!TextUtils.isEmpty(Utils.checkVolleyError(error))){
                    Utils.showMessage(getActivity(),Utils.checkVolleyError(error));
                }else{
                    try {
                        NetworkResponse errorResponse   = error.networkResponse;
                        if(errorResponse!=null && errorResponse.data!=null){
                            String jsonError    =   new String(errorResponse.data);
                            JSONObject jsonobject = new JSONObject(jsonError);
                            Utils.showMessage(mContext,jsonobject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

}
