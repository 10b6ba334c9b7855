/*
 * Fills each item's tv_name with an AudioEntity's name and styles exactly one position as
 * selected, with colorPurpleffc text on shape_bg_02, while the rest get white text on shape_bg_01.
 * The selection is kept only as a position, written by setSe and read by getSe.
 */
package com.brarefen.basics.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brarefen.basics.R;
import com.brarefen.common.base.BaseRecylerAdapter;

import java.util.List;

/**
 * The sounds as chips; the selected one is marked as the screen marks its chosen options.
 */
public class AudioAdapter extends BaseRecylerAdapter<AudioEntity> {
    /**
     * Starts at 0, so the first item is marked before any setSe call.
     */
    private int se;

    public AudioAdapter(Context context, List<AudioEntity> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setSe(int position) {
        se = position;
        // Rebinds all items because the old and the new selected rows both change style.
        notifyDataSetChanged();
    }

    public int getSe() {
        return se;
    }

    @Override
    protected void convert(View itemView, AudioEntity item, int position) {
        TextView name = itemView.findViewById(R.id.tv_name);
        name.setText(item.getName());
        boolean selected = position == se;
        name.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.colorPurpleffc : R.color.white));
        name.setBackgroundResource(selected ? R.drawable.shape_bg_02 : R.drawable.shape_bg_01);
    }
}
