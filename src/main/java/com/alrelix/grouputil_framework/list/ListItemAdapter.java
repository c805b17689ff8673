/*
 * Keeps an in-memory list of ListItem rows for BaseItemAdapter and wraps most mutations in a
 * shared lock. Each mutating method refreshes attached views immediately unless auto-notify is
 * off. notifyDataSetChanged must run on the main thread and turns auto-notify back on, so a batch
 * of edits can end with a single refresh.
 */
package com.alrelix.grouputil_framework.list;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends BaseItemAdapter {

    private List<ListItem> items;
    /**
     * Every notifyDataSetChanged call resets this to true, so switching it off lasts only until
     * the next refresh.
     */
    protected boolean autoNotify = true;
    protected final Object lock = new Object();

    public ListItemAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public void clear() {
        items.clear();
    }

    public void addItem(ListItem item) {
        synchronized (lock) {
            items.add(item);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public void setItems(List<ListItem> items) {
        synchronized (lock) {
            this.items.clear();
            this.items.addAll(items);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public void addItems(List<ListItem> items) {
        synchronized (lock) {
            this.items.addAll(items);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public void insertItem(ListItem item, int index) {
        synchronized (lock) {
            items.add(index, item);
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(ListItem item) {
        synchronized (lock) {
            // Only the first equal occurrence is removed, and a missing item still triggers a
            // refresh when auto-notify is on.
            if (items.contains(item)) {
                items.remove(item);
            }
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        synchronized (lock) {
            items.clear();
        }
        if (autoNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The looper comparison detects the main thread, and a background call throws before any
        // observer is notified.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("notifyDataSetChanged must call in ui thread");
        }
        super.notifyDataSetChanged();
        autoNotify = true;
    }

    /**
     * should call in a loop,
     * so you should call {@link #notifyDataSetChanged()} after the loop if you call setAutoNotify
     */
    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    @Override
    public ListItem getItemAt(int position) {
        // Out-of-range positions, such as -1 or getCount(), return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public List<ListItem> getItems() {
        return items;
    }

}
