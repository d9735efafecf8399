// Stand-in for the DirectTap ad SDK's DirectTapIcon (com.directtap), not served by any registry
// here. A plain solid blue placeholder view, as wide as its icons, in place of the icon ads.
package com.directtap;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class DirectTapIcon extends View {
	boolean mReleaseOnDetached;

	DirectTapIcon(Activity activity, int iconSize, int iconNumber, boolean releaseOnDetached) {
		super(activity);
		mReleaseOnDetached = releaseOnDetached;
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
		int size = Math.max(1, (int)(iconSize * getResources().getDisplayMetrics().density));
		setMinimumWidth(size * Math.max(1, iconNumber));
		setMinimumHeight(size);
	}

	public void release() {
		DirectTap.sIcons.remove(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mReleaseOnDetached) release();
	}
}
