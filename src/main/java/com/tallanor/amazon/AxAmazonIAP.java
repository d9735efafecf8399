/*
 * Bridges the purchasing library's asynchronous callbacks to the native script engine. A single
 * shared instance is created by initialize. Its constructor registers it as the observer and asks
 * for the user id. The static request methods do nothing until that instance exists, so initialize
 * must run first. Item-data and purchase responses arrive on observer callbacks, which hand each
 * response to a background AsyncTask; that task turns item metadata and completed purchases into
 * script strings sent through AXJNILib.postAxScript.
 */
package com.tallanor.amazon;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.tallanor.axcore.AXJNILib;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AxAmazonIAP extends BasePurchasingObserver {

	/**
	 * The one shared observer; the static request methods use it only as a guard that
	 * initialization has happened.
	 */
	private static AxAmazonIAP sInstance = null;

	private Activity mActivity;
	private Context mContext;

	/**
	 * Later calls are ignored, even with a different context or activity, because the first
	 * instance is kept.
	 */
	public static void initialize(Context cont, Activity act){
		if(sInstance == null)
			sInstance = new AxAmazonIAP(cont, act);
	}

	public AxAmazonIAP(Context cont, Activity act) {
		super(act);

		mContext = cont;
		mActivity = act;
		Log.v("AX", "AxAmazonIAP initializing attempt");
				
		// An exception here is only logged, and the instance still exists, so later request
		// methods will still call into PurchasingManager.
		try {
			// Registers this observer with Amazon In-App Purchasing.
			PurchasingManager.registerObserver(this);

			// Requests the current user id; the result arrives in onGetUserIdResponse.
			String strRes = PurchasingManager.initiateGetUserIdRequest();
	        Log.v("AX", "AxAmazonIAP initializing complete:" + strRes);
		} catch (Exception e) {
			Log.v("AX", "AxAmazonIAP initializing exception:" + e.toString());
		}
	}

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public static void StartHook() {
	}

	/**
	 * The returned request id is only logged; the item metadata arrives later in
	 * onItemDataResponse. An empty set logs nothing in the loop but is still sent.
	 */
	public static void RequestItemData(Set<String> skus) {

		if (sInstance == null) return;
		try {
	        // Only numbers the log lines.
	        int i = 0;                
	        for (String ele : skus) {
	        	Log.d("AX", i++ + " RequestItemData to send Sku set echo:" + ele);
	        } 
			String strRes = PurchasingManager.initiateItemDataRequest(skus);
			Log.v("AX", "AxAmazonIAP initiateItemDataRequest response:" + strRes);	        
		} catch (Exception e) {
			Log.e("AX", "AxAmazonIAP RequestItemData exception:" + e.toString());
		}
	}

	/**
	 * The request id is discarded; the outcome arrives later in onPurchaseResponse.
	 */
	public static void RequestItemPurchase(String sku) {

		if (sInstance == null) return;
		try {
			PurchasingManager.initiatePurchaseRequest(sku);
		} catch (Exception e) {
			Log.e("AX", "AxAmazonIAP RequestItemData exception:" + e.toString());
		}
	}


	/**
	 * Runs off the main thread and reads only the first response passed to execute.
	 */
	private class ItemDataAsyncTask extends AsyncTask<ItemDataResponse, Void, Void> {
		protected Void doInBackground(ItemDataResponse... itemResponse) {
			ItemDataResponse itemDataResponse = itemResponse[0];
			Log.v("AX", "Amazon processing ItemDataResponse");
			switch (itemDataResponse.getItemDataRequestStatus()) {
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:

				final Set<String>  unavailableSkus =  itemDataResponse.getUnavailableSkus();
				for(String sku : unavailableSkus) {
					Log.v("AX", "Unavailable SKU:" + sku);
				}
				// fall through logic intended
			case SUCCESSFUL:
				final Map<String, Item> items = itemDataResponse.getItemData();
				Iterator iter = items.keySet().iterator();
				while(iter.hasNext()) {
					Object key = iter.next();
					// Items are looked up through their map key; the SKU written to the script
					// comes from the item itself.
					final Item item = items.get(key);
					// Pass each item definition and its price on to the script engine
					Log.v("AX", String.format("Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n", item.getTitle(),item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));
					AXJNILib.postAxScript("RunMacro(AxItemDef,0,"+item.getSku()+","+item.getPrice()+","+item.getTitle()+","+item.getDescription()+")");
					// For example, a SKU gem_pack priced $0.99 posts
					// AddDynString(PRICE_gem_pack,$0.99).
					AXJNILib.postAxScript("AddDynString(PRICE_"+item.getSku()+","+item.getPrice()+")");
				}		
				break;
			// Nothing is posted to the script engine on failure, so it receives no item
			// definitions for this request.
			case FAILED:
				Log.v("AX", "Amazon ItemDataAsyncTask failed");
				Log.v("AX", "Amazon ItemDataAsyncTask failed:" + itemDataResponse.toString());
				break;
			}
			return null;
		}		 
	}

	/**
	 * The Boolean result reaches only onPostExecute, which just passes it to super.
	 */
	private class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
		@Override
		protected Boolean doInBackground(PurchaseResponse... purchaseResp) {
			PurchaseResponse purchaseResponse = purchaseResp[0]; 	
			Boolean status = false;
			switch (purchaseResponse.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				final Receipt receipt = purchaseResponse.getReceipt();
				// For any other item type no script is posted, yet status still ends true two
				// steps below.
				switch (receipt.getItemType()) {
				case CONSUMABLE:
					// Tell the script engine the consumable was purchased.
					Log.d("AX", "CONSUMABLE Consumption successful. Provisioning." + receipt.getSku());
					// Both cases post the same macro, so the script side cannot tell a consumable
					// from an entitled item. For example, SKU coins gives
					// RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,coins,PURCHASED,1).
					AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+receipt.getSku()+",PURCHASED,1)");
					status = true;
				break;
				case ENTITLED:
					// Tell the script engine the durable item was purchased.
					Log.d("AX", "ENTITLED Consumption successful. Provisioning." + receipt.getSku());
					AXJNILib.postAxScript("RunMacro(MicroTransaction,0,PURCHASE_STATE_CHANGE,"+receipt.getSku()+",PURCHASED,1)");
					status = true;
				break;
				}
				status = true;
				break;    
			// Returns true but posts no macro, so the script engine is not told about an existing
			// entitlement.
			case ALREADY_ENTITLED:
				status = true;
				break;
			// This case and INVALID_SKU only log the request id and leave status false.
			case FAILED:
				Log.v("AX", "Failed purchase for request" + purchaseResponse.getRequestId());
				break;
			case INVALID_SKU:
				Log.v("AX", "Invalid Sku for request " + purchaseResponse.getRequestId());
				break;
			}           

			return status;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
		}
	}

	/**
	 * Only logs the response; the user id is neither stored nor checked before later requests.
	 */
	@Override
	public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
		/* getUserIdRequestStatus will be either SUCCESSFUL or FAILED 
    	* On SUCCESSFUL Amazon In-App Purchasing is supported and userId should be used to send with requests
    	* On FAILED There was an issue processing the request
		 */
		Log.v("AX", "onGetUserIdResponse recieved: Response -" + getUserIdResponse);
		Log.v("AX", "RequestId:" + getUserIdResponse.getRequestId());
		Log.v("AX", "IdRequestStatus:" + String.valueOf(getUserIdResponse.getUserIdRequestStatus()));
	}

	/**
	 * A new task is created for each response because an AsyncTask instance can be executed only
	 * once.
	 */
	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		// getItemDataRequestStatus will be either SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, or FAILED 
		//If the request succeeds,  this callback will also contain metadata for the in-app items available for purchase.
		Log.v("AX", "onItemDataResponse recieved");
		Log.v("AX", "ItemDataRequestStatus" + String.valueOf(itemDataResponse.getItemDataRequestStatus()));
		Log.v("AX", "ItemDataRequestId" + itemDataResponse.getRequestId());
		//do a async task to have this done in the background
		new ItemDataAsyncTask().execute(itemDataResponse);
	}

	/**
	 * Hands the response to a fresh PurchaseAsyncTask so that provisioning runs off the callback
	 * thread.
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {

		Log.v("AX", "onPurchaseResponse recieved");
		Log.v("AX", "PurchaseRequestStatus:" + String.valueOf(purchaseResponse.getPurchaseRequestStatus()));
		new PurchaseAsyncTask().execute(purchaseResponse);
	}
}
