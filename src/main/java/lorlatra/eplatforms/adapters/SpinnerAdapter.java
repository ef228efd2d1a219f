/*
 * Wraps another SpinnerAdapter and shifts every position by EXTRA, so a spinner starts on a
 * placeholder row until the user picks an item. getCount adds the row, and getView,
 * getDropDownView, getItem and getItemId subtract EXTRA before delegating. Observers, stable ids
 * and emptiness go straight to the wrapped adapter, so its data changes still reach the spinner.
 */
package lorlatra.eplatforms.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Puts a "nothing selected" row, showing the spinner's prompt, at position 0 in front of the
 * wrapped adapter's items, so that position n is item n-1. The row has id -1, is not enabled and
 * is empty in the drop-down list.
 */
public class SpinnerAdapter implements android.widget.SpinnerAdapter, ListAdapter {

    /**
     * Number of rows put in front; spinner position 3 maps to wrapped item 2.
     */
    protected static final int EXTRA = 1;
    protected android.widget.SpinnerAdapter adapter;
    protected Context context;
    protected int nothingSelectedLayout;
    protected LayoutInflater layoutInflater;

    public SpinnerAdapter(android.widget.SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.context = context;
        this.nothingSelectedLayout = nothingSelectedLayout;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on: the prompt row and the items have different layouts.
        if (position == 0) {
            TextView row = (TextView) layoutInflater.inflate(nothingSelectedLayout, parent, false);
            // The cast assumes this adapter is attached to a Spinner; the row shows that spinner's
            // prompt text.
            row.setText(((Spinner) parent).getPrompt());
            return row;
        }
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A bare View draws nothing, so row 0 appears blank in the drop-down; isEnabled keeps
            // it from being picked.
            return new View(context);
        }
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        // null marks the placeholder, so a spinner still on row 0 reports no selected item.
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public long getItemId(int position) {
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : -1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Reports the wrapped adapter's emptiness, so with no wrapped items getCount is 1 while
        // isEmpty is true.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because row 0 is disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
