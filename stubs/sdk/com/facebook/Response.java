// Stand-in for the Facebook Android SDK (not served by any registry here): a request's answer (a type only).
package com.facebook;

public class Response {
	Response() {
	}
}
