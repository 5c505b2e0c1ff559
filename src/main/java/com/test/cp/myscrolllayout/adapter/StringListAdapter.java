package com.test.cp.myscrolllayout.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter showing each string as one plain text row.
 */
public class StringListAdapter extends ArrayAdapter<String> {

    public StringListAdapter(Context context, List<String> data) {
        // The list is used as the backing store, so changes to it show only after
        // notifyDataSetChanged.
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
