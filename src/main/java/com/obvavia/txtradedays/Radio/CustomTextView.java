/*
 * A TextView that always reports itself as focused. It forwards focus and window-focus changes to
 * TextView only when focus is gained.
 */
package com.obvavia.txtradedays.Radio;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView{

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context) {
		super(context);
	}
	
	/**
	 * A loss of focus never reaches TextView, so its own unfocus handling is skipped.
	 */
	@Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(hasWindowFocus){
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Any code that checks isFocused treats this view as focused, whatever its real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
