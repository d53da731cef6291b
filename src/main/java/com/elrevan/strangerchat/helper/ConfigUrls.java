/*
 * Holds the status page address; it is not final, so tests point it elsewhere.
 */
package com.elrevan.strangerchat.helper;

public class ConfigUrls {
	/** The page whose og:description meta tag carries the app status. */
	public static String statusUrl = "https://developer.example/status.html";
}
