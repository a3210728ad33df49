/*
 * Builds the menu list from a content query and turns each row into a clickable cell. onCreateView
 * queries the MenuItems URI, top-level or sliding as the topLevel argument chooses, with the
 * instance id. It wraps the cursor in MenuCursorAdapter and returns a ContainerListView as the
 * root, and onDestroyView closes that cursor. bindView parses each row into a MenuTag stored on
 * its cell, and onClick reads the tag back to dispatch the action. The fragment owns the cursor
 * field between onCreateView and onDestroyView.
 */
package com.obvavia.txtradedays.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.ctcontrols.containers.ContainerListView;
import com.obvavia.txtradedays.ctcontrols.menu.MenuCell;
import com.obvavia.txtradedays.enums.ActionType;

/**
 * The app menu: the instance's active MenuItems rows as MenuCell rows, either its top-level menu
 * (the home screen's) or, for a sliding side menu, the sliding menu's rows. A tap runs the row's
 * action (Type and its URL-encoded name=value Params) through ActionDispatcher; the params also go
 * to the opened screen as extras, with the row's name as its title (com.seedlabs.title).
 */
public class ContentFragment extends BaseFragment implements View.OnClickListener {
    private Cursor cursor;

    /** Used by Android when it restores the fragment; the arguments come back with it. */
    public ContentFragment() {
    }

    /**
     * Both values go into the arguments bundle rather than fields, so onCreateView reads them the
     * same way after a restore through the empty constructor.
     */
    public ContentFragment(int instanceID, boolean topLevel) {
        Bundle args = new Bundle();
        args.putInt("instanceID", instanceID);
        args.putBoolean("topLevel", topLevel);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = getResources();
        // The chosen string is a format: the package name fills its first slot and the instance id
        // its second.
        String uri = res.getString(getArguments().getBoolean("topLevel") ? R.string.menuitems_uri : R.string.menuitems_sliding_uri);
        cursor = getActivity().getContentResolver().query(Uri.parse(String.format(uri, getActivity().getPackageName(), getArguments().getInt("instanceID"))),
                res.getStringArray(R.array.menuitems_projection), null, null, res.getString(R.string.menuitems_sort));
        ContainerListView menuList = new ContainerListView(getActivity());
        menuList.setAdapter(new MenuCursorAdapter(getActivity(), cursor));
        setRootLayout(menuList);
        return menuList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor opened in onCreateView, once the list that used it has been torn down.
        cursor.close();
    }

    @Override
    public void onClick(View view) {
        MenuTag tag = (MenuTag) view.getTag();
        // The tag set in bindView carries everything the action needs, so a click never touches
        // the cursor.
        ActionDispatcher.dispatch(getActivity(), getActivity(), getSettings(), getFragmentManager(), tag.extras, tag.type, tag.params);
    }

    private class MenuCursorAdapter extends CursorAdapter {
        public MenuCursorAdapter(Context context, Cursor c) {
            // The false argument turns off auto-requery, so the list does not reload by itself
            // when the data changes.
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return new MenuCell(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
            MenuCell cell = (MenuCell) view;
            String name = c.getString(c.getColumnIndex("Name"));
            MenuTag tag = new MenuTag();
            tag.type = ActionType.fromValue(c.getInt(c.getColumnIndex("Type")));
            tag.extras.putString("com.seedlabs.title", name);
            // Prefixing "?" lets the stored text parse as a query string: "id=4&tab=info" gives
            // params id=4 and tab=info, each decoded. A name that appears twice keeps only its
            // first value, because getQueryParameter returns the first.
            Uri query = Uri.parse("?" + c.getString(c.getColumnIndex("Params")));
            for (String param : query.getQueryParameterNames()) {
                tag.params.put(param, query.getQueryParameter(param));
                tag.extras.putString(param, query.getQueryParameter(param));
            }
            cell.setText(name);
            cell.setTag(tag);
            // The fragment is the listener for every cell; the tag tells the cells apart.
            cell.setOnClickListener(ContentFragment.this);
        }
    }

    /**
     * Per-row action data attached to a cell as its view tag: the action type, the params for
     * ActionDispatcher and the extras for the screen it opens.
     */
    private static class MenuTag {
        ActionType type;
        ActionParams params = new ActionParams();
        Bundle extras = new Bundle();
    }
}
