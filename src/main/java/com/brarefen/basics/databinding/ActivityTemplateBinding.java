/*
 * Looks up the template screen's views once, in the private constructor, so the screen reads
 * fields instead of calling findViewById again. The static bind(View) is the only way to get an
 * instance, and it is the method WrapperBaseActivity calls by reflection with the inflated content
 * view.
 */
package com.brarefen.basics.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarefen.basics.R;
import com.brarefen.basics.widget.view.PickerView;

/**
 * The views of layout activity_template, named as data binding names them from their ids.
 */
public class ActivityTemplateBinding {
    public final ImageView ivBg;
    public final ImageView ivBgSe;
    public final ImageView ivShock;
    public final ImageView ivPlay;
    public final LinearLayout llTime;
    public final PickerView pvMinute;
    public final PickerView pvSecond;
    public final LinearLayout conTime;
    public final TextView tvTimeName;
    public final TextView tvTime;

    private ActivityTemplateBinding(View root) {
        // findViewById returns null for an id the layout lacks, so a missing view shows up only
        // when its field is used.
        ivBg = root.findViewById(R.id.iv_bg);
        ivBgSe = root.findViewById(R.id.iv_bg_se);
        ivShock = root.findViewById(R.id.iv_shock);
        ivPlay = root.findViewById(R.id.iv_play);
        llTime = root.findViewById(R.id.ll_time);
        pvMinute = root.findViewById(R.id.pv_minute);
        pvSecond = root.findViewById(R.id.pv_second);
        conTime = root.findViewById(R.id.con_time);
        tvTimeName = root.findViewById(R.id.tv_time_name);
        tvTime = root.findViewById(R.id.tv_time);
    }

    /**
     * Must stay public and static and take exactly one View, the signature setDataBindingLayout
     * looks up by name.
     */
    public static ActivityTemplateBinding bind(View root) {
        return new ActivityTemplateBinding(root);
    }
}
