/*
 * Shows the username/password form for the host's API type. A valid submit starts an auth task
 * made by SocialLoginTaskFactory, with this fragment as the listener, behind a progress dialog.
 * The task's callbacks show a success or failure MessageDialog. Dismissing the success dialog
 * tells the host setLoggedIn(true). The typed username is saved to settings in onPause and
 * restored in onResume, and onPause cancels any running task first. The host activity must
 * implement SocialLoginCallbacks.
 */
package com.obvavia.txtradedays.sociallogin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.controllers.BaseDialog;
import com.obvavia.txtradedays.fragments.BaseFragment;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.views.GenericImageViewButton;
import com.obvavia.txtradedays.views.InputField;
import com.obvavia.txtradedays.views.TextInputField;

/**
 * SocialLoginFragment is for logging in with a social media account.  This
 * is typically called from SocialLoginActivity.
 */
public class SocialLoginFragment extends BaseFragment implements SocialLoginAuthTask.AuthTaskListener
{
	/**
	 * Index 0 is the username and index 1 the password; built in buildInputFields and read by
	 * onResume, onPause and submit.
	 */
	protected InputField[] inputFields;
	/**
	 * Null whenever no task is running; submit assigns it and cancelLogin cancels and clears it.
	 */
	protected SocialLoginAuthTask authTask;
	protected GenericImageViewButton submitButton;
	protected ProgressDialog progressDialog;
	protected SocialLoginCallbacks activityCallbacks;
	/**
	 * Built once in onActivityCreated and used both by the success dialog and by the toast shown
	 * when the activity is already gone.
	 */
	protected String successMessage;

	public SocialLoginFragment()
	{
		setLayoutId(R.layout.social_login_fragment);
	}

	/** {@inheritDoc} */
	@Override
	public void onAttach(final Activity activity) 
	{
		super.onAttach(activity);

		try
		{
			// Fails at attach time if the host does not implement SocialLoginCallbacks, rather
			// than later on first use.
			this.activityCallbacks = (SocialLoginCallbacks)activity;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement SocialLoginFragment.IActivityCallbacks");
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) 
	{
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		View root = inflater.inflate(this.getLayoutId(), container, false);
		this.setRootLayout(root);
		return root;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// The setting or string resource is used as a format string with the account name as its
		// first argument.
		this.successMessage = String.format(this.getSettings().getString("SocialLoginSuccessMessage", 
				this.getString(R.string.sl_successful_submit_message)), 
				this.activityCallbacks.getAccountName());

		this.showTitle();
		// onActivityCreated runs before onResume, so inputFields exists by the time the saved
		// username is restored into field 0.
		this.buildInputFields();
		this.setupSubmitButton();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Any exception while restoring is printed and ignored, leaving the field as built.
		try
		{
			// Restore state
			this.inputFields[0].setValue(this.getSettings()
					.getString(SocialLoginPrefs.KEY_STATE_USERNAME, ""));
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause()
	{
		// Cancelling first stops a running task and hides the progress dialog; only the username
		// is then saved, never the password.
		this.cancelLogin();

		// Save state
		this.getSettings().edit()
		.putString(SocialLoginPrefs.KEY_STATE_USERNAME, (String)this.inputFields[0].getValue(0))
		.commit();

		super.onPause();
	}
	
	/**
	 * Sets up the title and loads data. The title handles orientation changes.
	 */ 
	protected void showTitle()
	{
		final TextView title = (TextView)this.getView().findViewById(R.id.sl_title);		
		title.setText(this.activityCallbacks.getAccountName());
		title.setTextColor(ColorUtils.parseColor(this.getSettings().getString(
				"DetailTitleTextColor", "#ff000000")));
	}
	
	/** Sets up the text input field from the fields. */
	protected void buildInputFields()
	{
		// Container coloring (fields)
		this.getView().findViewById(R.id.sl_input_field_border)
		.setBackgroundColor(ColorUtils.parseColor(this.getSettings().getString(
				"DetailContainerBorderColor", "#ff474747")));

		final LinearLayout row = (LinearLayout)this.getView().findViewById(R.id.sl_input_field_layout);
		row.setBackgroundColor(ColorUtils.parseColor(this.getSettings().getString(
				"DetailContainerBackgroundColor", "#ffffffff")));

		// populate the fields (username/password)
		final String userLabel = this.getSettings().getString("SocialLoginTopInputLabel", this.getString(R.string.sl_top_input_label));
		final String passLabel = this.getSettings().getString("SocialLoginBottomInputLabel", this.getString(R.string.sl_bottom_input_label));
		// Both fields are text inputs; the password field adds TYPE_TEXT_VARIATION_PASSWORD so its
		// entry is masked.
		this.inputFields = new InputField[]{
				// Username
				new TextInputField(this.getActivity(), this.getSettings(), userLabel, true,
						InputType.TYPE_CLASS_TEXT),
				// Password
				new TextInputField(this.getActivity(), this.getSettings(), passLabel, true,
						InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD),
		};
		
		// Dynamically create fields into the container
		for(final InputField field : this.inputFields)
		{
			row.addView(field);
		}
	}

	/** Sets up the submit button click handler. */
	protected void setupSubmitButton()
	{
		final TextView text = (TextView)this.getView().findViewById(R.id.sl_submit_button_text);
		text.setText(this.getSettings().getString("SocialLoginSubmitButtonText", 
				this.getString(R.string.sl_submit_button_text)));
		text.setTextColor(ColorUtils.parseColor(this.getSettings().getString("ButtonTextColor", "ff000000")));

		this.submitButton = (GenericImageViewButton)this.getView().findViewById(R.id.sl_submit_button);
		// Enabled here; showProgress disables it while a task runs and hideProgress re-enables it.
		this.submitButton.setEnabled(true);		
		this.submitButton.setImageDrawable(new BitmapDrawable(this.getResources(), String.format(this.getImagePathFormat(), "button.png")));

		submitButton.setOnClickListener(new View.OnClickListener()
		{
			/** {@inheritDoc} */
			@Override
			public void onClick(final View view)
			{
				SocialLoginFragment.this.submit();
			}
		});
	}

	protected void submit()
	{
		// Validation and submission handling
		boolean allValid = true;
		// Every field's isValid is called. With a valid username and an invalid password, allValid
		// ends false and invalidIndex 1, so only the password label is highlighted.
		int invalidIndex = -1;
		boolean valid;
		for(int i = 0; i < this.inputFields.length; i++)
		{
			valid = inputFields[i].isValid();
			allValid = allValid && valid;
			if(!valid && invalidIndex < 0)
			{ // Get index of first invalid field for label flash
				invalidIndex = i;
			}
		}

		// Submit (all valid) else highlight errors (fail)
		if(!allValid)
		{ // notify invalid fields
			inputFields[invalidIndex].highlightLabel();
		}
		else
		{
			// notify user in progress dialog
			this.showProgress();

			final String username = (String)this.inputFields[0].getValue(0);
			final String password = (String)this.inputFields[1].getValue(0);

			// The factory picks the task class from the host's API type and wires this fragment as
			// its listener.
			this.authTask = SocialLoginTaskFactory.create(this.getSettings(), 
					this.activityCallbacks.getApiType(), this);
			// Argument order matters: the task reads params[0] as username and params[1] as
			// password.
			this.authTask.execute(username, password);
		}
	}
	
	/** Shows the blocking progress indicator. */
	public void showProgress()
	{
		this.submitButton.setEnabled(false);

		// The dialog is created on first use and reused for later submits.
		if(this.progressDialog == null)
		{ // Shouldn't create unless triggered for interaction by call
			this.progressDialog = new ProgressDialog(this.getActivity());
			this.progressDialog.setMessage("Authenticating...");
			this.progressDialog.setCancelable(true);
			this.progressDialog.setIndeterminate(true);
		}
		if(!this.progressDialog.isShowing())
		{
			this.progressDialog.show();
		}
	}

	/** Hides the progress. */
	public void hideProgress()
	{
		// release blocking UI
		if(this.progressDialog != null && this.progressDialog.isShowing())
		{
			// Also runs when no dialog was ever created, so cancelLogin can call it
			// unconditionally.
			this.progressDialog.dismiss();
		}
		this.submitButton.setEnabled(true);		
	}	

	/** Cancels the login process. */
	public void cancelLogin()
	{
		if(this.authTask != null)
		{
			this.authTask.cancel(true);
			// Cleared so a second cancelLogin, for example on a later pause, does nothing.
			this.authTask = null;
		}

		this.hideProgress();
	}	
	
	///////////
	// Auth task callbacks
	///////////

	@Override
	public void onResult(final boolean success)
	{
		// The task calls onResult when it was cancelled. With the activity still live, a success
		// goes through the normal success dialog and a failure just releases the form. With the
		// activity gone or finishing, a success only shows a toast on the application context,
		// since there is no activity to host a dialog.
		if(this.getActivity() != null && !this.getActivity().isFinishing())
		{
			if(success)
			{
				this.onSuccess();
			}
			else this.hideProgress();
		}
		else
		{
			if(success)
			{
				// NOTE - this is for when the user navigates away from the
				// fragment and is just a heads up
				Toast.makeText(EventApplication.getContext(), this.successMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onSuccess()
	{
		this.hideProgress();

		// Notify the user of the success with a dialog.
		final String title = this.getSettings().getString("SocialLoginSuccessTitle", 
				this.getString(R.string.sl_successful_submit_title));
		// Built with a null content type; the same dialog class serves the failure messages below.
		final Dialog dialog = new MessageDialog(this.getActivity(), null, 
				this.getSettings(), this.getImagePathFormat(), title, this.successMessage);
		
		// As soon as dialog is dismissed flag success, may
		// then close activity, etc
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{			
			@Override
			public void onDismiss(DialogInterface dialog)
			{				
				// The host is told only on dismissal, so SocialLoginActivity sets RESULT_OK and
				// finishes after the user closes the message.
				SocialLoginFragment.this.activityCallbacks.setLoggedIn(true);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onFailure()
	{
		this.hideProgress();

		// Offline and rejected logins are told apart here. The offline dialog finishes the
		// activity when dismissed, while an auth failure leaves the form open to retry.
		if(!DisplayUtils.isNetworkAvailable(this.getActivity()))
		{ // Offline
			final Dialog dialog = new MessageDialog(this.getActivity(), 
					null, this.getSettings(), this.getImagePathFormat(),
					"No Connection",
					"Sorry, you don't have any connection.  Please try again later.");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(final DialogInterface dialog)
				{
					SocialLoginFragment.this.getActivity().finish();
				}
			});
			dialog.show();
		}
		else
		{ // Couldn't authenticate
			final String title = this.getSettings().getString("SocialLoginFailedTitle", 
					this.getString(R.string.sl_failed_submit_title));
			final String message = this.getSettings().getString("SocialLoginFailedMessage", 
					this.getString(R.string.sl_failed_submit_message));
			new MessageDialog(this.getActivity(), null, this.getSettings(), 
					this.getImagePathFormat(), title, message).show();	
		}
	}
	
	///////////
	// Message dialog
	///////////

	public static class MessageDialog extends BaseDialog
	{

		/** Instantiates a new message dialog. */
		public MessageDialog(Context context, final ContentType contentType, 
				final Preferences settings, final String imagePathFormat, 
				final String title, final String message)
		{
			// BaseDialog is given the title; the message body is then inflated into its R.id.body
			// container.
			super(context, contentType, settings, imagePathFormat, title);
			
			// Add the content to the body
			final RelativeLayout content = (RelativeLayout)this.findViewById(R.id.body);
			final LayoutInflater inflater = LayoutInflater.from(context);
			// With attachToRoot true the layout is added to the body.
			final View dialogGuts = inflater.inflate(R.layout.message_dialog, content, true);
			
			// Handle the visuals
			final TextView text = (TextView)dialogGuts.findViewById(R.id.message_dialog_text);
			text.setText(message);

			final TextView okay = (TextView)dialogGuts.findViewById(R.id.message_dialog_okay_text);
			okay.setTextColor(ColorUtils.parseColor(settings.getString("ButtonTextColor", "ff000000")));
			
			final GenericImageViewButton okayButton = (GenericImageViewButton)dialogGuts.findViewById(R.id.message_dialog_okay_button);
			// Custom drawable to make it look more clickable
			final BitmapDrawable d = new BitmapDrawable(context.getResources(), String.format(imagePathFormat, "button.png"));
			okayButton.setImageDrawable(d);
			// The okay button only dismisses, which fires any OnDismissListener the caller set, as
			// onSuccess and onFailure do.
			okayButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					MessageDialog.this.dismiss();
				}
			});
		}
	}
}
