/*
 * Checks how AxHub picks its ad and offer services. It uses the block of the HUB answer that
 * matches the country of the device's location, or the star block, or its string defaults when no
 * answer comes. It also checks how HttpConnection reports a fetch. Location comes from a shadow
 * geocoder plus a last known fix, and the HUB answer comes from AxTestHost's https handler.
 */
package com.tallanor.magicwords2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tallanor.advertising.HttpConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AxHubTest extends AxTestHost {

	/**
	 * Three bracketed blocks, each a country code followed by slot:service pairs. The star block
	 * covers other countries, and the FR block also carries an init script.
	 */
	static final String HUB = "[US BANNER:ADMOB STARTUP:SPONSORPAY][FR BANNER:ARB FULLSCREEN:FLURRY STARTUP:TRIALPAY INITSCRIPT:RunMacro(HUBINIT)][* STARTUP:EXCHANGER]";

	/** The device's geocoder: every location lies in country; with no country it finds no address. */
	@Implements(Geocoder.class)
	public static class CountryGeocoder {
		static String country;

		/**
		 * Returns one address in the set country, or an empty list when the country is null, so no
		 * country can be resolved.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setCountryCode(country);
			return country == null ? new ArrayList<Address>() : Arrays.asList(address);
		}
	}

	/** The device's last known location lies in the given country. */
	static void locatedIn(String country) {
		CountryGeocoder.country = country;
		// The granted permissions and a network last known location let AxHub ask the geocoder for
		// a country.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, new Location(LocationManager.NETWORK_PROVIDER));
	}

	@Test
	@Config(shadows = CountryGeocoder.class)
	public void hubAnswerForTheCountryFillsTheBannerFullscreenAndStartupLists() throws Exception {
		locatedIn("FR");
		hubAnswer = HUB;
		startWithHub();
		// The FR block applies: TrialPay starts and the init script runs, while the US and star
		// startup services do not start.
		assertTrue(posted("AddDynInt(AX_TRIALPAY,1)") && posted("RunMacro(HUBINIT)"));
		assertFalse(posted("AddDynInt(AX_SPONSORPAY,1)") || posted("AddDynInt(EXCHANGER,1)"));
		command("SHOW_BANNER", "6", "");
		// The banner slot uses ARB, which posts its macro with size 300x50 and the position 6
		// taken from the command.
		assertTrue(posted("RunMacro(ARBADS,0,SHOW,300x50,6)"));
		command("SHOW_FULLSCREEN", "", "");
		// The fullscreen slot, FLURRY, shows a dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	@Config(shadows = CountryGeocoder.class)
	public void aCountryWithoutABlockTakesTheStarBlock() throws Exception {
		// DE has no block of its own, so only the star block's startup service, the exchanger,
		// runs.
		locatedIn("DE");
		hubAnswer = HUB;
		startWithHub();
		assertTrue(posted("AddDynInt(EXCHANGER,1)"));
		assertFalse(posted("AddDynInt(AX_TRIALPAY,1)") || posted("AddDynInt(AX_SPONSORPAY,1)"));
	}

	@Test
	@Config(shadows = CountryGeocoder.class)
	public void aLiveFixWithoutAnAddressStillFetchesTheHub() throws Exception {
		// The fix yields no address, so the country is unknown. Once a live location is simulated
		// and hub() runs, SponsorPay starts and the star block's exchanger does not.
		locatedIn(null);
		hubAnswer = HUB;
		start();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		AxCoreLaunch.hub();
		assertTrue(posted("AddDynInt(AX_SPONSORPAY,1)"));
		assertFalse(posted("AddDynInt(EXCHANGER,1)"));
	}

	@Test
	public void withoutAHubAnswerTheStringDefaultsApply() throws Exception {
		// With hubAnswer null the fetch fails with UnknownHostException. The defaults then start
		// incentive video, SponsorPay and the exchanger, and no HUB init script runs.
		startWithHub();
		assertTrue(posted("AddDynInt(AX_INCENTIVEVIDEO,1)"));
		assertTrue(posted("AddDynInt(AX_SPONSORPAY,1)") && posted("AddDynInt(EXCHANGER,1)"));
		assertFalse(posted("RunMacro(HUBINIT)"));
	}

	@Test
	public void httpConnectionHandsOnTheBodyOrTheFailure() throws Exception {
		// Port 0 lets the system pick a free local port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/whirl.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "[* BANNER:ARB]".getBytes();
				// Answers 404 when the request has no query string and 200 otherwise, with the
				// same body either way.
				exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 404 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/whirl.aspx";
		final List<Object> answers = new ArrayList<Object>();
		// Records each message's what, plus its obj whenever what is not 0.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				answers.add(msg.what);
				if (msg.what != 0) answers.add(msg.obj);
			}
		};

		new HttpConnection(handler).get(url + "?campaign=test");
		awaitAnswers(answers, 3);
		// A good fetch sends 0, then 2 with the body text.
		assertEquals(Arrays.asList(0, 2, "[* BANNER:ARB]"), answers);

		answers.clear();
		new HttpConnection(handler).get(url);
		awaitAnswers(answers, 3);
		// On a 404 the second message is 1, carrying an IOException.
		assertEquals(1, answers.get(1));
		assertTrue(answers.get(2) instanceof IOException);

		server.stop(0);
		answers.clear();
		// With the server stopped the connection fails, and again the second message is 1.
		new HttpConnection(handler).get(url + "?campaign=test");
		awaitAnswers(answers, 3);
		assertEquals(1, answers.get(1));
	}

	/**
	 * Polls up to 200 times, 50 ms apart, so about 10 seconds. It idles the main looper each time
	 * so the handler gets the posted messages.
	 */
	static void awaitAnswers(List<Object> answers, int count) throws InterruptedException {
		for (int i = 0; i < 200 && answers.size() < count; i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
