package com.belrarix.gpsdrivingroute;

import com.belrarix.maprouteview.Request;

/**
 * Fetches the text a url serves.
 */
public class XMLParser {

	/**
	 * Returns the body of a GET on url, or null when the request fails.
	 */
	public String getXmlFromUrl(String url) {
		return new Request(url).sendRequest();
	}
}
