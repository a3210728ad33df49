/*
 * Wraps one EditText in an InputField. The given input type is applied to it, every edit calls
 * clearHighlight, and values go in and out as plain strings.
 */
package com.obvavia.txtradedays.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obvavia.txtradedays.util.Preferences;

/**
 * An input field holding one line of text of the given InputType (plain text, password, ...).
 */
public class TextInputField extends InputField {
	protected final EditText input;

	public TextInputField(Context context, Preferences settings, String label, boolean required, int inputType) {
		super(context, settings, label, required);

		input = new EditText(context);
		input.setInputType(inputType);
		// Any change clears the highlight, whether typed or set through setValue, so a highlight
		// lasts only until the text next changes.
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				clearHighlight();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public Object getValue(int index) {
		// There is only one value, so index is not used.
		return input.getText().toString();
	}

	@Override
	public void setValue(Object value) {
		// A value that is not a CharSequence fails this cast with a ClassCastException.
		input.setText((CharSequence) value);
	}

	@Override
	public boolean isValid() {
		// A required field passes with any text at all, even a single space; an optional one
		// always passes.
		return !required || input.length() > 0;
	}
}
