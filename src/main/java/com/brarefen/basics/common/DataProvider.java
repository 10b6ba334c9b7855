/*
 * Builds a new list on every call, so a caller may change it without affecting others.
 */
package com.brarefen.basics.common;

import com.brarefen.basics.R;
import com.brarefen.basics.bean.TemplateBGEntity;

import java.util.ArrayList;
import java.util.List;

public class DataProvider {
    /**
     * The backgrounds of the meditation screen; the first is the one it opens with.
     */
    public static List<TemplateBGEntity> getListOne() {
        List<TemplateBGEntity> list = new ArrayList<>();
        // Each background is paired with its icon of the same number; TemplateBGDialog lays them
        // out in this order, so position 2 is template 03.
        list.add(new TemplateBGEntity(R.mipmap.bg_template_01, R.mipmap.ic_template_01));
        list.add(new TemplateBGEntity(R.mipmap.bg_template_02, R.mipmap.ic_template_02));
        list.add(new TemplateBGEntity(R.mipmap.bg_template_03, R.mipmap.ic_template_03));
        return list;
    }
}
