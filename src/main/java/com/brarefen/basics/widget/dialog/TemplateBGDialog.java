/*
 * Builds a plain Dialog whose content is one horizontal row of icons, one per TemplateBGEntity in
 * list order, and each icon sends its position and entity to the Builder's listener. Nothing here
 * dismisses the dialog on a tap, so the listener has to close it.
 */
package com.brarefen.basics.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarefen.basics.bean.TemplateBGEntity;
import com.brarefen.common.baseUi.baseAdapter.BaseAdapterOnClick;

import java.util.List;

/**
 * Lists the backgrounds by their icons; a tap on one goes to the listener that the Builder holds at
 * that moment, so a listener set after create() is the one called.
 */
public class TemplateBGDialog extends Dialog {

    private TemplateBGDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Must be set before create(), which reads it; a null list throws NullPointerException
         * there.
         */
        private List<TemplateBGEntity> list;
        private BaseAdapterOnClick listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setList(List<TemplateBGEntity> list) {
            this.list = list;
            return this;
        }

        public Builder setListener(BaseAdapterOnClick listener) {
            this.listener = listener;
            return this;
        }

        public TemplateBGDialog create() {
            TemplateBGDialog dialog = new TemplateBGDialog(context);
            LinearLayout row = new LinearLayout(context);
            // 64 dp in pixels; at density 2 each icon is 128 px square with 16 px padding on every
            // side.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < list.size(); i++) {
                // A final copy, so each click lambda keeps its own index.
                final int position = i;
                ImageView icon = new ImageView(context);
                icon.setImageResource(list.get(i).getIcID());
                icon.setPadding(size / 8, size / 8, size / 8, size / 8);
                icon.setOnClickListener(v -> {
                    // A tap with no listener set does nothing.
                    if (listener != null) {
                        listener.baseOnClick(v, position, list.get(position));
                    }
                });
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
            }
            dialog.setContentView(row);
            return dialog;
        }
    }
}
