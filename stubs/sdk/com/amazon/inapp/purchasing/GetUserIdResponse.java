// Stand-in for Amazon In-App Purchasing (not served by any registry here): the local user's id answer.
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse {
	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String mRequestId;

	GetUserIdResponse(String requestId) {
		mRequestId = requestId;
	}

	public String getRequestId() { return mRequestId; }
	/**
	 * Always SUCCESSFUL, and there is no getUserId, unlike the real response.
	 */
	public GetUserIdRequestStatus getUserIdRequestStatus() { return GetUserIdRequestStatus.SUCCESSFUL; }
}
