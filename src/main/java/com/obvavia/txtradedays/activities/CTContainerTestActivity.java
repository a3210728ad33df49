/*
 * Builds a demonstration screen that stacks the app's container and widget controls inside a
 * scroll view over an image background, with a toolbar and a scroll progress bar fixed at the
 * bottom. onCreate inflates the layout, registers the root with the base activity, wires a scroll
 * listener to the progress bar, styles the action bar, then calls the add methods in a fixed
 * order, which is also the top-to-bottom order of the sections. The scroll listener and
 * addScrollProgress share the scrollProgress field, which stays null until addScrollProgress runs.
 * Each lifecycle callback reports to LifecycleTracker, and onDestroy unbinds the root layout's
 * drawables before clearing it.
 */
package com.obvavia.txtradedays.activities;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinkButtonBar;
import com.obvavia.txtradedays.ctcontrols.widgets.LinksContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.PaddedImageLayout;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.ctcontrols.widgets.TestModeOverlay;
import com.obvavia.txtradedays.ctcontrols.widgets.TappableImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.FormField;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.HeaderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.BorderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.ctcontrols.containers.ToolbarContainer;
import com.obvavia.txtradedays.models.ContactInfo;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;

/**
 * Test screen that lays out the container and component controls.
 */
public class CTContainerTestActivity extends BaseFragmentActivity
{

  /**
   * Progress bar that mirrors the scroll position. It is assigned in addScrollProgress and read by
   * the scroll listener registered in onCreate, which checks for null because the listener is
   * registered before this field is set.
   */
  private ProgressBarView scrollProgress;

  /**
   * Adds two action items whose action views are image layouts with their own click listeners that
   * show toasts. Taps on an action view reach that view's listener, not onOptionsItemSelected. The
   * return value is left to the superclass.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Create the action buttons.
    PaddedImageLayout infoButton = new PaddedImageLayout(this, "button_title_info.png");
    infoButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Only shows a toast; the info button has no other effect on this screen.
        Toast.makeText(CTContainerTestActivity.this, "Info Button Pressed", Toast.LENGTH_SHORT).show();

      }
    });
    // SHOW_AS_ACTION_ALWAYS keeps the item on the bar instead of the overflow menu, so its action
    // view, the only way to reach the listener above, stays visible.
    menu.add(Menu.NONE, R.id.scavhunt_info_action_item, Menu.NONE, getString(R.string.scavhunt_action_bar_info_hint))
        .setActionView(infoButton)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    // Second action item, built the same way as the info button but with the search image.
    PaddedImageLayout searchButton = new PaddedImageLayout(this, "button_title_search.png");
    searchButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        Toast.makeText(CTContainerTestActivity.this, "Search Button Pressed", Toast.LENGTH_SHORT).show();

      }
    });
    menu.add(Menu.NONE, R.id.scavhunt_info_action_item, Menu.NONE, getString(R.string.scavhunt_action_bar_info_hint))
        .setActionView(searchButton)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    // Runs after both items are added, so any items the superclass adds come after these two.
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The tracker is notified before super.onCreate, so creation is recorded first.
    LifecycleTracker.trackCreate(this);

    final Resources resources = getResources();
    // super.onCreate has to run before setContentView and before the action bar is used below.
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ct_container_test);

    // The cast assumes the root of ct_container_test is a RelativeLayout, because the
    // RelativeLayout rules below depend on it.
    RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.ct_container_test_layout_root);
    // Set the background to the custom background image.
    baseLayout.setBackgroundDrawable(new BitmapDrawable(resources, String.format(getImagePathFormat(), "back_detail.png")));

    // Registers the root so onDestroy can get it back through getRootLayout and unbind its
    // drawables.
    setRootLayout(baseLayout);
    // The scroll view is built in code. Its ABOVE rule anchors its bottom edge to the view with id
    // ct_container_toolbar.
    final ScrollView scrollView = new ScrollView(this);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.ABOVE, R.id.ct_container_toolbar);
    scrollView.setLayoutParams(params);
    baseLayout.addView(scrollView);

    // Reflect the scroll position in the progress bar.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
    {
      // Scroll-changed listeners on a ViewTreeObserver fire for scroll changes anywhere in the
      // window's view tree, so this runs for more than this scroll view.
      @Override
      public void onScrollChanged()
      {
        // Read on each callback, so the bar always shows the current offset in pixels.
        int scrollY = scrollView.getScrollY();

        if (scrollProgress != null)
        {
          // Max is the content height minus the viewport height, so the bar is full exactly when
          // the view is scrolled to the bottom. The max is recomputed on every scroll, so changes
          // in content height are picked up. If the content is shorter than the viewport, the max
          // is zero or negative.
          scrollProgress.setMax(scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
          // Progress is the raw pixel offset. For example, with 3000 px of content in a 1000 px
          // viewport the max is 2000, so a scroll of 500 shows the bar a quarter full.
          scrollProgress.setProgress(scrollY);
        }

      }

    });

    // getImagePathFormat returns a format string into which String.format puts the file name, the
    // same way the background image is loaded above.
    getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(resources, String.format(getImagePathFormat(), "back_title.png")));
    // Shows the up affordance; the home item it produces is handled in onOptionsItemSelected.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Set the title text color.
    getSupportActionBar().setTitleTextColor(ColorUtils.parseColor(getSettings().getString("TitleColor", "FF40FF00")));

    // A ScrollView takes only one direct child, so every section goes into this container. It is
    // also the child the scroll listener reads through getChildAt(0).
    BaseContainerLayout outerContainer = new BaseContainerLayout(this);
    scrollView.addView(outerContainer);

    // Each add call appends below the one before, so the order of these calls sets the order of
    // the sections on screen.
    addImageSection(outerContainer);

    addStyledSection(outerContainer);
    addContactSection(outerContainer);
    addLinksSection(outerContainer);
    addModalButton(outerContainer);
    addBaseButtons(outerContainer);
    addEdgeButtons(outerContainer);
    addAlignedRows(outerContainer, Alignment.Padding);
    addAlignedRows(outerContainer, Alignment.Edge);
    addAlignedRows(outerContainer, Alignment.Center);
    addMixedContent(outerContainer);
    addWeightedRows(outerContainer);
    // Added to the base layout rather than the scroll content, so the progress bar and toolbar
    // stay fixed while the content scrolls. This call also assigns scrollProgress.
    addScrollProgress(baseLayout);
    // Added last, so RelativeLayout draws the overlay above the scroll view and the toolbar.
    addAdminTrigger(scrollView, baseLayout);

  }

  /**
   * Lays a TestModeOverlay over the base layout and passes it the scroll view and a listener. When
   * the overlay reports onDismissed, the listener shows a toast; how the overlay detects its
   * trigger is left to that class.
   */
  public void addAdminTrigger(ScrollView scrollView, RelativeLayout baseLayout)
  {
    TestModeOverlay.OverlayListener handler = new TestModeOverlay.OverlayListener()
    {

      @Override
      public void onDismissed()
      {
        Toast.makeText(CTContainerTestActivity.this, "Admin Triggered", Toast.LENGTH_SHORT).show();

      }

    };
    baseLayout.addView(new TestModeOverlay(this, scrollView, handler));
  }

  /**
   * Pins the progress bar to the bottom of the base layout, places a toolbar just above it, and
   * fills the toolbar with a row holding a label and a search image.
   */
  public void addScrollProgress(RelativeLayout baseLayout)
  {
    scrollProgress = new ProgressBarView(this, null);
    // The ABOVE rule for the toolbar refers to this id, so the two values must stay equal for the
    // toolbar to sit on top of the bar.
    scrollProgress.setId(1234);
    // The copy constructor keeps the width and height that ProgressBarView set on itself. It
    // relies on that constructor having already set layout params.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scrollProgress.getLayoutParams());
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    scrollProgress.setLayoutParams(params);
    baseLayout.addView(scrollProgress);

    // The toolbar goes into the RelativeLayout after the progress bar that its ABOVE rule refers
    // to.
    ToolbarContainer toolbar = new ToolbarContainer(this);
    params = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
    params.addRule(RelativeLayout.ABOVE, 1234);
    toolbar.setLayoutParams(params);
    baseLayout.addView(toolbar);

    SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, toolbar);
    toolbar.addView(hContainer);

    // The last argument is the same number the weighted rows show as "weight". Here it is 4
    // against the search image's 1, so the label gets the larger share of the row.
    LabelView lblLeft = new LabelView(this, toolbar, 4);
    lblLeft.setGravity(Gravity.LEFT);
    lblLeft.setText("Left Text");
    lblLeft.setTypeface(Typeface.DEFAULT_BOLD);
    // The text color comes from the ToolbarTextColor setting, with a fallback used when the key is
    // missing.
    lblLeft.setTextColor(ColorUtils.parseColor(getSettings().getString("ToolbarTextColor", "#ffffffff")));

    hContainer.addView(lblLeft);

    TappableImageView searchButton = new TappableImageView(this, toolbar, "button_title_search.png", 1);
    // FIT_END scales the image to fit and aligns it to the end of its bounds, keeping the search
    // icon at the right of its cell.
    searchButton.setScaleType(ImageView.ScaleType.FIT_END);
    hContainer.addView(searchButton);
  }

  /**
   * Adds a centered heading, then three rows added straight to the outer container: an equal 1:1
   * split, a 3:1 split, and an equal split whose labels use left and right gravity. Each row sits
   * in its own block so the local names can be reused.
   */
  public void addWeightedRows(BaseContainerLayout component)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);
    LabelView label = new LabelView(this, vContainer);
    label.setText("Below: Horizontal W/ Text");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    vContainer.addView(label);

    {
      // Only the heading goes into vContainer; the rows sit beside it in the outer container, so
      // they are not centered by it.
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component);
      component.addView(hContainer);

      LabelView left = new LabelView(this, hContainer, 1);
      left.setText("weight 1");
      left.setTextColor(Color.WHITE);

      hContainer.addView(left);

      LabelView right = new LabelView(this, hContainer, 1);
      right.setText("weight 1");
      right.setTextColor(Color.WHITE);

      hContainer.addView(right);
    }

    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component);
      component.addView(hContainer);

      LabelView left = new LabelView(this, hContainer, 3);
      left.setText("weight 3");
      left.setTextColor(Color.WHITE);

      hContainer.addView(left);

      LabelView right = new LabelView(this, hContainer, 1);
      right.setText("weight 1");
      right.setTextColor(Color.WHITE);

      hContainer.addView(right);
    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component);
      component.addView(hContainer);

      LabelView left = new LabelView(this, hContainer, 1);
      left.setText("Left Aligned");
      left.setTextColor(Color.WHITE);
      // Gravity inside each equal half shows text alignment separately from how the row divides
      // its width.
      left.setGravity(Gravity.LEFT);
      hContainer.addView(left);

      LabelView right = new LabelView(this, hContainer, 1);
      right.setText("Right Aligned");
      right.setTextColor(Color.WHITE);
      right.setGravity(Gravity.RIGHT);
      hContainer.addView(right);
    }
  }

  /**
   * Shows rows that mix one button with two play images: first with weights 1, 1, 1, then with 3,
   * 1, 1, so the button's share changes while the images keep weight 1.
   */
  public void addMixedContent(BaseContainerLayout component)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);
    LabelView label = new LabelView(this, vContainer);
    label.setText("Below: Horizontal Mix Content");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    vContainer.addView(label);
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component);
      component.addView(hContainer);
      PressableButton button = new PressableButton(this, hContainer, 1);
      button.setText("Weight 1");
      hContainer.addView(button);

      TappableImageView image2 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image2);
      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image1);

    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component);
      component.addView(hContainer);

      PressableButton button = new PressableButton(this, hContainer, 3);
      button.setText("Weight 3");
      hContainer.addView(button);

      TappableImageView image2 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image2);
      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image1);
    }
  }

  /**
   * Called three times from onCreate, once per Alignment. It adds a heading naming the alignment,
   * then eight rows that pass the same alignment to each SpacedHorizontalContainer. The rows cover
   * a lone button, a lone image, 2:1 pairs, equal triples and 1:2:1 triples, for buttons and
   * images alike.
   */
  public void addAlignedRows(BaseContainerLayout component, Alignment alignment)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);
    LabelView label = new LabelView(this, vContainer);
    // Padding gives "Padding" and Edge gives "Edge"; any other value, null included, falls through
    // to "Center".
    label.setText("Below: Horizontal "
        + (alignment == Alignment.Padding ? "Padding" : (alignment == Alignment.Edge ? "Edge" : "Center")));
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);
    vContainer.addView(label);

    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);
      PressableButton button = new PressableButton(this, hContainer, 1);
      button.setText("Weight 1");
      hContainer.addView(button);
    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);
      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image1);
    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);

      PressableButton button1 = new PressableButton(this, hContainer, 2);
      button1.setText("Weight 2");
      hContainer.addView(button1);
      PressableButton button2 = new PressableButton(this, hContainer, 1);
      button2.setText("Weight 1");
      hContainer.addView(button2);

    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);

      // Same 2:1 split as the button row above but with images, so the two kinds of content can be
      // compared under one alignment.
      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 2);
      hContainer.addView(image1);
      TappableImageView image2 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image2);

    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);

      PressableButton button1 = new PressableButton(this, hContainer, 1);
      button1.setText("Weight 1");
      hContainer.addView(button1);
      PressableButton button2 = new PressableButton(this, hContainer, 1);
      button2.setText("Weight 1");
      hContainer.addView(button2);
      PressableButton button3 = new PressableButton(this, hContainer, 1);
      button3.setText("Weight 1");
      hContainer.addView(button3);
    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);

      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image1);
      TappableImageView image2 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image2);
      TappableImageView image3 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image3);
    }
    {
      // 1:2:1 triple: the middle button gets half of the shared width and each outer button a
      // quarter.
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);
      PressableButton button1 = new PressableButton(this, hContainer, 1);
      button1.setText("Weight 1");
      hContainer.addView(button1);
      PressableButton button2 = new PressableButton(this, hContainer, 2);
      button2.setText("Weight 2");
      hContainer.addView(button2);
      PressableButton button3 = new PressableButton(this, hContainer, 1);
      button3.setText("Weight 1");
      hContainer.addView(button3);
    }
    {
      SpacedHorizontalContainer hContainer = new SpacedHorizontalContainer(this, component, alignment);
      component.addView(hContainer);
      TappableImageView image1 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image1);
      TappableImageView image2 = new TappableImageView(this, hContainer, "button_play.png", 2);
      hContainer.addView(image2);
      TappableImageView image3 = new TappableImageView(this, hContainer, "button_play.png", 1);
      hContainer.addView(image3);

    }
  }

  /**
   * Pairs container alignment with button alignment: an edge button in an edge container, an edge
   * button in a padding container, a padding button in a padding container, and a center button in
   * a padding container. vContainer is reassigned for each pair, so only the first container holds
   * the heading.
   */
  public void addEdgeButtons(BaseContainerLayout component)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component, Alignment.Edge);
    component.addView(vContainer);
    LabelView label = new LabelView(this, vContainer);
    label.setText("Below are buttons in CTContainerClear");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    vContainer.addView(label);

    PressableButton button = new PressableButton(this, vContainer, Alignment.Edge);
    button.setText("Edge Button, edge container");
    vContainer.addView(button);

    vContainer = new CenteredContainer(this, component, Alignment.Padding);
    component.addView(vContainer);
    button = new PressableButton(this, vContainer, Alignment.Edge);
    button.setText("Edge Button, padding container");
    vContainer.addView(button);

    vContainer = new CenteredContainer(this, component, Alignment.Padding);
    component.addView(vContainer);
    button = new PressableButton(this, vContainer, Alignment.Padding);
    button.setText("Padding Button, padding container");
    vContainer.addView(button);

    vContainer = new CenteredContainer(this, component, Alignment.Padding);
    component.addView(vContainer);
    button = new PressableButton(this, vContainer, Alignment.Center);
    button.setText("Center Button");
    vContainer.addView(button);

  }

  /**
   * Adds the heading and one button per alignment straight to the outer container, with no
   * wrapping container, so the buttons sit inside the base container only.
   */
  public void addBaseButtons(BaseContainerLayout component)
  {
    LabelView label = new LabelView(this, component);
    label.setText("Below are buttons in CTContainerBase");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    component.addView(label);

    PressableButton button = new PressableButton(this, component, Alignment.Edge);
    button.setText("Edge Button");
    component.addView(button);

    button = new PressableButton(this, component, Alignment.Padding);
    button.setText("Padding Button");
    component.addView(button);

    button = new PressableButton(this, component, Alignment.Center);
    button.setText("Centered Button");
    component.addView(button);

  }

  /**
   * The click listener builds a new HeaderedContainer on every press and fills it with a label, a
   * bordered expandable image and Cancel/OK buttons before showing it. Both buttons only dismiss
   * the dialog.
   */
  public void addModalButton(final BaseContainerLayout component)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);
    LabelView label = new LabelView(this, vContainer);
    label.setText("Below launches the modal");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    vContainer.addView(label);

    PressableButton dialogButton = new PressableButton(this, vContainer);
    dialogButton.setText("Press Me!");
    vContainer.addView(dialogButton);
    dialogButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Declared final so the Cancel and OK listeners below can capture it and dismiss it.
        final HeaderedContainer modal = new HeaderedContainer(CTContainerTestActivity.this, "Test");

        LabelView label;
        label = new LabelView(CTContainerTestActivity.this, modal.getContainer());
        label.setText("Below Image is in a Styled Container and is expandable");
        label.setTextColor(Color.BLACK);
        label.setTypeface(null, Typeface.BOLD);
        modal.getContainer().addView(label);
        BorderedContainer imageContainer = new BorderedContainer(CTContainerTestActivity.this, modal.getContainer());
        modal.getContainer().addView(imageContainer);
        DialogImageView imageView = new DialogImageView(CTContainerTestActivity.this, imageContainer, "menu_logo.png",
            true);
        // Passes true and the activity's support fragment manager to the image view, which needs
        // them to run its own dialog.
        imageView.setDialogManager(true, CTContainerTestActivity.this.getSupportFragmentManager());
        imageContainer.addView(imageView);

        SpacedHorizontalContainer buttons;
        buttons = new SpacedHorizontalContainer(CTContainerTestActivity.this, modal.getContainer());
        modal.getContainer().addView(buttons);

        // Cancel and OK both have weight 1, so they split the button row evenly.
        PressableButton cancel = new PressableButton(CTContainerTestActivity.this, buttons, 1);
        cancel.setText("Cancel");
        buttons.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            modal.dismiss();
          }
        });

        PressableButton ok = new PressableButton(CTContainerTestActivity.this, buttons, 1);
        ok.setText("OK");
        buttons.addView(ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            modal.dismiss();
          }
        });
        // Called only after every child is in place, so the dialog opens fully built.
        modal.show();
      }
    });

  }

  /**
   * Builds an in-memory cursor with _id, Name and URL columns and three rows, wraps it in a
   * MergeCursor and hands it to LinksContainer together with the image path format.
   */
  public void addLinksSection(BaseContainerLayout component)
  {
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);

    MatrixCursor first = new MatrixCursor(new String[] { "_id", "Name", "URL" });
    // The URLs come from settings; a missing key gives an empty URL instead of leaving the row
    // out, so all three rows are always present.
    first.addRow(new Object[] { 1, "Prizes", getSettings().getString("ScavPrizesURL", "") });
    first.addRow(new Object[] { 2, "Rules", getSettings().getString("ScavRulesURL", "") });
    first.addRow(new Object[] { 3, "Privacy Policy", getSettings().getString("ScavPrivacyPolicyURL", "") });

    // With a single cursor in the array, the MergeCursor yields the same three rows in the same
    // order.
    MergeCursor all = new MergeCursor(new Cursor[] { first });

    vContainer.addView(new LinksContainer(this, getImagePathFormat(), vContainer, all));
  }

  /**
   * Fills a ContactInfo in code and passes it to a LinkButtonBar together with the settings and
   * the label "Event", inside a centered container.
   */
  public void addContactSection(BaseContainerLayout component)
  {
    ContactInfo contactInfo = new ContactInfo();
    contactInfo.email = "contact@sample.example";
    contactInfo.domain = "sample.example";
    contactInfo.address = "100 Sample Street Sampletown";
    contactInfo.url = "http://www.sample.example/about.shtml";
    contactInfo.phone = "5550100000";
    CenteredContainer vContainer = new CenteredContainer(this, component);
    component.addView(vContainer);
    vContainer.addView(new LinkButtonBar(this, vContainer, getSettings(), "Event", contactInfo));
  }

  /**
   * Adds an edge-aligned heading, then a bordered container with a text label, three form fields
   * with different required flags and alignments, and a Validate button that asks the container to
   * collect its values.
   */
  public void addStyledSection(BaseContainerLayout component)
  {
    LabelView label = new LabelView(this, component, Alignment.Edge);
    label.setText("Below are vairous components in CTContainerStyle");
    label.setTextColor(Color.WHITE);
    label.setTypeface(null, Typeface.BOLD);

    component.addView(label);

    // Final so the Validate listener can reach it. The form fields go into this container, so
    // collectValues runs on the container that holds them.
    final BorderedContainer container = new BorderedContainer(this, component);

    component.addView(container);
    LabelView textComponent = new LabelView(this, container);
    textComponent.setText("CTCompentText Here");

    container.addView(textComponent);
    // The boolean is the required flag, as each field's hint text states. input1 uses the
    // constructor without an alignment argument.
    FormField input1 = new FormField(this, container, true, "input1, required, padding");
    container.addView(input1);
    FormField input2 = new FormField(this, container, false, "input2, not required, edge", Alignment.Edge);
    container.addView(input2);
    FormField input3 = new FormField(this, container, true, "input3, required, center", Alignment.Center);
    container.addView(input3);
    CenteredContainer buttons = new CenteredContainer(this, container);
    container.addView(buttons);
    PressableButton button = new PressableButton(this, buttons);
    button.setText("Validate");

    buttons.addView(button);
    button.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // The return value, if any, is dropped; whatever validation feedback there is comes from
        // BorderedContainer itself.
        container.collectValues();

      }
    });
  }

  /**
   * Adds one edge-aligned DialogImageView with the menu logo; onCreate calls it first, so it is
   * the top section.
   */
  public void addImageSection(BaseContainerLayout component)
  {

    DialogImageView imageView = new DialogImageView(this, component, "menu_logo.png", true, Alignment.Edge);

    component.addView(imageView);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume()
  {
    // Notify the lifecycle tracker.
    LifecycleTracker.trackResume(this);
    // Tracker notified before super.onResume, in the same order as in onCreate.
    super.onResume();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPause()
  {
    // super.onPause runs first, and the tracker is told afterwards.
    super.onPause();

    // Notify the lifecycle tracker.
    LifecycleTracker.trackPause(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onStop()
  {

    // The tracker is notified after the superclass has stopped, as in onPause.
    super.onStop();
    // Notify the lifecycle tracker.
    LifecycleTracker.trackStop(this);
  }

  @Override
  protected void onDestroy()
  {
    // Has to run before setRootLayout(null), because after that getRootLayout no longer returns
    // the layout whose drawables need unbinding.
    DisplayUtils.unbindDrawables(getRootLayout());
    // Drops the reference held since onCreate so the destroyed view tree is not kept alive by the
    // base activity.
    setRootLayout(null);
    super.onDestroy();
    // Asks SQLite to free memory it is not using.
    SQLiteDatabase.releaseMemory();
    // Finalize lifecycle tracking.
    LifecycleTracker.trackDestroy(this);
  }

  @Override
  protected boolean usesActionBarUp()
  {
    // Returns true, in line with setDisplayHomeAsUpEnabled(true) in onCreate.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isSearchEnabled()
  {
    // Turns off the base activity's search feature for this screen; the search image here only
    // shows a toast.
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = false;
    // Only the home item is handled here. The action-view items report through their own click
    // listeners, and every other id goes to the superclass, whose result is returned.
    switch (item.getItemId())
    {
      // The home button finishes the activity.
      case android.R.id.home:
        // Closes the screen instead of going to a parent activity; result is set true to mark the
        // event as consumed.
        this.finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;

  }
}
