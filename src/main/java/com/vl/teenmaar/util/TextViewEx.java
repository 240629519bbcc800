/*
 * A TextView that adds an overload setting the text and word justification together, where the
 * platform supports justification.
 */
package com.vl.teenmaar.util;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can show its text justified.
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the text, justified between words when justify is true. Before API 26 the text is
	 * shown plain.
	 */
	public void setText(CharSequence text, boolean justify) {
		// setJustificationMode and its constants exist only from API 26. Passing false puts a view
		// that was justified earlier back to no justification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE);
		}
		setText(text);
	}
}
