package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;
import org.json.XML;

/**
 * Create an example object
 */

public class OpenApiExampleObject implements IOpenApiElements{
	
	/**
	 * The object that represents example map
	 */
	private JSONObject mainExamplesObject;
	
	/**
	 * Each field stays null when its key is absent or the example JSON is null.
	 */
	private Object summary;
	private Object description;
	private Object value;
	private Object externalValue;
	
	/**
	 * Constructor with examples Map
	 * @param mainExamplesObject The object that represents example map
	 * @throws OpenApiGenerationException
	 */
	public OpenApiExampleObject(JSONObject mainExamplesObject) throws OpenApiGenerationException {
		this.mainExamplesObject = mainExamplesObject;
		createElement();
	}
	
	/**
	 * Method that create  example object
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainExamplesObject != null) {
			summary = mainExamplesObject.opt("summary");
			description = mainExamplesObject.opt("description");
			value = mainExamplesObject.opt("value");
			// The value is turned into a string and XML-escaped, so getValue returns a String,
			// never the original JSON type. For example, a<b becomes a&lt;b. A nested object is
			// stored as its escaped JSON text.
			if(value != null) {
				value = XML.escape(value.toString());
			}
			externalValue = mainExamplesObject.opt("externalValue");
		}
	}
	
	/**
	 * @return The summary
	 */
	public Object getSummary() {
		return summary;
	}
	
	/**
	 * @return The description
	 */
	public Object getDescription() {
		return description;
	}
	
	/**
	 * @return The value of example
	 */
	public Object getValue() {
		return value;
	}
		
	/**
	 * @return The external value of example
	 */
	public Object getExternalValue() {
		return externalValue;
	}
	
}
