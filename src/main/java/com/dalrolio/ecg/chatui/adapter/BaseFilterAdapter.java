/*
 * Backs an AdapterView with a list of T, binding each item's text into a TextView, and filters
 * that list with a predicate each subclass supplies through isFilterCondition. mObjects is the
 * list on screen; the first filter run copies it into mOriginalValues, and from then on add,
 * insert, remove, clear and sort edit that copy while mObjects holds the last published result.
 * Edits therefore reach the screen only when a filter runs again. mLock guards the copies made
 * between the filter's worker thread and the mutators, and each mutator notifies unless
 * setNotifyOnChange(false) was called first.
 */
package com.dalrolio.ecg.chatui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseFilterAdapter<T> extends BaseAdapter implements Filterable {
    protected Context mContext;
    protected int mDropDownResource;
    /**
     * Held while mOriginalValues is created, copied or edited, so the filter's worker thread never
     * copies a list halfway through a change.
     */
    protected final Object mLock = new Object();
    protected BaseFilterAdapter<T>.CustomFilter mFilter;
    protected LayoutInflater mInflater;
    protected List<T> mObjects;
    /**
     * Null until the first performFiltering; once set it is the full list, and every mutator
     * writes here instead of mObjects.
     */
    protected ArrayList<T> mOriginalValues;
    protected int mResource;
    /**
     * 0 means the inflated row itself is the TextView; otherwise this is the id of a TextView
     * inside the row.
     */
    protected int mFieldId = 0;
    protected boolean mNotifyOnChange = true;


    /**
     * Decides whether object stays in the filtered list for a non-empty constraint; called once
     * per item on the filter's worker thread.
     */
    protected abstract boolean isFilterCondition(T object, String condition);

    public BaseFilterAdapter(Context context, int resource) {
        this.init(context, resource, 0, new ArrayList());
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId) {
        this.init(context, resource, textViewResourceId, new ArrayList());
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add, insert, remove and clear
     * on mObjects throw UnsupportedOperationException until a filter run has created
     * mOriginalValues.
     */
    public BaseFilterAdapter(Context context, int resource, T[] objects) {
        this.init(context, resource, 0, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        this.init(context, resource, textViewResourceId, Arrays.asList(objects));
    }

    public BaseFilterAdapter(Context context, int resource, List<T> objects) {
        this.init(context, resource, 0, objects);
    }

    public BaseFilterAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.init(context, resource, textViewResourceId, objects);
    }

    /**
     * Once filtering has run this appends to the full list, so the new item stays hidden until the
     * next filter publishes it.
     */
    public void add(T object) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.add(object);
            } else {
                this.mObjects.add(object);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.addAll(collection);
            } else {
                this.mObjects.addAll(collection);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void addAll(T... items) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                Collections.addAll(this.mOriginalValues, items);
            } else {
                Collections.addAll(this.mObjects, items);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * index must lie between 0 and the size of whichever list is edited (mOriginalValues after a
     * filter, else mObjects), or List.add throws.
     */
    public void insert(T object, int index) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.add(index, object);
            } else {
                this.mObjects.add(index, object);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Removes only the first element equal to object; a missing object leaves the list unchanged,
     * yet listeners are still notified.
     */
    public void remove(T object) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.remove(object);
            } else {
                this.mObjects.remove(object);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void clear() {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                this.mOriginalValues.clear();
            } else {
                this.mObjects.clear();
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (this.mLock) {
            if (this.mOriginalValues != null) {
                Collections.sort(this.mOriginalValues, comparator);
            } else {
                Collections.sort(this.mObjects, comparator);
            }
        }

        if (this.mNotifyOnChange) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * Resetting the flag means setNotifyOnChange(false) silences mutator calls only until the next
     * notifyDataSetChanged, so a batch of edits ends with one call here.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        this.mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.mNotifyOnChange = notifyOnChange;
    }

    private void init(Context context, int resource, int textViewResourceId, List<T> objects) {
        this.mContext = context;
        if(context!=null)this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDropDownResource = this.mResource = resource;
        // The list is kept by reference, so before any filter the mutators change the caller's
        // list too.
        this.mObjects = objects;
        this.mFieldId = textViewResourceId;
    }

    /**
     * Swaps the shown list by reference and notifies; mOriginalValues, if a filter already created
     * it, is left as it was, and the next filter run starts from it.
     */
    public void refreshData(List<T> objects){
        this.mObjects=objects;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return this.mContext;
    }

    public int getCount() {
        return this.mObjects == null?0:this.mObjects.size();
    }

    public T getItem(int position) {
        return this.mObjects.get(position);
    }

    public int getPosition(T item) {
        return this.mObjects.indexOf(item);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.createViewFromResource(position, convertView, parent, this.mResource);
    }

    /**
     * Reuses convertView when given, else inflates resource without attaching it, because the
     * AdapterView attaches the row itself.
     */
    protected View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view;
        if (convertView == null) {
            view = this.mInflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        TextView text;
        try {
            if (this.mFieldId == 0) {
                text = (TextView)view;
            } else {
                text = view.findViewById(this.mFieldId);
                if (text == null) {
                    throw new RuntimeException("Failed to find view with ID " + this.mContext.getResources().getResourceName(this.mFieldId) + " in item layout");
                }
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            // Reached when mFieldId is 0 and the row is not a TextView; the cast failure is
            // rethrown with its cause.
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = this.getItem(position);
        // CharSequence items are set as they are so spans survive; other items show toString,
        // which throws on a null item.
        if (item instanceof CharSequence) {
            text.setText((CharSequence)item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    protected String stringifyItem(T item) {
        return item.toString();
    }

    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.createViewFromResource(position, convertView, parent, this.mDropDownResource);
    }

    public Filter getFilter() {
        if (this.mFilter == null) {
            this.mFilter = new CustomFilter();
        }

        return this.mFilter;
    }

    protected class CustomFilter extends Filter {
        protected CustomFilter() {
        }

        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first run snapshots the shown list as the full list; later runs filter from that
            // snapshot, not from the last result.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }

            // Example: with five items in mOriginalValues of which isFilterCondition accepts two
            // for prefix "ab", results holds those two and count is 2.
            if (prefix != null && prefix.length() != 0) {
                String conditional = prefix.toString();
                ArrayList<T> values;
                synchronized (mLock) {
                    // Copied under the lock so the loop below, which runs without it, never
                    // iterates a list a mutator is changing.
                    values = new ArrayList<T>(mOriginalValues);
                }

                ArrayList<T> list = new ArrayList<>();
                for (T object:values) {
                    if (isFilterCondition(object, conditional))
                        list.add(object);
                }

                results.values = list;
                results.count = list.size();
            } else {
                ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<T>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; mObjects now points at the filter's own list, leaving
            // mOriginalValues as the full data.
            mObjects = (List<T>)results.values;
            // An empty result invalidates the AdapterView instead of only reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

        public CharSequence convertResultToString(Object resultValue) {
            return super.convertResultToString(resultValue);
        }
    }
}
