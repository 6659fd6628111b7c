/*
 * Item decoration that reserves a 16dp strip below every item and, after the list draws, paints
 * one line per adapter item centred in that strip at the list's bottom edge. All lines are painted
 * light grey first, and then the current one is redrawn dark over them. The current item comes
 * from LinearLayoutManager's first visible position, moved on by one when that view has scrolled
 * more than half out.
 */
package com.lanvivan.cricketscorer.Class.General;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one short line per page under a horizontal, page-snapping list; the current page's line
 * is dark.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    /**
     * Sizes use the system display density, not the list's own context.
     */
    private final float dp = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (16 * dp);
    private final float lineLength = 16 * dp;
    private final float linePadding = 4 * dp;
    private final Paint paint = new Paint();

    public LinePagerIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * dp);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = indicatorHeight;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        int count = adapter.getItemCount();
        // Centres the row: with 3 items and density 2, lines are 32px and gaps 8px, so the row is
        // 3*32+2*8=112px and on a 1080px list it starts at x=484.
        float startX = (parent.getWidth() - (lineLength * count + linePadding * (count - 1))) / 2f;
        float y = parent.getHeight() - indicatorHeight / 2f;

        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            float x = startX + i * (lineLength + linePadding);
            c.drawLine(x, y, x + lineLength, y, paint);
        }

        // Without a LinearLayoutManager, only the grey lines are drawn.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int active = manager.findFirstVisibleItemPosition();
        if (active == RecyclerView.NO_POSITION) return;
        // The page that shows more than half of itself counts as the current one.
        View first = manager.findViewByPosition(active);
        // E.g. a 1000px-wide first view whose right edge is at 400 is mostly gone, so the next
        // item counts. The count check keeps the last item from stepping past the row, and width>0
        // skips views not yet measured.
        if (first != null && first.getWidth() > 0 && first.getRight() < first.getWidth() / 2 && active + 1 < count) {
            active++;
        }
        paint.setColor(Color.DKGRAY);
        float x = startX + active * (lineLength + linePadding);
        c.drawLine(x, y, x + lineLength, y, paint);
    }
}
