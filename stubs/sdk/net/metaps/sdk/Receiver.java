// Stand-in for the Metaps offer wall SDK (not served by any registry here): the reward receiver.
package net.metaps.sdk;

public interface Receiver {
	boolean retrieve(int currency, Offer offer);

	boolean finalizeOnError(Offer offer);
}
