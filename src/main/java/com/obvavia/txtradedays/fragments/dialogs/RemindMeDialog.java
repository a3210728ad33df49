/*
 * Builds a yes/no reminder prompt. Create it through newInstance, then call setListener and
 * setEvent before showing it. The texts travel in the arguments bundle, while the listener and the
 * event's id and start are plain fields that the button handlers and onCancel read when pressed.
 */
package com.obvavia.txtradedays.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obvavia.txtradedays.listeners.RemindMeListener;

/**
 * Asks whether to be reminded of an event. The positive button hands the event to the listener's
 * onRemindMe; the negative button, or cancelling, to its onDecline.
 */
public class RemindMeDialog extends DialogFragment {
	private RemindMeListener listener;
	/**
	 * Passed unchanged to onRemindMe; both stay 0 if setEvent is never called.
	 */
	private long eventId;
	private long startDate;

	public static RemindMeDialog newInstance(String title, String message, String positive, String negative) {
		RemindMeDialog dialog = new RemindMeDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positive", positive);
		args.putString("negative", negative);
		dialog.setArguments(args);
		return dialog;
	}

	public void setListener(RemindMeListener listener) {
		this.listener = listener;
	}

	public void setEvent(long eventId, long startDate) {
		this.eventId = eventId;
		this.startDate = startDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Each button handler only forwards to the listener; AlertDialog dismisses itself after
		// either button.
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("positive"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRemindMe(eventId, startDate);
					}
				})
				.setNegativeButton(args.getString("negative"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDecline();
					}
				})
				.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back or a tap outside the dialog lands here rather than in the negative button's
		// handler, so both paths end in onDecline.
		listener.onDecline();
	}
}
