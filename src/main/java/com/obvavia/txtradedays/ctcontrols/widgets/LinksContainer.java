/*
 * Lists the links of one record as a vertical bordered box. Each cursor row becomes a link row
 * view, with a 1dp divider between rows, and an empty cursor gives a centered message instead.
 * Rows are LinkItemAltView when compactRows is set and LinkItemView otherwise, each bound to the
 * cursor at its current row. Colors and the empty-list text come from preferences, and onDraw
 * strokes a 1dp border around the whole box. LinksCursor builds an in-memory cursor with the same
 * _id, Name and URL column names that buildQuery selects, so a link list built by hand can be
 * passed to the constructor.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.views.LinkItemView;
import com.obvavia.txtradedays.views.LinkItemAltView;

/***
 * Controller for a container holding links associated to a given record.
 *
 *
 */
public class LinksContainer extends LinearLayout {
    private Context context;
    private String skinPath;
    private long parentId;
    private ContentType parentDataType;
    private int weight;
    private int borderColor;
    private boolean compactRows;

    public LinksContainer(Context context, String skinPath, MarginProvider marginProvider, Cursor linksCursor) {
        this(context, skinPath, marginProvider, linksCursor, false);
    }

    /**
     * Layout is configured before rows are added; loadLinks walks the cursor during construction
     * and does not close it, so closing stays with the caller.
     */
    public LinksContainer(Context context, String skinPath, MarginProvider marginProvider, Cursor linksCursor, boolean compactRows) {
        super(context);
        this.configure(context, skinPath, marginProvider, 0, compactRows);
        this.loadLinks(linksCursor);
    }

    /**
     * Both constructors pass weight 0, so the container fills the parent width. Side margins are
     * taken from the provider as given, without dp conversion.
     */
    private void configure(Context context, String skinPath, MarginProvider marginProvider, int weight, boolean compactRows) {
        this.context = context;
        this.skinPath = skinPath;
        this.weight = weight;
        this.compactRows = compactRows;

        LinearLayout.LayoutParams layoutParams;

        if (weight > 0) {
            layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, this.weight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        layoutParams.setMargins(marginProvider.getXMarginForChildren(), 0, marginProvider.getXMarginForChildren(), 0);

        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);

        setBackgroundColor(Color.parseColor(getSettings().getString("DetailContainerBackgroundColor", "#ffffffff")));

        borderColor = ColorUtils.parseColor(getSettings().getString("DetailContainerBorderColor", "#000000"));

        // ViewGroups skip onDraw by default, and clearing this flag is what lets the border drawn
        // in onDraw appear.
        setWillNotDraw(false);
    }

    private void setParentId(long parentId) {
        this.parentId = parentId;
    }

    private long getParentId() {
        return this.parentId;
    }

    private void setParentDataType(ContentType parentDataType) {
        this.parentDataType = parentDataType;
    }

    private ContentType getParentDataType() {
        return this.parentDataType;
    }

    /**
     * Queries the URI made by inserting the package name into the sql_uri string. The whole SELECT
     * from buildQuery goes in as the selection, with no projection or selection arguments.
     */
    private Cursor getCursor() {
        ContentResolver cr = this.context.getContentResolver();
        Uri uri = Uri.parse(String.format(context.getResources().getString(R.string.sql_uri), context.getPackageName()));

        return cr.query(uri, null, this.buildQuery(), null, null);
    }

    /**
     * Filters by parentId and by the string form of parentDataType, and sorts by name. With a
     * parentId of 12 the filter reads ParentID = 12.
     */
    private String buildQuery() {
        return "SELECT Links._id AS _id, Links.Name AS Name, Links.Url AS URL FROM Links" +
                " WHERE (ParentID = " + this.getParentId() + " AND ParentType = " + (this.getParentDataType()) + ") ORDER BY Links.Name";
    }

    public String getEmptyListText() {
        return getSettings().getString("NoRecordsDetailLinksList", "There are no links associated with this record.");

    }

    /**
     * Begins at the first row whatever the cursor's position was on entry.
     */
    protected void loadLinks(Cursor data) {
        if (!data.moveToFirst()) {
            showEmptyMessage();
        } else {
            int splitHeight = DisplayUtils.dpToPx(1, getContext());
            int splitColor = ColorUtils.parseColor(getSettings().getString("DetailTextColor", "#FF474747"));
            // One params object, full width and 1dp high, is shared by every divider. With three
            // rows at positions 0, 1 and 2, dividers follow rows 0 and 1 only.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, splitHeight);

            do {

                // Each view binds from the cursor's current row before moveToNext advances it.
                LinkItemView lvLink = (this.compactRows) ?
                        new LinkItemAltView(getContext(), getSettings(), getSkinPath()) :
                        new LinkItemView(getContext(), getSettings(), getSkinPath());

                lvLink.bind(data);
                addView(lvLink);

                // Dividers go only between rows.
                if (data.getPosition() < data.getCount() - 1) {
                    View splitter = new View(getContext());
                    splitter.setLayoutParams(layoutParams);
                    splitter.setBackgroundColor(splitColor);
                    addView(splitter);
                }

            } while (data.moveToNext());

        }

        // Requests a redraw so the border is painted around the new content.
        this.invalidate();
    }

    /**
     * Looks up the preferences on each call instead of keeping them in a field.
     */
    private Preferences getSettings() {
        return Preferences.getInstance(context);
    }

    public String getSkinPath() {
        return this.skinPath;
    }

    protected void showEmptyMessage() {

        // The empty message sits in a fixed row 78dp high with 10dp of side padding.
        int padHeight = DisplayUtils.dpToPx(78, getContext());
        int padSide = DisplayUtils.dpToPx(10, getContext());

        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setText(this.getEmptyListText());
        tv.setTextColor(ColorUtils.parseColor(this.getSettings().getString("DetailTextColor", "#FF000000")));
        tv.setPadding(padSide, 0, padSide, 0);
        addView(tv);
    }

    /**
     * The column order must match the row order that addLink writes: id, name, url.
     */
    public static LinksCursor getCursorForPopulatingLinks() {
        return new LinksCursor(new String[]{"_id", "Name", "URL"});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint myPaint = new Paint();
        myPaint.setColor(borderColor);
        myPaint.setStyle(Style.STROKE);
        myPaint.setStrokeWidth(DisplayUtils.dpToPx(1, getContext()));

        // Insetting by 1px on each side keeps the stroke inside the view: for a 300 by 100 view
        // the rectangle runs from (1,1) to (299,99). Children are drawn after onDraw, so rows
        // paint over the border where they overlap it.
        Rect r = new Rect(1, 1, 1, 1);
        r.right = this.getWidth() - 1;
        r.bottom = this.getHeight() - 1;

        canvas.drawRect(r, myPaint);

        super.onDraw(canvas);
    }

    /**
     * Helper for creating a specialized {@link android.database.MatrixCursor}
     * for placing into the {@link LinksContainer}.
     *
     *
     */
    public static class LinksCursor extends MatrixCursor {

        public LinksCursor(String[] columnNames) {
            super(columnNames);
        }

        /**
         * Returns this so rows can be chained, as in getCursorForPopulatingLinks().addLink(1,
         * name, url).addLink(2, name2, url2).
         */
        public LinksCursor addLink(int id, String name, String url) {
            addRow(new Object[]{id, name, url});

            return this;
        }
    }

}
