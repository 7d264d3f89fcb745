package com.valtevik.openapi.doc.generator.plugin.resources;

/**
 * The labels of the OpenAPI documentation dialog and the key of its results tab.
 */
public interface OpenApiKeywords {

	/**
	 * Translator returns a key when it has no text for it, so looking up one of these values
	 * yields the value itself.
	 */
	String OPEN_API_DOCUMENTATION_GENERATOR = "OpenAPI Documentation Generator";
	String GENERATE = "Generate";
	String BUTTON_TOOLTIP = "Browse";
	String OUTPUT_LABEL_NAME = "Output file";
	String OPEN_IN_BROWSER = "Open in browser";
	String SPLIT_OUTPUT = "Split output into multiple files";
	String SPLIT_COMPONENT = "Split by component";
	String SPLIT_LOCATION = "Split by location";
	String INCLUDED_COMPONENTS_DETAILS = "Included components";
	String EXPAND_COLLAPSE = "Expand or collapse";
	String ANNOTATIONS = "Annotations";
	String CONSTRAINTS = "Constraints";
	String SOURCE = "Source";
	String LOCATION = "Location";
	String USED_BY_UI = "Used by";
	String PROPERTIES = "Properties";
	String PATTERN_PROPERTIES = "Pattern properties";
	String ENUMERATIONS = "Enumerations";
	String DIAGRAM = "Diagram";
	String COMPOSITION = "Composition";

	/**
	 * The results tab of the references that could not be read.
	 */
	String REFERENCED_TAB_KEY = "OpenAPI references";
}
