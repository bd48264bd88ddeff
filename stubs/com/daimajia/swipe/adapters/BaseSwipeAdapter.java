// Stand-in for the AndroidSwipeLayout library class com.daimajia.swipe.adapters.BaseSwipeAdapter.
// Only the members the app calls.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A list adapter whose rows are swipe rows. getView makes a row with generateView when there is no
 * view to reuse, restores the row's open state, then fills it with fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<Integer>();
    private final Map<SwipeLayout, RowListener> rows = new HashMap<SwipeLayout, RowListener>();

    /** Id of the SwipeLayout inside the row. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /**
     * Closes the row at position and redraws the list.
     */
    public void closeItem(int position) {
        openPositions.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        SwipeLayout swipe = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        if (swipe != null) {
            RowListener listener = rows.get(swipe);
            if (listener == null) {
                listener = new RowListener();
                rows.put(swipe, listener);
                swipe.addSwipeListener(listener);
            }
            listener.position = position;
            if (openPositions.contains(position)) {
                swipe.open();
            } else {
                swipe.close();
            }
        }
        fillValues(position, v);
        return v;
    }

    /** Tracks which positions are open; in Single mode opening one row closes the others. */
    private class RowListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                for (SwipeLayout other : rows.keySet()) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
