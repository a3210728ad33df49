/*
 * Shows one scavenger hunt task and lets the user complete it. The host calls setTaskData first.
 * onActivityCreated then reads the task row from a content provider by itemId, names the photo
 * file after the row id, and builds the scrolling detail view, two dialogs anchored at the bottom,
 * and a bottom toolbar. The toolbar's action depends on requiresPhoto and taskType: take a photo
 * by camera or gallery, scan a code, or type a code, with the results arriving in
 * onActivityResult. checkCode compares the entered or scanned value with the stored one, and on
 * the first match marks the row completed, adds the points to the game score and puts the toolbar
 * into its completed state.
 */
package com.obvavia.txtradedays.scavengerhunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.ScanCodeActivity;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.BorderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.CTContainerScrollView;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.HeaderedContainer;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.ctcontrols.containers.ToolbarContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.FormField;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.LinkButtonBar;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.ctcontrols.widgets.TappableImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.TestModeOverlay;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.models.ContactInfo;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScavHuntDetailFragment extends BaseFragment {
	//Views
    private TestModeOverlay testModeOverlay;
    /**
     * buildBottomBar rebuilds this whenever showPhoto runs, so its action can switch from the
     * photo prompt to the task's code action.
     */
    private ToolbarContainer bottomBar;
    private HeaderedContainer adminCodeDialog, resultDialog;
    /**
     * checkCode appends " - Completed" to statusText. actionButton stays null when buildBottomBar
     * creates no action; showCompletedState checks for that case.
     */
    private LabelView statusText, actionButton, resultMessage;
    private RelativeLayout imageContainer;
    private DialogImageView photoView;
    private FormField codeInput;
    private PressableButton okButton;
    private CTContainerScrollView scrollView;
    
    //Data from DB
	private int itemId, rowId, pointValue, gameId, completed, taskType, requiresPhoto;
	/**
	 * Typed codes for task type 1 and scanned codes are checked against guid. The test-mode
	 * overlay's dialog checks against adminCode. loadItem builds pointsLabel from pointValue and
	 * the unit names.
	 */
	private String name, description, pointsLabel, guid, adminCode, url, imageName, positionNum, pointsUnitSingular, pointsUnitPlural;
	
	//Images
	private File photoFile, photoDir;
	/**
	 * These codes are passed to startActivityForResult and matched in onActivityResult to tell the
	 * three returns apart.
	 */
	private final int REQUEST_GALLERY = 0, REQUEST_CAMERA = 1, REQUEST_SCAN = 2;
	
	public ScavHuntDetailFragment() {
		super();
		// photoFile stays null until onActivityCreated sets it.
		this.photoFile = null;
		this.setLayoutId(R.layout.ct_scavenger_task_detail_fragment);
	}
	
	/**
	 * Each argument replaces its field only when it is usable: an id above zero or a non-empty
	 * string. Otherwise the field keeps its earlier value, except posNum, which falls back to "".
	 * Example: setTaskData(-1, "", "3", "", "") changes only positionNum, to "3". This must run
	 * before loadItem, which reads itemId and the unit names.
	 */
	public void setTaskData(int id, String admin, String posNum, String singular, String plural) {
		if(id > 0)
			itemId = id;
		if(!StringUtils.isEmpty(admin))
			adminCode = admin;
		if(!StringUtils.isEmpty(singular))
			pointsUnitSingular = singular;
		if(!StringUtils.isEmpty(plural))
			pointsUnitPlural = plural;
		if(!StringUtils.isEmpty(posNum))
			positionNum = posNum;
		else
			positionNum = "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rootLayout = (RelativeLayout)inflater.inflate(this.getLayoutId(), container, false);		
		// The inflated root is stored so buildLayout can later find the inner fragment root inside
		// it.
		this.setRootLayout(rootLayout);
		return rootLayout;
	}
       
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters. loadItem must run first so rowId is known when the photo file is
		// named, and photoFile must exist before buildLayout, because buildBottomBar calls
		// photoFile.exists().
		this.loadItem();
        
		//Set up image directory
        photoDir = FileUtils.getDirectory(getActivity(), "sh", false, true);
		
		//Set up file for image
		photoFile = new File(photoDir, "sh_" + rowId + ".jpg");
		
		this.buildLayout();
	}
    
    
    /**
     * Reads only the first matching row. If there is none, every field keeps its earlier value.
     */
    public void loadItem() {        
        Resources r = this.getResources();
		// The URI is built by formatting the scavenger_item_uri string with the package name and
		// itemId. The projection and sort order also come from resources.
		Cursor detailCursor = this.getActivity().getContentResolver().query(Uri.parse(String.format(r.getString(R.string.scavenger_item_uri), getActivity().getPackageName(), itemId)), r.getStringArray(R.array.scavenger_item_projection), null, null, r.getString(R.string.scavenger_list_sort));
		if (detailCursor.moveToFirst()) {            
			rowId = detailCursor.getInt(detailCursor.getColumnIndex("_id"));
			name = detailCursor.getString(detailCursor.getColumnIndex("Name")).trim();
			description = detailCursor.getString(detailCursor.getColumnIndex("Description")).trim();
			gameId = detailCursor.getInt(detailCursor.getColumnIndex("GameID"));
			pointValue = detailCursor.getInt(detailCursor.getColumnIndex("PointValue"));
			// Example: a PointValue of 1 with no singular unit set gives "1 " followed by the
			// default unit string. A value of 0 or 5 takes the plural branch, giving for instance
			// "5 " followed by the plural unit.
			if(pointValue == 1)
				this.pointsLabel = pointValue + " " + (StringUtils.isEmpty(pointsUnitSingular) ? getString(R.string.scavhunt_default_point_unit) : pointsUnitSingular);
			else
				this.pointsLabel = pointValue + " " + (StringUtils.isEmpty(pointsUnitPlural) ? getString(R.string.scavhunt_default_point_units) : pointsUnitPlural);
			guid = detailCursor.getString(detailCursor.getColumnIndex("Guid"));
			taskType = detailCursor.getInt(detailCursor.getColumnIndex("Type"));
			requiresPhoto = detailCursor.getInt(detailCursor.getColumnIndex("RequiresPhoto"));
			completed = detailCursor.getInt(detailCursor.getColumnIndex("Completed"));
			url = detailCursor.getString(detailCursor.getColumnIndex("Url"));
			imageName = detailCursor.getString(detailCursor.getColumnIndex("Image"));
		}
		// The cursor is closed whether or not a row was found.
		detailCursor.close(); //cleanup
    }
    
    /**
     * Fills the fragment root with the scroll view, the bottom bar and the test-mode overlay. It
     * then creates the admin-code and result dialogs, and adds the task content to the scroll view
     * from top to bottom: name, points/status, the user's photo with its retake button, the
     * example image, the link bar and the description.
     */
    private void buildLayout() {
		RelativeLayout rootLayout = (RelativeLayout)this.getRootLayout().findViewById(R.id.scavenger_task_detail_fragment_root);
		
		//Scrollview of detail.
		this.scrollView = new CTContainerScrollView(this.getActivity());
		this.scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		//This is the standard button/actionbar to the bottom
		this.bottomBar = new ToolbarContainer(this.getActivity());
		this.buildBottomBar(this.bottomBar);
		
		// Dismissing the overlay retitles the shared code dialog and rewires its OK button to
		// check against adminCode. The "Enter the code" action rewires the same button to check
		// against guid, so whichever opened the dialog last decides which value is compared.
		this.testModeOverlay = new TestModeOverlay(this.getActivity(), scrollView, new TestModeOverlay.OverlayListener() {
			@Override
			public void onDismissed() {
				adminCodeDialog.setTitle("Admin Code");
				okButton.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) {
						adminCodeDialog.dismiss();
						// The typed value is read before the field is cleared, so clearing it
						// cannot affect the check.
						checkCode(codeInput.getValue(),adminCode);
						codeInput.getInput().setText("");
					}
				});
				adminCodeDialog.show();
			}
		});
		this.testModeOverlay.setScrollViewBottomPadding(DisplayUtils.dpToPx(48, this.getActivity()));
		// The overlay is added last; in a RelativeLayout later children draw over earlier ones, so
		// it sits above both the scroll view and the toolbar.
		rootLayout.addView(this.scrollView);
		rootLayout.addView(this.bottomBar);
		rootLayout.addView(this.testModeOverlay);
		
		////////////////////////////////////////
		
		BaseContainerLayout scrollLayout = new BaseContainerLayout(this.getActivity());
		this.scrollView.addView(scrollLayout);
		
		//admin pass DIALOG
        this.adminCodeDialog = new HeaderedContainer(this.getActivity(), "Enter the code/Admin Code");
        Window window = this.adminCodeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity on the dialog window places the code dialog at the bottom of the screen;
        // the result dialog below is placed the same way.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp); 
        this.adminCodeDialog.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        
        CenteredContainer couponCodeAreaContainer = new CenteredContainer(this.getActivity(), this.adminCodeDialog);
        this.codeInput = new FormField(this.getActivity(), couponCodeAreaContainer, false);
        couponCodeAreaContainer.addView(this.codeInput);
        
        //OK button area.
        CenteredContainer okButtonAreaContainer = new CenteredContainer(this.getActivity(), this.adminCodeDialog, Alignment.Center);
        this.okButton = new PressableButton(this.getActivity(), okButtonAreaContainer, Alignment.Center);
        this.okButton.setText("OK");
        okButtonAreaContainer.addView(this.okButton);
        
        this.adminCodeDialog.addContentView(couponCodeAreaContainer);
        this.adminCodeDialog.addContentView(okButtonAreaContainer);  
        //end dialog code        
        
      //task complete DIALOG
        this.resultDialog = new HeaderedContainer(this.getActivity(), "Task Complete/Error");
        Window resultWindow = this.resultDialog.getWindow();
        WindowManager.LayoutParams resultLP = resultWindow.getAttributes();
        resultLP.gravity = Gravity.BOTTOM;
        resultWindow.setAttributes(resultLP); 
        this.resultDialog.setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        
        CenteredContainer resultMessageAreaContainer = new CenteredContainer(this.getActivity(), this.resultDialog);
        this.resultMessage = new LabelView(this.getActivity(), resultMessageAreaContainer);
        // This text is only a placeholder; checkCode sets the real message before every show.
        this.resultMessage.setText("Will Change depending on validateCodeEntered()");
        resultMessageAreaContainer.addView(this.resultMessage);
        
        //OK button area.
        CenteredContainer resultButtonAreaContainer = new CenteredContainer(this.getActivity(), this.resultDialog, Alignment.Center);
        PressableButton resultButton = new PressableButton(this.getActivity(), resultButtonAreaContainer, Alignment.Center);
        resultButton.setText("OK");
        resultButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});
        resultButtonAreaContainer.addView(resultButton);
        
        this.resultDialog.addContentView(resultMessageAreaContainer);
        this.resultDialog.addContentView(resultButtonAreaContainer);  
        //end dialog code        
        
		//Name of List item
		CenteredContainer centeredContainerName = new CenteredContainer(this.getActivity(), scrollLayout);
        centeredContainerName.setBackgroundColor(Color.TRANSPARENT);
		scrollLayout.addView(centeredContainerName);
		LabelView nameLabel = new LabelView(this.getActivity(), centeredContainerName);
		// An empty positionNum leaves the name plain. With "3" and a name of "Fountain", the label
		// reads "3 - Fountain".
		if(!StringUtils.isEmpty(positionNum))
			nameLabel.setText(positionNum + " - " + this.name);
		else
			nameLabel.setText(this.name);
		nameLabel.setTextColor(ColorUtils.parseColor(this.getSettings().getString("DetailTitleTextColor", "FF40FF00")));       
		nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		centeredContainerName.addView(nameLabel);
		
		//Points/Status
		BorderedContainer borderedContainerPoints = new BorderedContainer(this.getActivity(), scrollLayout);        
        scrollLayout.addView(borderedContainerPoints);
		statusText = new LabelView(this.getActivity(), borderedContainerPoints);
		// A task stored as completed shows the suffix at once. Tasks completed on this screen get
		// it appended later by checkCode.
		if(completed == 1)
			statusText.setText(this.pointsLabel + " - Completed");
		else
			statusText.setText(this.pointsLabel);
        borderedContainerPoints.addView(statusText);
        
        //Holds the image and the Image Retake button combined.
        imageContainer = new RelativeLayout(this.getActivity());

        LinearLayout.LayoutParams imageContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The horizontal margins match the scroll layout's child margins, converted from dp, with
        // a 20 dp gap above.
        imageContainerParams.setMargins(DisplayUtils.dpToPx(scrollLayout.getXMarginForChildren(), this.getActivity()), DisplayUtils.dpToPx(20, this.getActivity()), DisplayUtils.dpToPx(scrollLayout.getXMarginForChildren(), this.getActivity()), 0);
        scrollLayout.addView(this.imageContainer, imageContainerParams);
      //Image View Container Area  (Holds the image itself)       
        CenteredContainer imageViewContainerContainer = new CenteredContainer(this.getActivity(), scrollLayout);
        imageViewContainerContainer.setBackgroundColor(Color.TRANSPARENT);
        this.imageContainer.addView(imageViewContainerContainer);
        this.photoView = new DialogImageView(this.getActivity(),imageViewContainerContainer, true);
        this.photoView.setDialogManager(false, this.getActivity().getSupportFragmentManager());
        imageViewContainerContainer.addView(this.photoView);

        //show image if we have one
        if(photoFile != null && photoFile.exists()){
        	BitmapFactory.Options options=new BitmapFactory.Options();
        	// inSampleSize 4 decodes at a quarter of the width and height, which is 1/16 of the
        	// pixels.
        	options.inSampleSize = 4;
        	BitmapDrawable d = new BitmapDrawable(this.getActivity().getResources(), BitmapFactory.decodeFile(photoFile.getPath(),options));
        	this.photoView.setImageDrawable(d);
        }else{
        	this.imageContainer.setVisibility(View.GONE);
        }
        
      //Image Retake Button
        TappableImageView retakeButton = new TappableImageView(this.getActivity());
        retakeButton.setImageDrawable(FileUtils.loadDrawable(this.getActivity(), "ind_retake.png"));
        RelativeLayout.LayoutParams retakeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The retake button is pinned to the right edge of the container, over the photo.
        retakeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        imageContainer.addView(retakeButton,retakeButtonParams);
        
        retakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retaking goes through the same camera-or-gallery choice and overwrites the same
				// sh_<rowId>.jpg file.
				getPhoto();
			}
		});
        
      //The "example" image
        CenteredContainer imagePreviewContainerContainer = new CenteredContainer(this.getActivity(), scrollLayout);
        imagePreviewContainerContainer.setBackgroundColor(Color.TRANSPARENT);
        scrollLayout.addView(imagePreviewContainerContainer);
        // The example image appears only when the row names one; otherwise its container takes no
        // space.
        if(!StringUtils.isEmpty(imageName))
        {
        	DialogImageView imageView = new DialogImageView(this.getActivity(),imagePreviewContainerContainer, imageName, false);
        	imageView.setDialogManager(true, this.getActivity().getSupportFragmentManager());
        	imagePreviewContainerContainer.addView(imageView);
        }
        else
        {
        	imagePreviewContainerContainer.setVisibility(View.GONE);
        }
        
      //Website Links
        CenteredContainer centeredContainerLinkButtonBar = new CenteredContainer(this.getActivity(), scrollLayout);
        centeredContainerLinkButtonBar.setBackgroundColor(Color.TRANSPARENT);
        ContactInfo ci = new ContactInfo();
        ci.url = this.url;
        LinkButtonBar linkButtonBar = new LinkButtonBar(this.getActivity(), centeredContainerLinkButtonBar, this.getSettings(), "Event", ci);
        centeredContainerLinkButtonBar.addView(linkButtonBar);
        // The link bar is always built but is added to the layout only when the row has a URL.
        if(!StringUtils.isEmpty(ci.url))
        	scrollLayout.addView(centeredContainerLinkButtonBar);
        
        //Description
        BorderedContainer borderedContainerDescription = new BorderedContainer(this.getActivity(), scrollLayout);        
        scrollLayout.addView(borderedContainerDescription);
        LabelView descriptionText = new LabelView(this.getActivity(), borderedContainerDescription);
		descriptionText.setText(description);
		descriptionText.setGravity(Gravity.LEFT);		
        borderedContainerDescription.addView(descriptionText);
    }    
	
    /**
     * Camera returns only need an existence check, because the camera app wrote straight into
     * photoFile through EXTRA_OUTPUT. Gallery returns resolve the picked image's file path through
     * the MediaStore DATA column and copy that file into photoFile. Scan returns compare
     * SCAN_RESULT with guid. A result other than RESULT_OK matches no branch and is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {                	
        if(requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK){
        	    if(photoFile.exists())
        	    	this.showPhoto(photoFile);
        }        
        else if(requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK && imageReturnedIntent != null){
        	Uri imageUri  = imageReturnedIntent.getData();
        	if(imageUri!=null)
        	{
        		Cursor c = this.getActivity().getContentResolver().query(imageUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        		if (c.moveToFirst()) {
        		    File img = new File(c.getString(0));
        		    if(img.exists())
		    		{
		    			try (InputStream in = new FileInputStream(img);
		    				FileOutputStream fOut = new FileOutputStream(photoFile)) {
		    								
		    				DisplayUtils.copyStream(in,fOut);
		    				fOut.flush();
		    				// Flushing and syncing puts the copied bytes on disk before showPhoto
		    				// decodes the file.
		    				fOut.getFD().sync();
		    			} catch (FileNotFoundException e) {
		    				// The partial file is deleted so that the existence check below
		    				// reports the failure.
		    				photoFile.delete();
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				photoFile.delete();
		    			}
		    		}
        		}
        		c.close();
        		
        		// The toast appears when nothing usable was copied: no cursor row, a missing
        		// source file, or a failed copy.
        		if(photoFile == null || !photoFile.exists())
            	{
            		Toast.makeText(this.getActivity(), "Image Error.", Toast.LENGTH_LONG).show();
            	}
            	else
            	{
            		this.showPhoto(photoFile);
            	}
        	}
        }else if(requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK)
        {
           // A scanned code is compared against the task's guid, the same value a typed code is
           // checked against.
           this.checkCode(imageReturnedIntent.getExtras().getString("SCAN_RESULT"), this.guid);
        }
    }
    
    /**
     * The match ignores case, so "abc12" matches "ABC12". An empty value on either side counts as
     * a mismatch and shows the "Try Again" dialog. On a match the completion dialog appears every
     * time, but the database update, the status suffix and the score are applied only while
     * completed is 0. Matching twice therefore adds the points once.
     */
    private void checkCode(String scannedValue, String storedValue)
    {
    	if(!StringUtils.isEmpty(scannedValue) && !StringUtils.isEmpty(storedValue))
        {
    		if(scannedValue.equalsIgnoreCase(storedValue))
    		{
    			//show completion dialog
    			ScavengerHuntManager.getInstance(this.getActivity()).showDialog(this.getActivity(), "Task Complete", "You've completed this task!", true, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog's OK button submits for gameId and then dismisses the
						// container held in the view's tag. If the tag is of some other type, the
						// ClassCastException is caught and the dismissal is skipped.
						ScavengerHuntManager.getInstance(getActivity()).submitOrRegister(getActivity(), gameId, false, false);
						try{ ((HeaderedContainer)v.getTag()).dismiss(); }catch(ClassCastException e) {}
					}
				});
    			
    			if(completed == 0)
    			{
	    			//set completed
	    			completed = 1;
	    			// The suffix is appended to the current text, so "5 points" becomes "5 points
	    			// - Completed".
	    			statusText.setText(statusText.getText() + " - Completed");
	    			Resources r = this.getResources();
	    			ContentValues cv = new ContentValues();
	    			cv.put("Completed", 1);
	    			// This uses the same URI as loadItem, with the update limited to the row whose
	    			// _id equals itemId.
	    			this.getActivity().getContentResolver().update(Uri.parse(String.format(r.getString(R.string.scavenger_item_uri), getActivity().getPackageName(), itemId)), cv, "_id = " + itemId,null);
	    			this.showCompletedState();
	    			
	    			//adjust score
	    			ScavengerHuntManager.getInstance(this.getActivity()).addScavengerScore(gameId, pointValue);
    			}
    		}
    		else 
    		{	
    				//show error dialog
				resultDialog.setTitle("Try Again");
				resultMessage.setText("Code does not match.");
                resultDialog.show();
    		}
        }else
        {
        	//show error dialog
        	resultDialog.setTitle("Try Again");
			resultMessage.setText("Code does not match.");
        	resultDialog.show();
        }
    }
    ///////////////////////////
    //Build Scavenger Hunt Footer Buttons   
    private void buildBottomBar(ToolbarContainer actionbar) {
    	//wipe clean
    	actionbar.removeAllViews();
    	
        //Container for the footer.
        SpacedHorizontalContainer actionbar_background = new SpacedHorizontalContainer(this.getActivity(), actionbar);
        actionbar.addView(actionbar_background);
        //Create Text/Scav Button
        if(requiresPhoto == 1 && !this.photoFile.exists()){
        	
        	// When a photo is required and none has been taken yet, that prompt replaces the
        	// task's code action. Once the file exists, showPhoto rebuilds the bar and the code
        	// action appears.
        	this.actionButton = new LabelView(this.getActivity(), actionbar, 4);
        	this.actionButton.setGravity(Gravity.LEFT);
        	this.actionButton.setText("Take a picture");
        	this.actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        	this.actionButton.setTextColor(ColorUtils.parseColor(this.getSettings().getString("ToolbarTextColor", "#ffffffff")));
        	actionbar_background.addView(this.actionButton);
        	
        	this.actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getPhoto();
				}
			});
        }else{
        	// Type 2 opens ScanCodeActivity for a REQUEST_SCAN result, and type 1 opens the
        	// typed-code dialog. Any other type adds no action button.
        	if (taskType == 2) {
        		this.actionButton = new LabelView(this.getActivity(), actionbar, 4);
        		this.actionButton.setGravity(Gravity.LEFT);
        		this.actionButton.setText("Scan the code");
        		this.actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        		this.actionButton.setTextColor(ColorUtils.parseColor(this.getSettings().getString("ToolbarTextColor", "#ffffffff")));
                actionbar_background.addView(this.actionButton);
                
                this.actionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	Intent i = new Intent(getActivity(), ScanCodeActivity.class);
                		startActivityForResult(i, REQUEST_SCAN);
                    }
                });
            }else if (taskType == 1) {
        		this.actionButton = new LabelView(this.getActivity(), actionbar, 4);
        		this.actionButton.setGravity(Gravity.LEFT);
        		this.actionButton.setText("Enter the code");
        		this.actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        		this.actionButton.setTextColor(ColorUtils.parseColor(this.getSettings().getString("ToolbarTextColor", "#ffffffff")));
                actionbar_background.addView(this.actionButton);
                
                this.actionButton.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					// This rewires the shared dialog's OK button to check against guid,
    					// undoing any adminCode wiring left by the overlay.
    					adminCodeDialog.setTitle("Enter the code");
    					okButton.setOnClickListener(new View.OnClickListener() { 
    						public void onClick(View v) {
    							adminCodeDialog.dismiss();
    							checkCode(codeInput.getValue(),guid);
    							codeInput.getInput().setText("");
    						}
    					});
    					adminCodeDialog.show();
    				}
    			});
            }
        }
        	
        //are we completed?
        if(completed == 1)
        	this.showCompletedState();
    
        // The share button is added on every rebuild, whatever the task type or state, and opens
        // the share screen through shareStatus.
        TappableImageView m_messageBuddiesButton = new TappableImageView(this.getActivity(), actionbar, "button_toolbar_share.png", 1);
        m_messageBuddiesButton.setScaleType(ImageView.ScaleType.FIT_END);
        actionbar_background.addView(m_messageBuddiesButton);
        
        m_messageBuddiesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareStatus();
			}
		});
    }
    
    /**
     * In the chooser, item 0 is the camera and any other item is the gallery. photoFile is
     * recreated from rowId before either choice. The camera writes straight into that file; a
     * gallery pick returns a content Uri that onActivityResult copies into it. If no app can
     * handle the pick, the exception is printed and nothing else happens.
     */
    public void getPhoto()
    {
    	// pipe the Intent where we get our image from
        final CharSequence[] options = {"Take With Camera","Pick From Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("Choose Picture");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
            	photoFile = new File(photoDir, "sh_"+rowId+".jpg");
            	if (item == 0) {
            		Intent actionIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    actionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(actionIntent, REQUEST_CAMERA);
                } else {
                    try {
                    	startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),REQUEST_GALLERY);
                    }catch(ActivityNotFoundException e)
                    {
                    	e.printStackTrace();
                    }
                }
            }
        });
        builder.create().show();
        
    }
    
    private void shareStatus() {
        //use custom caption if specified
        String caption = getSettings().getString("ScavSocialCaption", "");
        Intent i = new Intent();
        // The target class name comes from getActivityClassFormat filled with
        // "SocialShareActivity", inside this app's package.
        i.setClassName(this.getActivity().getPackageName(),
                String.format(getActivityClassFormat(), "SocialShareActivity"));
        if(!StringUtils.isEmpty(caption))
        	i.putExtra("com.seedlabs.message", caption.replace("SCAVTASKNAME", name));
        i.putExtra("com.seedlabs.pagetitle", "Share");
        
        startActivity(i);
    } 
    
    private void showPhoto(File imageFile)
    {
    	// The bar is rebuilt first because the photo now exists, so the "Take a picture" prompt
    	// gives way to the task's code action.
    	this.buildBottomBar(this.bottomBar);
        if(imageFile != null)
    	{
        	//display image
        	imageContainer.setVisibility(View.VISIBLE);
        	BitmapFactory.Options options=new BitmapFactory.Options();
        	options.inSampleSize = 4; //don't want large image -- auto resize smaller when showing on screen
        	BitmapDrawable d = new BitmapDrawable(this.getActivity().getResources(), BitmapFactory.decodeFile(imageFile.getPath(),options));
        	this.photoView.setImageDrawable(d);
        	
    	}
    }
    
    /**
     * buildBottomBar calls this when the task loads as completed, and checkCode calls it on the
     * first match. Because buildBottomBar recreates the button, every later rebuild calls it again
     * while completed is 1.
     */
    private void showCompletedState()
    {
    	// Removing the listener stops a finished task from being started again from the bar. A task
    	// of another type has no action button; its status line alone shows it completed.
    	if(this.actionButton == null)
    		return;
    	this.actionButton.setText("Completed");
    	this.actionButton.setOnClickListener(null);
    }
}
