/*
 * Looks up the wooden-fish settings views once by id, then lets the screen route the clicks of six
 * of them to one listener. WrapperBaseActivity creates it through the static bind(View). The
 * screen can then pass itself to setOnClickListener, since WrapperBaseActivity's onClick forwards
 * every click to onClickCallback, where the views are told apart by id.
 */
package com.brarefen.basics.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarefen.basics.R;

/**
 * The views of layout activity_wooden_fish_set, named as data binding names them from their ids.
 */
public class ActivityWoodenFishSetBinding {
    public final EditText etText;
    public final RecyclerView recycler;
    public final TextView tv01;
    public final TextView tv02;
    public final LinearLayout linearLayout4;
    public final TextView tvSb01;
    public final SeekBar sb01;
    public final TextView tvSb02;
    public final SeekBar sb02;
    public final TextView tv04;
    public final TextView tv05;
    public final TextView tv06;
    public final TextView tvTime;
    public final EditText etNumber;

    private ActivityWoodenFishSetBinding(View root) {
        etText = root.findViewById(R.id.et_text);
        recycler = root.findViewById(R.id.recycler);
        tv01 = root.findViewById(R.id.tv_01);
        tv02 = root.findViewById(R.id.tv_02);
        linearLayout4 = root.findViewById(R.id.linearLayout4);
        tvSb01 = root.findViewById(R.id.tv_sb_01);
        sb01 = root.findViewById(R.id.sb_01);
        tvSb02 = root.findViewById(R.id.tv_sb_02);
        sb02 = root.findViewById(R.id.sb_02);
        tv04 = root.findViewById(R.id.tv_04);
        tv05 = root.findViewById(R.id.tv_05);
        tv06 = root.findViewById(R.id.tv_06);
        tvTime = root.findViewById(R.id.tv_time);
        etNumber = root.findViewById(R.id.et_number);
    }

    /**
     * Public, static and taking one View, the shape that setDataBindingLayout finds and invokes by
     * reflection.
     */
    public static ActivityWoodenFishSetBinding bind(View root) {
        return new ActivityWoodenFishSetBinding(root);
    }

    /**
     * Hands the listener to the views whose clicks the screen handles.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // The edit texts, seek bars, recycler and linearLayout4 are left out and need their own
        // listeners; a null entry here would throw NullPointerException, so each listed id must
        // exist in the layout.
        for (View view : new View[]{tv01, tv02, tv04, tv05, tv06, tvTime}) {
            view.setOnClickListener(listener);
        }
    }
}
