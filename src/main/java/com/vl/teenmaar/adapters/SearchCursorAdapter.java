/*
 * Fills search suggestion rows from a cursor. newView inflates a sug_search_item row, and
 * bindView, which CursorAdapter calls next, puts the row's movie_name value in its text view.
 */
package com.vl.teenmaar.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vl.teenmaar.R;

import java.util.ArrayList;

public class SearchCursorAdapter extends CursorAdapter {
    private ArrayList<String> movieList;
    private LayoutInflater inflater;

    public SearchCursorAdapter(Context context, Cursor c,ArrayList<String> movieArray) {
        // Passing false turns off auto-requery; the constructor then sets the inherited mContext
        // and mCursor fields again.
        super(context, c, false);
        mContext = context;
        mCursor = c;
        movieList=movieArray;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View v, Context con, Cursor cur) {
        TextView searchText = (TextView) v
                .findViewById(R.id.itemSearch);
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no movie_name
        // column.
        searchText.setText(cur.getString(cur
                .getColumnIndexOrThrow("movie_name")));
    }

    @Override
    public View newView(Context context, Cursor cur, ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself.
        View view = inflater.inflate(R.layout.sug_search_item, parent,
                false);
        return view;

    }

}
