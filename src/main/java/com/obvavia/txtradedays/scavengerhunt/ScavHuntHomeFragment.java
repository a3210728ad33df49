package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.controllers.ListViewHeaderControl;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.ContainerListView;
import com.obvavia.txtradedays.ctcontrols.containers.ToolbarContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinksContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.enums.SortOrder;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.util.ColorUtils;

import java.io.File;

/**
 * Shows one hunt: a score bar at the bottom, a submit-score row above it, and the item list above
 * that with a logo and map header. Nothing is built until the host calls loadContent().
 */
public class ScavHuntHomeFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private ScavHuntHomeHost host;
    private ScavHuntListAdapter adapter;

    private TextView pointTotalText;
    private ProgressBarView scoreBar;
    private ContainerListView itemList;
    private ListViewHeaderControl headerControl;

    /**
     * Set by loadContent(). Before that, the score views, list and adapter do not exist.
     */
    private boolean loaded;

    //*********************************************************************************
    // Interface
    //*********************************************************************************

    public interface ScavHuntHomeHost {
        public int getHuntId();
        public boolean hasMap();
        public String getMapName();
        public String getUnit();
        public String getUnits();
        public String getAdminCode();
        public int getMaxScore();
    }

    //*********************************************************************************
    // Constructor
    //*********************************************************************************

    public ScavHuntHomeFragment() {
        super();
        setLayoutId(R.layout.scavhunt_home_fragment);
    }

    //*********************************************************************************
    // Fragment Lifecycle Overrides
    //*********************************************************************************

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    	// Fails early with a readable message if the hosting activity does not implement
    	// ScavHuntHomeHost.
    	try {
            this.host = (ScavHuntHomeHost) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + ScavHuntHomeHost.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root starts empty. loadContent() adds all child views later in code.
        View root = inflater.inflate(getLayoutId(), container, false);
        setRootLayout(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Without this guard, a resume before loadContent() would touch null score views.
        if (loaded) {
            refreshScores();

            // Restart to refresh the list with any new icons that may be checked now
            getLoaderManager().restartLoader(0, null, this);
        }
    }
    //*********************************************************************************
    // Public Methods
    //*********************************************************************************

    public void loadContent() {
        // Order matters. The score bar gets id 20, the submit row is placed ABOVE 20 and gets id
        // 21, and the list is placed ABOVE 21.
        addScoreBar();
        addSubmitScoreRow();
        addList();

        loaded = true;
        // Loader id 0 here belongs to the fragment's own support LoaderManager. Later resumes call
        // restartLoader instead.
        getLoaderManager().initLoader(0, null, this);
    }

    public void addScoreBar(){
        scoreBar = new ProgressBarView(getActivity(), null);
        // Id 20 is the anchor for the submit row's ABOVE rule, so no other child of the root may
        // use it.
        scoreBar.setId(20);
        // These rules only take effect if the root layout is a RelativeLayout.
        RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(scoreBar.getLayoutParams());
        sbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scoreBar.setLayoutParams(sbParams);
        ((ViewGroup)getRootLayout()).addView(scoreBar);

        // Set the default value for points earned and total points possible
        scoreBar.setProgressValues(getEarnedPoints(), getMaxPoints());
    }

    public void addSubmitScoreRow(){
        ToolbarContainer submitContainer = new ToolbarContainer(getActivity());
        // Id 21 is the anchor for the list's ABOVE rule.
        submitContainer.setId(21);
        
        // If clicked submit the current score
        submitContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitScoreClicked();
            }
        });
        
        int textColor = ColorUtils.parseColor(getSettings().getString(
                "ToolbarTextColor", "#ffffffff"));
        
        // Add the submit score label to the new container
        LabelView submitText = new LabelView(getActivity(), submitContainer);
        submitText.setText(getString(R.string.scavhunt_submit_score_text));
        submitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        submitText.setTextColor(textColor);
        submitText.setTypeface(Typeface.DEFAULT_BOLD);
        submitContainer.addView(submitText);
        
        // Add points total text label to the new container
        pointTotalText = new LabelView(getActivity(), submitContainer);
        pointTotalText.setText(buildPointsText());
        pointTotalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        pointTotalText.setTextColor(textColor);
        submitContainer.addView(pointTotalText);
        
        // if we have a scoreBar, position the submitContainer above it.
        if (scoreBar != null) {
        	RelativeLayout.LayoutParams scParams = new RelativeLayout.LayoutParams(submitContainer.getLayoutParams());
            scParams.addRule(RelativeLayout.ABOVE, 20);
            submitContainer.setLayoutParams(scParams);
        }
        
        // Actually put the container in the view
        ((ViewGroup)getRootLayout()).addView(submitContainer);
    }

    //*********************************************************************************
    // List
    //*********************************************************************************

    // Do common configuration for type of list we need and assign the adapter
    // (via setupAdapter call)
    protected void addList() {
        configureList();

        // Add the list to fill out the remainder of the space
        RelativeLayout.LayoutParams lvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Position the list above the submit score row
        lvParams.addRule(RelativeLayout.ABOVE, 21);
        ((ViewGroup)getRootLayout()).addView(itemList, lvParams);
        // The header needs both itemList and the adapter, so it must come after configureList().
        addHeader();
    }

    // Settings for the list view, then set up its adapter
    protected void configureList() {
        itemList = new ContainerListView(getActivity());

        // Get divider color from settings as string and convert it to a color int
        int dividerColor = ColorUtils.parseColor(getSettings().getString("DividerColor", "00000000"));
        // Set new color as list divider and divider height
        itemList.setDivider(new ColorDrawable(dividerColor));
        itemList.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.data_list_divider));
        // Transparent selector and cache hint keep the background image visible behind rows while
        // scrolling.
        itemList.setSelector(android.R.color.transparent);
        itemList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        itemList.setClickable(true);
        itemList.setFocusable(true);
        itemList.setItemsCanFocus(true);
        itemList.setFastScrollEnabled(true);
        itemList.setOverscrollFooter(null);
        itemList.setOnItemClickListener(this);
        // The adapter takes the host's unit and units, so the hunt row must already be bound.
        setupAdapter();
    }

    // List header with logo image and map link
    protected void addHeader() {
        // Container holding the contents of the list header
        BaseContainerLayout listHeader = new BaseContainerLayout(getActivity());
        // Main App Logo Image
        addLogo(listHeader);
        // Map Link
        addMapLink(listHeader);
        // Create a content frame in which to put the header view.
        FrameLayout headerFrame = new FrameLayout(getActivity());
        headerFrame.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((ViewGroup)getRootLayout()).addView(headerFrame);
        headerControl = (ListViewHeaderControl) View.inflate(getActivity(),
                R.layout.listview_header_controller, null);
        headerControl.setupHeader(listHeader, null, null, itemList, null, 0);
        headerFrame.addView(headerControl);
        adapter.setHeaderControl(headerControl);
    }

    // See if there's a logo image to show and if there is create image view and add
    // to given list header. Do nothing if not found.
    protected void addLogo(BaseContainerLayout listHeader) {
        String baseLogoFilePath = getImagePathFormat();
        // The logo is added only when the image file exists at the formatted path; otherwise the
        // header has no logo.
        File logoFile = new File(String.format(baseLogoFilePath, "scavenger_logo.png"));
        // Create the logo control and add it to the header
        if (logoFile.exists()) {
            DialogImageView logo = new DialogImageView(listHeader.getContext(), listHeader, "scavenger_logo.png", true, Alignment.Edge);
            listHeader.addView(logo);
        }
    }

    // Adds a Map Link to the list header container passed if there is a
    // map for this Scavenger Hunt
    protected void addMapLink(BaseContainerLayout listHeader) {
        if(host.hasMap()) {
            // Load the link text from config
            String LINK_PRESENTED_TEXT = getSettings().getString("SHMapLinkText",
                    getString(R.string.scavhunt_default_map_link_text));

            // Define the link (just one) to add to the links container
            String link = String.valueOf(host.getMapName());
            // An in-memory cursor holding a single link with id 0, labelled with the configured
            // text.
            LinksContainer.LinksCursor fakeLinksCursor = LinksContainer.getCursorForPopulatingLinks()
                    .addLink(0, LINK_PRESENTED_TEXT, link);

            CenteredContainer mapContainer = new CenteredContainer(listHeader.getContext(), listHeader);
            mapContainer.addView(new LinksContainer(listHeader.getContext(), getImagePathFormat(), mapContainer, fakeLinksCursor, true));

            // Lastly add the container to the header
            listHeader.addView(mapContainer);
        }
    }

    protected void setupAdapter() {
        adapter = new ScavHuntListAdapter(itemList.getContext(), getSettings(), getImagePathFormat(), host.getUnit(), host.getUnits());

        // Any nonzero ScavTaskNumbering value turns numbering on; the default of 0 leaves it off.
        if (getSettings().getInt("ScavTaskNumbering", 0) != 0) {
            adapter.setGutterEnabled(true);
        } else {
            adapter.setGutterEnabled(false);
        }

        itemList.setAdapter(adapter);
    }

    //*********************************************************************************
    // LoaderCallbacks
    //*********************************************************************************

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String URI = String.format(getString(R.string.scavenger_list_uri), getActivity().getPackageName(), host.getHuntId());
        String[] FROM = getResources().getStringArray(R.array.scavenger_list_projection);

        String orderBy;

        // ScavOrderBy defaults to 0, and any order not listed below falls back to row id order.
        SortOrder order = SortOrder.fromValue(getSettings().getInt("ScavOrderBy", 0));
        switch (order) {
            case SortId:
                // Order: SortId, Name
                orderBy = "ScavengerItems.SortID, ScavengerItems.Name";
                break;
            case PointsAscending:
                // Order: PointValue, SortId, Name
                orderBy = "ScavengerItems.PointValue, ScavengerItems.SortID, ScavengerItems.Name";
                break;
            case PointsDescending:
                // Order: PointValue, SortId, Name
                orderBy = "ScavengerItems.PointValue DESC, ScavengerItems.SortID, ScavengerItems.Name";
                break;
            case Alpha:
                // Order: Name
                orderBy = "ScavengerItems.Name";
                break;
            default:
                // Just in case, show something!
                orderBy = "ScavengerItems._id";
                break;
        }

        return new CursorLoader(getActivity(),
                Uri.parse(URI), FROM, null, null, orderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        onItemsLoaded(loader, c);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it never reads a cursor the loader has released.
        adapter.swapCursor(null);
    }

    //*********************************************************************************
    // Public Methods
    //*********************************************************************************

    public void onItemsLoaded(Loader<Cursor> loader, Cursor c) {
        // If there's not items we can't show this, so cancel and display message
        if (!c.moveToFirst()) {
        	// Show message to end user
        	Toast.makeText(getActivity().getApplicationContext(), "No ScavengerItems found for this scavenger hunt.", Toast.LENGTH_LONG).show();
        	// Cancel this scavenger hunt
        	getActivity().finish();
        } else {
        	// Otherwise hand the items to the list adapter
            adapter.swapCursor(c);
        }
    }

    // Get the latest number of points earned for this scavenger hunt and set
    // them on the view's progress bar
    protected void refreshScores() {
        // Set the latest score for the user
        pointTotalText.setText(buildPointsText());
        // Reads the same values as buildPointsText, so the label and the bar always agree.
        scoreBar.setProgressValues(getEarnedPoints(), getMaxPoints());
    }

    // Get simply the number of points earned for the current scavenger hunt
    protected int getEarnedPoints() {
        // Read fresh from the manager on every call, so it reflects scores saved elsewhere.
        return ScavengerHuntManager.getInstance(getActivity()).getScavengerScore(host.getHuntId());
    }

    // Get simply the maximum number of points this scavenger hunt maintains
    protected int getMaxPoints() {
        return host.getMaxScore();
    }

    // Get the text representing the number of points earned out of total
    // available that is to be shown on the submit score row
    protected String buildPointsText() {
        return new StringBuffer()
                .append(getString(R.string.scavhunt_point_total_prompt))
                .append(getEarnedPoints())
                .append(getString(R.string.scavhunt_point_total_delimeter))
                .append(getMaxPoints()).toString();
    }

    // Ask the ScavengerHuntManager to submit the current score
    protected void onSubmitScoreClicked() {
        ScavengerHuntManager.getInstance(getActivity()).submitOrRegister(getActivity(), host.getHuntId(), true, false);
    }

    //*********************************************************************************
    // Click Listener Handler
    //*********************************************************************************

    // Fires when the user clicks an individual Scavenger Hunt task item within the list
    // We open a details view to show the details of the individual task
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Each row view must carry its local database id as an Integer tag; a null tag fails on
        // unboxing.
        int localDatabaseId = (Integer) view.getTag();
        // Open activity where we display details for the chosen task
        String adminCode = host.getAdminCode();
        String unit = host.getUnit();
        String units = host.getUnits();
        // The list position is passed along with the hunt's admin code and unit names.
        ScavengerHuntManager.getInstance(getActivity()).startDetailActivity(getActivity(), localDatabaseId, adminCode, unit, units, position);
    }
}
