/*
 * Part of a small replacement for the date-time picker library, which is not served: called
 * members only. Submit hands the picked time, kept within the range, to onTimeSelect.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    /**
     * Shows an AlertDialog of NumberPicker columns, one per true entry of type, each followed by
     * its label, where the library shows its own wheel views.
     */
    public void show(View v) {
        Calendar picked = (Calendar) options.date.clone();
        // Only years follow start and end; months and days keep full ranges, and an out-of-range
        // pick is clamped on submit instead of being blocked by the wheels, as in the library.
        int[][] ranges = {{options.start == null ? 1900 : options.start.get(Calendar.YEAR), options.end == null ? 2100 : options.end.get(Calendar.YEAR)},
                {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        NumberPicker[] columns = new NumberPicker[FIELDS.length];
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            columns[i] = new NumberPicker(options.context);
            columns[i].setMinValue(ranges[i][0]);
            columns[i].setMaxValue(ranges[i][1]);
            columns[i].setValue(picked.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            row.addView(columns[i]);
            TextView label = new TextView(options.context);
            label.setText(options.labels[i]);
            label.setTextSize(options.textSize);
            row.addView(label);
        }
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    picked.set(Calendar.DAY_OF_MONTH, 1);
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (columns[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                            picked.set(FIELDS[i], columns[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                        }
                    }
                    int day = columns[2] != null ? columns[2].getValue() : options.date.get(Calendar.DAY_OF_MONTH);
                    picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    if (options.start != null && picked.before(options.start)) {
                        picked.setTimeInMillis(options.start.getTimeInMillis());
                    } else if (options.end != null && picked.after(options.end)) {
                        picked.setTimeInMillis(options.end.getTimeInMillis());
                    }
                    options.listener.onTimeSelect(picked.getTime(), v);
                })
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(options.submitColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
    }
}
