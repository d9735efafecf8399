// Stand-in for the SponsorPay SDK (not served by any registry here): a coins answer (a type only).
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {
}
