/*
 * setNewData rebuilds the layout as the header, if any, plus one TextView per wrapper, and resets
 * the selection. A tap reports the row's position in the list, not its child index, to the
 * OnItemClickListener. A long press toggles the wrapper in deleteHelper, which colours the row and
 * shows or hides the attached panel. Tapping the panel passes the selection to its callback.
 */
package com.app.core.download.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows an optional header and one row per DownloadItemWrapper. A tap opens a row, a long press
 * selects or unselects it for deleteHelper.
 */
public class DownloadAdapter {

    public interface OnItemClickListener {
        void onItemClick(DownloadAdapter adapter, View view, int position);
    }

    public final LinearLayout layout;
    public final DeleteHelper deleteHelper = new DeleteHelper();
    /**
     * Copy of the last list given to setNewData, read by getItem.
     */
    private final List<DownloadItemWrapper> data = new ArrayList<>();
    private View header;
    private OnItemClickListener onItemClickListener;

    public DownloadAdapter(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public DownloadItemWrapper getItem(int position) {
        return data.get(position);
    }

    public void addHeaderView(View view) {
        header = view;
        layout.addView(view, 0);
    }

    /**
     * Removes the header; the rows stay.
     */
    public void clearData() {
        layout.removeView(header);
        header = null;
    }

    public void setNewData(List<DownloadItemWrapper> list) {
        deleteHelper.clear();
        layout.removeAllViews();
        // The header is put back first so it stays on top; with a header, the row for position 0
        // is child 1.
        if (header != null) {
            layout.addView(header);
        }
        data.clear();
        data.addAll(list);
        Context context = layout.getContext();
        for (int i = 0; i < list.size(); i++) {
            int position = i;
            TextView row = new TextView(context);
            // String.valueOf uses the data's toString, such as a folder's name, and gives "null"
            // for null data.
            row.setText(String.valueOf(list.get(i).data));
            row.setTextSize(18);
            row.setPadding(32, 32, 32, 32);
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
            // toggle returns true, which consumes the long press so that no tap fires after it.
            row.setOnLongClickListener(v -> deleteHelper.toggle(list.get(position), v));
            layout.addView(row);
        }
    }

    /**
     * Keeps the selected rows. The delete panel shows while any is selected; tapping it hands them
     * to the callback and clears the selection.
     */
    public static class DeleteHelper {

        public interface Callback {
            void onDelete(List<DownloadItemWrapper> list);
        }

        /**
         * Insertion ordered, so the callback gets rows in the order they were selected. Each
         * wrapper maps to its row view so that clear can reset the background. Wrappers match by
         * identity.
         */
        private final Map<DownloadItemWrapper, View> selected = new LinkedHashMap<>();
        private View panel;

        public void attach(View panel, Callback callback) {
            this.panel = panel;
            panel.setOnClickListener(v -> {
                // The selection is copied before clear resets it. For example, with two rows
                // selected the callback gets both, while the panel is already hidden.
                List<DownloadItemWrapper> list = new ArrayList<>(selected.keySet());
                clear();
                if (!list.isEmpty()) {
                    callback.onDelete(list);
                }
            });
            // Clearing at attach hides the panel until the first selection.
            clear();
        }

        boolean toggle(DownloadItemWrapper item, View row) {
            // remove returns the stored row, or null when the item wasn't selected, in which case
            // it becomes selected.
            if (selected.remove(item) == null) {
                selected.put(item, row);
                row.setBackgroundColor(Color.rgb(187, 222, 251));
            } else {
                row.setBackgroundColor(Color.TRANSPARENT);
            }
            showPanel();
            return true;
        }

        void clear() {
            for (View row : selected.values()) {
                row.setBackgroundColor(Color.TRANSPARENT);
            }
            selected.clear();
            showPanel();
        }

        private void showPanel() {
            if (panel != null) {
                panel.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }
}
