/*
 * Spinner adapter that shows each SpinnerObject's value text, in green when getIsWinnner() returns
 * 1 and in black otherwise. The closed view and the drop-down rows use the same colouring. Both
 * cast the view built by ArrayAdapter to TextView, so the layout resource must have a TextView as
 * its root.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvivan.cricketscorer.Class.General.SpinnerObject;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerObject> {
    private Context context;
    /**
     * The same list given to the superclass is kept here, so the count, the items and the labels
     * all read one source.
     */
    private List<SpinnerObject> spinnerObjects;

    public SpinnerAdapter(@NonNull Context context, int resource, @NonNull List<SpinnerObject> objects) {
        super(context, resource, objects);
        this.context = context;
        this.spinnerObjects = objects;

    }

    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);

    }

    public int getCount(){
        return spinnerObjects.size();
    }

    public SpinnerObject getItem(int position){
        return spinnerObjects.get(position);
    }

    /**
     * The position doubles as the id, so ids are stable only while the list order stays the same.
     */
    public long getItemId(int position){
        return position;
    }
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses ArrayAdapter's view recycling, then overwrites the label text and colour, since a
        // recycled view may still carry the previous row's colour.
        TextView label = (TextView) super.getView(position, convertView, parent);

        SpinnerObject selectedObject = spinnerObjects.get(position);
        label.setText(selectedObject.getValue());

        // Winners are shown in green
        if(selectedObject.getIsWinnner() == 1){
            label.setTextColor(Color.GREEN);
        }else{
            label.setTextColor(Color.BLACK);
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows repeat the same text and colour rule, so winners stand out in the
        // open list as well.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);

        SpinnerObject selectedObject = spinnerObjects.get(position);
        label.setText(selectedObject.getValue());

        if(selectedObject.getIsWinnner() == 1){
            label.setTextColor(Color.GREEN);
        }else{
            label.setTextColor(Color.BLACK);
        }

        return label;
    }
}
