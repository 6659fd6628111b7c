/*
 * Drives swipe gestures on the notification list. Only each row's layMain foreground is moved, and
 * a finished swipe is passed to a listener with the adapter position. Rows whose action buttons
 * are visible neither draw movement nor report a swipe, so only INFORMATION rows can be swiped
 * away.
 */
package com.lanvivan.cricketscorer.Adapter;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback{

    private RecyclerItemTouchHelperListener listener;

    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        NotifyAdapter.NotifyViewHolder holder = (NotifyAdapter.NotifyViewHolder) viewHolder;
        // Rows still showing Accept and Reject are ignored, so invites can only be settled with
        // their buttons.
        if(holder.layAction.getVisibility() != View.VISIBLE){
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

    }


    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when a gesture ends, so there is no foreground to mark then.
        if (viewHolder != null) {
            final View foregroundView = ((NotifyAdapter.NotifyViewHolder) viewHolder).layMain;
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final View foregroundView = ((NotifyAdapter.NotifyViewHolder) viewHolder).layMain;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY,
                actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets layMain's drawn offset when the gesture ends.
        final View foregroundView = ((NotifyAdapter.NotifyViewHolder) viewHolder).layMain;
        getDefaultUIUtil().clearView(foregroundView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        NotifyAdapter.NotifyViewHolder holder = (NotifyAdapter.NotifyViewHolder) viewHolder;
        final View foregroundView = holder.layMain;

        // Without this check an invite row would slide even though its swipe is never reported.
        if(holder.layAction.getVisibility() != View.VISIBLE) {
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY,
                    actionState, isCurrentlyActive);
        }
    }

    /**
     * Receives the holder, the swipe direction and the adapter position at the moment of the
     * swipe.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
