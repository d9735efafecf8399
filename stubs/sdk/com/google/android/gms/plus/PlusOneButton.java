// Stand-in for the Google+ +1 button (Google Play services, not served by any registry here):
// a plain solid-colour placeholder view, 38x24 dp when its size is wrap_content. No network.
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PlusOneButton extends View {

	private String mUrl;

	public PlusOneButton(Context context) {
		super(context);
		float d = context.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (38 * d));
		setMinimumHeight((int) (24 * d));
		setBackgroundColor(Color.rgb(0xDD, 0x4B, 0x39));
	}

	public void initialize(String url, int activityRequestCode) {
		// Ignores activityRequestCode; the real button starts its screen with it.
		mUrl = url;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(getSuggestedMinimumHeight(), heightSpec));
	}

	/** For a test or run. */
	public String getUrl() {
		return mUrl;
	}
}
