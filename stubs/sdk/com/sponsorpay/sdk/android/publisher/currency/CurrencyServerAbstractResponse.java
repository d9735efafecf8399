// Stand-in for the SponsorPay SDK (not served by any registry here): a currency answer (a type only).
package com.sponsorpay.sdk.android.publisher.currency;

public abstract class CurrencyServerAbstractResponse {
}
