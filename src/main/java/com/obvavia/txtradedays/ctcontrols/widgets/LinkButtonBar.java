/*
 * A horizontal bar of icon buttons for a ContactInfo entry, where each button opens a website, a
 * ticket page, the dialer, directions or e-mail through ActionDispatcher. The constructor stores
 * settings, actions and item, puts the skin's back_linkbar.png behind the bar, sets layout and
 * margins, then calls addButtons. A button is added only when the actions string enables its
 * action and the matching item field is non-empty. The order is fixed: website, tickets, phone,
 * directions, email. When no button qualifies, the bar hides itself.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.AppConstants;
import com.obvavia.txtradedays.actions.ActionDispatcher;
import com.obvavia.txtradedays.actions.ActionParams;
import com.obvavia.txtradedays.activities.BaseFragmentActivity;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.enums.ActionType;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.enums.EntityAction;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;
import com.obvavia.txtradedays.models.ContactInfo;

public class LinkButtonBar extends SpacedHorizontalContainer {

	private String actions;
	private ContactInfo item;
	private Preferences settings;
	private Context context;
	private String skinPath;
	/**
	 * Cap compared with the running count before each button after the website one is added.
	 */
	private final int maxButtons = 5;

	public LinkButtonBar(Context context, MarginProvider host,
			Preferences settings, String actions, ContactInfo item) {
		this(context, host, settings, actions, item, Alignment.Padding);
	}

	@SuppressWarnings("deprecation")
	public LinkButtonBar(Context context, MarginProvider host,
			Preferences settings, String actions, ContactInfo item,
			Alignment alignment) {
		super(context, host);

		this.settings = settings;
		this.actions = actions;
		this.context = context;
		this.item = item;

		skinPath = String.format("%1$s/%2$s/%3$s", FileUtils.getDirectory(
				context, "skins", false, true).getPath(),
				Preferences.getSkinName(context), "%1$s");

		final Drawable background = FileUtils.loadDrawable(this.context,
				"back_linkbar.png");
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable, which
		// is why the constructor suppresses deprecation warnings.
		if (AppConstants.sdkAtLeast16) {
			setBackground(background);
		} else {
			setBackgroundDrawable(background);
		}
		setOrientation(HORIZONTAL);

		// Center wraps the bar around its buttons; any other alignment stretches it across the
		// parent.
		if (alignment == Alignment.Center) {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setTopMargin(0);
		setSpacer(0);
		// Only Padding alignment takes the host's child margin as the side margin.
		if (alignment == Alignment.Padding)
			setXMarginFromParent(host.getXMarginForChildren());
		setGravity(Gravity.CENTER);
		applyInsets();
		addButtons();
	}

	/**
	 * Appends buttons without removing existing views, so each call adds a fresh set to the bar.
	 */
	public void addButtons() {
		int numberOfButtons = 0;
		// The website button comes first and is added without the cap check.
		if (Preferences.hasAction(actions, EntityAction.GoToSite)
				&& !StringUtils.isEmpty(item.url)) {
			TappableImageView button_website = new TappableImageView(context,
					"button_linkbar_website.png");
			button_website.setId(R.id.detail_button_web);
			// Listeners read the item fields when tapped, not when built, so later changes to item
			// are what get dispatched.
			button_website.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					params.put("url", item.url);
					// Casts getContext() to Activity, so the bar has to be created with an
					// Activity context.
					ActionDispatcher.dispatch((Activity) getContext(),
							getContext(), settings, null, null,
							ActionType.OpenURL, params);
				}
			});
			addView(button_website);
			numberOfButtons++;
		}

		if (Preferences.hasAction(actions, EntityAction.GoToTickets)
				&& !StringUtils.isEmpty(item.ticketUrl)) {
			TappableImageView button_tickets = new TappableImageView(context,
					"button_linkbar_tickets.png");
			button_tickets.setId(R.id.detail_button_ticket);
			button_tickets.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					params.put("url", item.ticketUrl);
					ActionDispatcher.dispatch((Activity) getContext(),
							getContext(), settings, null, null,
							ActionType.OpenURL, params);
				}
			});
			// Only the website button can come before this one, so the count here is 0 or 1.
			if (numberOfButtons <= maxButtons) {
				addView(button_tickets);
				numberOfButtons++;
			}
		}

		if (Preferences.hasAction(actions, EntityAction.DialPhone)
				&& !StringUtils.isEmpty(item.phone)) {
			TappableImageView button_call = new TappableImageView(context,
					"button_linkbar_phone.png");
			button_call.setId(R.id.detail_button_phone);
			button_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					params.put("phonenum", item.phone);
					// The phone action also receives the support FragmentManager, which requires
					// the stored context to be a BaseFragmentActivity.
					ActionDispatcher.dispatch(
							(Activity) getContext(),
							getContext(),
							settings,
							((BaseFragmentActivity) context)
									.getSupportFragmentManager(), null,
							ActionType.DialPhone, params);
				}
			});
			if (numberOfButtons <= maxButtons) {
				addView(button_call);
				numberOfButtons++;
			}
		}

		if (Preferences.hasAction(actions, EntityAction.GetDirections)
				&& !StringUtils.isEmpty(item.address)) {
			TappableImageView button_directions = new TappableImageView(context,
					"button_linkbar_directions.png");
			button_directions.setId(R.id.detail_button_directions);
			button_directions.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					// The address is sent under the url key for the Directions action.
					params.put("url", item.address);
					ActionDispatcher.dispatch(
							(Activity) getContext(),
							getContext(),
							settings,
							((BaseFragmentActivity) context)
									.getSupportFragmentManager(), null,
							ActionType.Directions, params);
				}
			});
			if (numberOfButtons <= maxButtons) {
				addView(button_directions);
				numberOfButtons++;
			}
		}

		if (Preferences.hasAction(actions, EntityAction.SendEmail)
				&& !StringUtils.isEmpty(item.email)) {
			TappableImageView button_email = new TappableImageView(context,
					"button_linkbar_email.png");
			button_email.setId(R.id.detail_button_email);
			button_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActionParams params = new ActionParams();
					params.put("email", item.email);
					// The subject comes from DetailEmailSubject with every EVENTNAME replaced by
					// the EventName setting, so the default with EventName Expo gives Inquiry from
					// Expo.
					params.put("subject", settings.getString(
							"DetailEmailSubject",
							"Inquiry from EVENTNAME").replace("EVENTNAME",
							settings.getString("EventName", "")));
					ActionDispatcher.dispatch((Activity) getContext(),
							getContext(), settings, null, null,
							ActionType.SendEmail, params);
				}
			});
			if (numberOfButtons <= maxButtons) {
				addView(button_email);
				numberOfButtons++;
			}
		}

		// With no buttons the bar takes no space; otherwise it is made visible, undoing any
		// earlier GONE.
		if (numberOfButtons == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

	}
}
