/*
 * Shows one tournament's details. onCreateView binds seven text views and calls getInfo, which
 * sends an authenticated GET for the tournament id from the arguments through the shared Volley
 * queue. The success listener copies name, creator, start and end dates, group and team counts,
 * and tournament type into the views. The error listener shows a message instead, and either
 * listener closes the loading dialog.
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

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvivan.cricketscorer.Model.Tournament.Tournament;
import com.lanvivan.cricketscorer.R;
import com.lanvivan.cricketscorer.gson.GSONRequest;
import com.lanvivan.cricketscorer.utils.PreferenceUtils;
import com.lanvivan.cricketscorer.utils.Utils;
import com.lanvivan.cricketscorer.gson.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TourInfoFragment extends Fragment {

    View                        root;
    /**
     * Stays "0" when the fragment is created without arguments.
     */
    String                      tourId      = "0";
    Activity mContext;
    ProgressDialog              dialog;

    TextView                    txtName, txtOwner, txtSDate, txtEDate, txtGroups, txtTeams;
    TextView                    txtTourType;

    /**
     * The "ID" key is the one onCreate reads back.
     */
    public static TourInfoFragment createInstance(String TOURID) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", TOURID);
        TourInfoFragment fragment = new TourInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null)
        {
            tourId  = getArguments().getString("ID");
        }
        // Cached activity, used for the dialog, the request queue and messages.
        mContext =  getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_tour_info, container, false);
        txtName     =   root.findViewById(R.id.txtName);
        txtOwner    =   root.findViewById(R.id.txtOwner);
        txtSDate    =   root.findViewById(R.id.txtSDate);
        txtEDate    =   root.findViewById(R.id.txtEDate);
        txtGroups    =   root.findViewById(R.id.txtGroups);
        txtTeams    =   root.findViewById(R.id.txtTeams);
        txtTourType    =   root.findViewById(R.id.txtTourType);
        // Called after all the views are found, because the success listener writes into them; the
        // request runs again each time the view is created.
        getInfo();
        return root;
    }



    private void getInfo()
    {
        // Not cancelable, so only one of the two listeners closes it.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        String url = "https://scorer-backend.example/clients/turf/public/api/listtour/"+tourId;
        Log.d("url", "server" + url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The bearer token is read from preferences when the request is built.
        headers.put("Authorization", "Bearer " + PreferenceUtils.getAccessToken(getContext()));
        RequestQueue queue = VolleySingleton.getInstance(mContext).getRequestQueue();
        // Typed to Tournament.class, so the success listener receives a Tournament.
        GSONRequest<Tournament> myReq = new GSONRequest<Tournament>(
                Request.Method.GET,
                url,
                Tournament.class,
                null,
                myReqSuccessListener(),
                createMyReqErrorListener()
        );
        myReq.setHeaders(headers);
        queue.add(myReq);
    }

    private Response.Listener<Tournament> myReqSuccessListener() {
        return new Response.Listener<Tournament>() {
            @Override
            public void onResponse(Tournament response) {
                if(dialog!=null)
                {
                    dialog.dismiss();
                }
                // With a null response, the views keep the text they were inflated with.
                if (response != null) {
                    txtName.setText(response.getTourName());
                    txtOwner.setText(response.getCreatedBy());
                    txtSDate.setText(response.getStartDate());
                    txtEDate.setText(response.getEndDate());
                    txtGroups.setText(response.getNoOfGroups());
                    txtTeams.setText(response.getNoOfTeams());
                    txtTourType.setText(response.getTourType());
                }
            }
        };
    }

    /**
     * When Utils.checkVolleyError returns non-empty text, that text is shown; otherwise the
     * listener shows the "message" field of a JSON error body. With no body nothing is shown, and
     * a non-JSON body or a missing key only prints the JSONException.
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
                            // Decoded with the platform's default charset.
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
