/*
 * RecyclerView adapter that shows a list of head and value text pairs, one pair per row. Rows are
 * inflated from lst_simple and filled from the list in onBindViewHolder. Each holder also caches
 * its bound position for click lookups. removeItem deletes an entry and rebinds the rows after it.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvivan.cricketscorer.Model.SimpleClass;
import com.lanvivan.cricketscorer.R;

import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.Holder> implements View.OnClickListener {
    public static class Holder extends RecyclerView.ViewHolder  {
        TextView head;
        TextView value;
        int position;
        public Holder(@NonNull View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.txtHead);
            value = itemView.findViewById(R.id.txtValue);
        }
    }
    /**
     * The list is stored by reference, so changes made through removeItem are seen by whoever
     * passed it in.
     */
    public List<SimpleClass> simpleClasss;
    public Context context;
    private int selectedPosition;

    public List<SimpleClass> getSimpleClasss() {
        return simpleClasss;
    }

    public void setSimpleClasss(List<SimpleClass> simpleClasss) {
        this.simpleClasss = simpleClasss;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }
    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to be a Holder. The Holder's cached position selects the
        // entry that is logged and recorded as selected.
        Holder holder = (Holder) view.getTag();
        final SimpleClass simpleClass = simpleClasss.get(holder.position);
        Log.d("id", simpleClass.getHead() + " Match Code");
        selectedPosition = holder.position;

        switch (view.getId()){

        }
    }

    public SimpleAdapter(List<SimpleClass> simpleClasss, Context context) {
        this.simpleClasss = simpleClasss;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.lst_simple, parent, false);
        Holder viewHolder = new Holder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final TextView head = holder.head;
        final TextView value = holder.value;
        SimpleClass simpleClass = simpleClasss.get(position);
        head.setText(simpleClass.getHead());
        value.setText(simpleClass.getValue());
        // Cached so a click can find the entry for the recycled row.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return simpleClasss.size();
    }

    // Remove Item and notify
    public void removeItem(int position) {
        // Rebinding from the removed index keeps the cached positions of later rows correct.
        // Removing index 0 from three entries, for example, rebinds the remaining two as 0 and 1.
        simpleClasss.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, simpleClasss.size());
    }

}
