/*
 * Part of a small replacement for the date-time picker library, which is not served: called
 * members only.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
