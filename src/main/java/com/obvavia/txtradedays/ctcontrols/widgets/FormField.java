/*
 * Builds a vertical form row from an optional caption and a single-line text box, which sits
 * inside a dark frame padded by 1 pixel so the frame shows as a thin border, and reports the typed
 * value through collectValues. The text box takes its base attributes from the first EditText
 * element of the ct_edit_text layout resource, then gets fixed colors, padding and the IME "next"
 * action in code. A failed required check recolors the box and frame and attaches an error message
 * with an icon. Any later edit clears that state again through the text watcher. Values are
 * reported under a key that stays the toString text captured at construction until setKey replaces
 * it.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.activities.interfaces.FormValueProvider;
import com.obvavia.txtradedays.activities.interfaces.MarginProvider;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.StringUtils;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Controller for handling simple container views that can contain one {@link EditText} control.
 *
 */
public class FormField extends LinearLayout implements FormValueProvider {
    /**
     * Preferences from the app's default store, read in the constructor for the caption color.
     */
    private Preferences settings;
    private Context context;
    private TextView label;
    private EditText input;
    private String key;
    private FrameLayout inputFrame;
    /**
     * When true, collectValues rejects an empty box instead of reporting it.
     */
    private boolean required;

    public FormField(Context context, MarginProvider marginProvider, boolean required) {
        this(context, marginProvider, required, "");
    }

    public FormField(Context context, MarginProvider marginProvider, boolean required, String label) {
        this(context, marginProvider, required, label, Alignment.Padding, 0);
    }

    public FormField(Context context, MarginProvider marginProvider, boolean required, String label, Alignment alignment) {
        this(context, marginProvider, required, label, alignment, 0);
    }

    public FormField(Context context, MarginProvider marginProvider, boolean required, String label, Alignment alignment, int weight) {
        super(context);

        this.required = required;

        settings = Preferences.getInstance(context, Preferences.getDefaultName(context));

        this.context = context;

        // An empty label adds no caption view, so label stays null, getLabel returns null and the
        // required message quotes an empty name.
        if (!StringUtils.isEmpty(label)) {
            this.label = new TextView(context);
            this.label.setText(label);
            this.label.setTextColor(ColorUtils.parseColor(settings.getString("DetailTextColor", "#000000")));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, DisplayUtils.dpToPx(5, context));
            this.label.setLayoutParams(lp);
            addView(this.label);
        }

        // Stays null if the resource holds no EditText element, and the EditText is then built
        // without attributes from it.
        AttributeSet xmlAttrSet = null;

        // Take the EditText attributes from the ct_edit_text layout resource
        int XmlId = this.getResources().getIdentifier("ct_edit_text", "layout", context.getPackageName());
        XmlResourceParser xmlParser = this.getResources().getXml(XmlId);
        int eventCode = 0;
        do {
            try {
                eventCode = xmlParser.next();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops at the first EditText start tag, because Xml.asAttributeSet reads from the
            // parser at its current position; the parser must not move on before the EditText
            // constructor has read it.
            if (eventCode == XmlPullParser.START_TAG && xmlParser.getName().equals("EditText")) {
                xmlAttrSet = Xml.asAttributeSet(xmlParser);
                break;
            }
        } while (eventCode != XmlPullParser.END_DOCUMENT);

        this.input = new EditText(context, xmlAttrSet);
        // The EditText has read its attributes, so the parser is no longer needed.
        xmlParser.close();
        this.input.setSingleLine(true);
        this.input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.input.setTextColor(Color.parseColor("#32373a"));
        this.input.setBackgroundColor(Color.parseColor("#ffffff"));
        this.input.setPadding(10, 10, 10, 10);
        this.input.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.input.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any change to the text, deleting included, removes a shown required error at
                // once, so the red state lasts only until the user edits the box.
                FormField.this.clearError();
            }
        });
        // showRequiredError and clearError recolor this frame together with the input, so the
        // border and the box always change color as a pair.
        this.inputFrame = new FrameLayout(context);
        this.inputFrame.setPadding(1, 1, 1, 1);
        this.inputFrame.setBackgroundColor(Color.parseColor("#32373a"));
        // The frame fixes the input height at 36dp, and the input fills it.
        this.inputFrame.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(36, this.context)));
        this.inputFrame.addView(this.input);
        this.addView(this.inputFrame);

        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);

        LayoutParams lp;

        // A positive weight takes priority: zero width plus the weight lets a horizontal parent
        // size the row by its share. Otherwise Padding and Edge fill the parent width, and any
        // other alignment wraps the content.
        if (weight > 0) {
            lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight);
        } else if (alignment == Alignment.Padding || alignment == Alignment.Edge) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // The provider's child margin is treated as dp and converted to pixels for both sides;
        // marginProvider is read only in this Padding case.
        if (alignment == Alignment.Padding) {
            lp.setMargins(DisplayUtils.dpToPx(marginProvider.getXMarginForChildren(), this.getContext()), 0, DisplayUtils.dpToPx(marginProvider.getXMarginForChildren(), this.getContext()), 0);
        }

        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);

        // Until setKey is called, collectValues reports the value under the toString text captured
        // at this moment.
        key = this.toString();
    }

    /**
     * The icon gets bounds set to its intrinsic size because setError draws the drawable with the
     * bounds it already has. For a label of Email, the message reads "Email" is required.
     */
    private void showRequiredError() {
        Drawable errorIcon = FileUtils.loadDrawable(context, "indicator_input_error.png");
        errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
        String labelText = this.label != null ? this.label.getText().toString() : "";
        this.input.setError(String.format("\"%1$s\" is required.", labelText), errorIcon);

        this.input.setBackgroundColor(Color.parseColor("#ffd1cf"));
        this.inputFrame.setBackgroundColor(Color.parseColor("#eb5b3e"));
    }

    /**
     * Restores the white box and dark frame; it runs on every text change and on each successful
     * collectValues.
     */
    private void clearError() {

        this.input.setError(null);
        this.input.setBackgroundColor(Color.parseColor("#ffffff"));
        this.inputFrame.setBackgroundColor(Color.parseColor("#32373a"));
    }

    public void setImeOptions(int imeOptions) {
        input.setImeOptions(imeOptions);
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    /**
     * Returns the text as it stands in the box.
     */
    public String getValue() {
        return input.getText().toString();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public EditText getInput() {
        return this.input;
    }

    public TextView getLabel() {
        return this.label;
    }

    /**
     * Returns null instead of a map when a required box is empty, after showing the error, so
     * callers must treat null as a failed check. Otherwise it clears any error and returns a
     * one-entry map from key to text.
     */
    @Override
    public HashMap<String, Object> collectValues() {
        if (required && StringUtils.isEmpty(this.input.getText().toString())) {
            showRequiredError();
            return null;
        }
        clearError();
        HashMap<String, Object> fields = new HashMap<>();
        fields.put(key, this.getValue());
        return fields;
    }
}
