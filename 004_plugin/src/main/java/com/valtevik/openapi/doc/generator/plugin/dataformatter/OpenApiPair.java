package com.valtevik.openapi.doc.generator.plugin.dataformatter;

/**
 * Two values that key a schema of the OpenAPI document.
 */
public class OpenApiPair {

	private final String first;

	private final String second;

	/**
	 * Either value may be null; neither is checked.
	 */
	public OpenApiPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getSecond() {
		return second;
	}

}
