/*
 * Keeps the list, the selected index and the pixel offset of the current drag. onDraw paints up to
 * five rows around the selection, shifted by that offset, and onTouchEvent turns vertical movement
 * into index changes. Each time the offset passes half a row, the index steps and the offset is
 * pulled back by one row, so the text follows the finger. setData changes the selection without
 * calling the listener.
 */
package com.brarefen.basics.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the selected one in the middle, its neighbours above and below.
 * Dragging moves the selection an item per row height; on release onSelect gets the selected text.
 */
public class PickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    /**
     * getSe throws on an empty list or an out-of-range index, so setData must supply a valid one.
     */
    private int selected;
    private float lastY;
    private float offset;
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data, int selectedIndex) {
        this.data = data;
        this.selected = selectedIndex;
        invalidate();
    }

    public String getSe() {
        return data.get(selected);
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Five rows fill the view; e.g. a 500 px tall view has 100 px rows.
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setTextSize(i == 0 ? row * 0.8f : row * 0.55f);
            paint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            float y = getHeight() / 2f + i * row + offset + paint.getTextSize() / 3;
            canvas.drawText(data.get(index), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down makes offset positive and moves to lower indices. E.g. with 100 px
                // rows, a 130 px drag down steps once and leaves offset at 30; at index 0 the
                // offset just keeps growing.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, snapping the choice to the middle before the
                // listener hears of it.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(getSe());
                }
                break;
        }
        return true;
    }
}
