/*
 * Lists the scavenger hunts for the current site, with each row showing the hunt name and the
 * user's score out of that hunt's maximum, and opens the hunt home screen when a row is tapped.
 * onCreateView inflates the root layout, and onActivityCreated builds the list with a logo header
 * and starts loader 0. onCreateLoader queries a content URI built from the package name and site
 * id, and onLoadFinished hands the cursor to a new inner adapter. The adapter tags each row with
 * its hunt id and registers this fragment as the row's click listener, so onClick can read the id
 * back from the tapped view.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.ContainerListView;
import com.obvavia.txtradedays.ctcontrols.menu.MenuCell;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.models.ModelIds;
import com.obvavia.txtradedays.util.StringUtils;

public class ScavHuntGameSelectorFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,View.OnClickListener {
	/**
	 * Shared by view building, the URI in onCreateLoader and the adapter; onActivityCreated resets
	 * it to the current activity.
	 */
	private Context context;
	private ContainerListView huntList;
	private BaseContainerLayout scoresContainer;
	private ScavHuntCursorAdapter adapter;
	private BaseContainerLayout headerContainer;
	private DialogImageView logoControl;
	
	public ScavHuntGameSelectorFragment(){
		context=getActivity();
	}
	public ScavHuntGameSelectorFragment(Context ctx){
		context=ctx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id is stored before inflating because the next line reads it back through
		// getLayoutId.
		setLayoutId(R.layout.scavenger_game_selector);
		RelativeLayout rootView=(RelativeLayout)inflater.inflate(getLayoutId(), container, false);
		setRootLayout(rootView);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); 

		// A fragment restored after recreation comes from the no-argument constructor, so the
		// context is taken from the activity here.
		context=getActivity();
		// Resulting hierarchy: root layout, then scoresContainer, then huntList, with the logo as
		// the list's header row.
		scoresContainer=new BaseContainerLayout(context);
		((RelativeLayout) getRootLayout()).addView(scoresContainer);
		huntList = new ContainerListView(context);
		huntList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		scoresContainer.addView(huntList);
		headerContainer=new BaseContainerLayout(context);
		logoControl=new DialogImageView(context,headerContainer,"scavenger_logo.png",true, Alignment.Edge);
		headerContainer.addView(logoControl);
		// The header container goes inside a FrameLayout, and that holder becomes the list header,
		// so the logo scrolls with the rows.
		FrameLayout lvHeaderContainerHolder = new FrameLayout(context);
		lvHeaderContainerHolder.addView(headerContainer);
		// The header is added here, before any adapter exists; older ListView versions reject
		// addHeaderView after setAdapter, and the adapter arrives only later in onLoadFinished.
		huntList.addHeaderView(lvHeaderContainerHolder);
		// Loader id 0 takes no arguments; if a loader with this id already exists, initLoader
		// reuses it and delivers its last cursor again instead of querying anew.
		getLoaderManager().initLoader(0, null, this);
	}
	
	/**
	 * Each finished load builds a fresh adapter instead of swapping the cursor; autoQuery false
	 * means the adapter does not requery when the data changes.
	 */
	private void bindCursor(Cursor cursor) {
		adapter = new ScavHuntCursorAdapter(context, cursor, false);
		huntList.setAdapter(adapter);
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Resources res=getResources();
		// Projection and sort order come from resources and no selection is passed, so filtering
		// by site happens only through the URI.
		String[] projection = res.getStringArray(R.array.scavenger_hunts_projection);
		String sortOrder = res.getString(R.string.scavenger_hunts_sort);
		long siteId=ModelIds.getSiteId(getSettings());
		// The format string receives the package name as its first argument and the site id as its
		// second.
		Uri scavHunts=Uri.parse(String.format(getString(R.string.scavenger_hunts_uri),context.getPackageName(),siteId));
		return new CursorLoader(getActivity(),scavHunts, projection, null, null, sortOrder);
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		bindCursor(data);
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	@Override
	public void onClick(View view) {
		// The cast assumes the view is a row bound by the adapter, because only bindView sets a
		// HuntTag.
		Intent intent=new Intent();
		intent.setClass(getActivity(), ScavHuntHomeActivity.class);
		// ScavHuntRegisterActivity reads the hunt id from this same extra key.
		intent.putExtra("com.obvavia.scavHuntId", ((ScavHuntCursorAdapter.HuntTag) view.getTag()).huntId);
		startActivity(intent);
	}
	private class ScavHuntCursorAdapter extends CursorAdapter {
		
		Context context;
		public ScavHuntCursorAdapter(Context context, Cursor c,boolean autoQuery) {
			super(context, c, autoQuery);
			this.context=context;
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// The new cell is blank; bindView sets every piece of content, so a recycled cell is
			// fully rewritten on reuse.
			return new MenuCell(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor c) {
			MenuCell v = (MenuCell) view;
			String name = c.getString(c.getColumnIndex("Name"));
			// The hunt id is read from the _id column and keys both the click tag and the score
			// lookup.
			int id=c.getInt(c.getColumnIndex("_id"));
			HuntTag tag=new HuntTag();
			tag.huntName=name;
			tag.huntId=id;
			v.setTag(tag);
			v.setOnClickListener(ScavHuntGameSelectorFragment.this);
			// The user's score comes from the manager by hunt id, while the maximum comes from the
			// cursor's MaxScore column.
			int userScore=ScavengerHuntManager.getInstance(getActivity()).getScavengerScore(id);
			int huntMax=c.getInt(c.getColumnIndex("MaxScore"));
			// With a user score of 40 and a MaxScore of 100, the second text reads "40/100", after
			// each number is passed through StringUtils.formatNumber.
			v.setDualText(name, new StringBuilder(StringUtils.formatNumber(userScore)).append("/").append(StringUtils.formatNumber(huntMax)).toString());
		}
		
		/**
		 * onClick reads only huntId; huntName is stored but not read in this file.
		 */
		private class HuntTag{
			String huntName;
			int huntId;
		}
		
	}
}
