// Stand-in for the Facebook Android SDK (not served by any registry here): a Dialog that on show()
// completes (posted) with the answer set for its action ("to[n]" ids for "apprequests", "post_id"
// for "feed"); none set: closed (null values, a FacebookException). No network.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static final Map<String, Bundle> sAnswers = new HashMap<String, Bundle>();

	private final String mAction;
	private OnCompleteListener mListener;

	WebDialog(Context context, String action) {
		super(context);
		mAction = action;
	}

	/** Run/test hook: the friends picked in "apprequests"; no ids: closed. */
	public static void setInvitedFriends(String... ids) {
		Bundle values = new Bundle();
		for (int i = 0; ids != null && i < ids.length; i++) values.putString("to[" + i + "]", ids[i]);
		sAnswers.put("apprequests", values.isEmpty() ? null : values);
	}

	/** Run/test hook: the id of the post "feed" makes; null: closed. */
	public static void setPostId(String postId) {
		Bundle values = new Bundle();
		values.putString("post_id", postId);
		sAnswers.put("feed", postId == null ? null : values);
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener == null) return;
				OnCompleteListener l = mListener;
				mListener = null;
				dismiss();
				Bundle values = sAnswers.get(mAction);
				if (values == null) l.onComplete(null, new FacebookException("User canceled the dialog"));
				else l.onComplete(new Bundle(values), null);
			}
		});
	}

	public static class Builder {
		private final Context mContext;
		private final String mAction;
		private OnCompleteListener mListener;

		/**
		 * Ignores parameters; the real builder sends them with the dialog's request.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			if (session == null || !session.isOpened()) throw new FacebookException("Attempted to use a Session that was not open.");
			mContext = context;
			mAction = action;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(mContext, mAction);
			dialog.mListener = mListener;
			return dialog;
		}
	}
}
