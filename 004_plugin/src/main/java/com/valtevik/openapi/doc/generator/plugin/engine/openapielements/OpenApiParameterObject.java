package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Parameter interpretation.
 */
public class OpenApiParameterObject implements IOpenApiElements {
	/**
	 * Parameter Object.
	 */
	private JSONObject mainParameterObject;
	/**
	 * Name of the field that will hold the parameters names.
	 */
	private Object name;
	/**
	 * Parameter location. Values accepted: query, header, path, cookie.
	 */
	private Object in;
	/**
	 * A brief description of the parameter. This could contain examples of use. CommonMark syntax MAY be used for rich text representation.
	 */
	private Object description;
	/**
	 * Determines whether this parameter is mandatory.
	 * If the parameter location is "path", this property is required and its value MUST be true.
	 * Otherwise, the property MAY be included and its default value is false.
	 */
	private boolean required = false;
	/**
	 * Specifies that a parameter is deprecated and SHOULD be transitioned out of usage.
	 */
	private boolean deprecated = false;
	/**
	 * Sets the ability to pass empty-valued parameters.
	 */
	private boolean allowEmptyValue = false;
	/**
	 * Describes how the parameter value will be serialized depending on the type of the parameter value.
	 */
	private Object style;
	/**
	 * When this is true, parameter values of type array or object generate separate parameters for each value of the array or key-value pair of the map.
	 */
	private boolean explode = false;
	/**
	 * Determines whether the parameter value SHOULD allow RFC3986-reserved characters in the URL query to be used without percent-encoding.
	 */
	private boolean allowReserved = false;
	/**
	 * The schema defining the type used for the parameter.
	 */
	private IOpenApiElements parameterSchema;
	/**
	 * Example of the parameter’s potential value.
	 */
	private Object example;
	/**
	 * Examples of the parameter’s potential value.
	 */
	private OpenApiExampleMap examplesMap;
	/**
	 * A map containing the representations for the parameter.
	 */
	private OpenApiContentMap contentMap;
	/**
	 * Open API Schema Transformer object
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	/**
	 * The schema name
	 */
	private String schemaName;

	/**
	 * Construct the parameters Object where:
	 * @param parametersArray the parameters array
	 * @param schemaTransformer Open API Schema Transformer object
	 * @param name the schema name 
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiParameterObject(Object parametersArray, OpenApiSchemaTransformer schemaTransformer, String name) throws OpenApiGenerationException{
		// A non-null argument that is not a JSONObject throws ClassCastException here. A null
		// argument leaves every field at its default.
		mainParameterObject = (JSONObject) parametersArray;
		this.schemaTransformer = schemaTransformer;
		this.schemaName = name;
		// Runs last because createElement reads schemaTransformer and schemaName, which must
		// already be set.
		createElement();
	}
	
	/**
	 * Extract all the Parameter Object elements.
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		// With no parameter object, the text fields, schema and maps stay null and every flag
		// stays false.
		if(mainParameterObject != null) {
			name = mainParameterObject.opt("name");
			in = mainParameterObject.opt("in");
			description = mainParameterObject.opt("description");
			// optBoolean yields false when the key is absent. That holds even for "path"
			// parameters, because the rule that they are required is not applied here.
			required = mainParameterObject.optBoolean("required");
			deprecated = mainParameterObject.optBoolean("deprecated");
			allowEmptyValue = mainParameterObject.optBoolean("allowEmptyValue");
			style = mainParameterObject.opt("style");
			explode = mainParameterObject.optBoolean("explode");
			allowReserved = mainParameterObject.optBoolean("allowReserved");
			example = mainParameterObject.opt("example");
			
			// "$ref" takes precedence: when both "$ref" and "schema" are present, the schema is
			// ignored. The raw "$ref" value is passed on, not the enclosing object.
			if(mainParameterObject.has("$ref")) {
				parameterSchema = new OpenApiReferenceObject(mainParameterObject.opt("$ref"));
			} else if (mainParameterObject.has("schema")){
				// getJSONObject throws JSONException if "schema" is not an object. The schemaName
				// decides wrapping in OpenApiSchemaObject. Names built by OpenApiParametersMap
				// contain "_parameter", so their schemas are not wrapped.
				parameterSchema = new OpenApiSchemaObject(mainParameterObject.getJSONObject("schema"), schemaTransformer, schemaName);
			}
			
			// When the key is absent, examplesMap stays null. A non-object value throws
			// JSONException.
			if(mainParameterObject.has("examples")) {
				examplesMap = new OpenApiExampleMap(mainParameterObject.getJSONObject("examples"));
			}
			
			// When the key is absent, contentMap stays null. A non-object value throws
			// JSONException.
			if(mainParameterObject.has("content")) {
				contentMap = new OpenApiContentMap(mainParameterObject.getJSONObject("content"), schemaTransformer);
			}
		} 
	}
	
	/**
	 * Get name field
	 * 
	 * @return name.
	 */
	public Object getName() {
		return name;
	}
	
	/**
	 * Gets in
	 *  
	 * @return in.
	 */
	public Object getIn() {
		return in;
	}
	
	/**
	 * Gets description
	 *  
	 * @return description.
	 */
	public Object getDescription() {
		return description;
	}
	
	/**
	 * Gets required
	 *  
	 * @return required.
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Gets deprecated
	 *  
	 * @return deprecated.
	 */
	public boolean isDeprecated() {
		return deprecated;
	}
	
	/**
	 * Gets allowEmptyValue
	 *  
	 * @return allowEmptyValue.
	 */
	public boolean isAllowEmptyValue() {
		return allowEmptyValue;
	}
	
	/**
	 * Gets style
	 *  
	 * @return style.
	 */
	public Object getStyle() {
		return style;
	}
	
	/**
	 * Gets explode
	 *  
	 * @return explode.
	 */
	public boolean isExplode() {
		return explode;
	}
	
	/**
	 * Gets allowReserved
	 *  
	 * @return allowReserved.
	 */
	public boolean isAllowReserved() {
		return allowReserved;
	}
	
	/**
	 * Gets parameterSchema
	 *  
	 * @return parameterSchema.
	 */
	public IOpenApiElements getParameterSchema() {
		return parameterSchema;
	}
	
	/**
	 * Gets example
	 *  
	 * @return example.
	 */
	public Object getExample() {
		return example;
	}
	/**
	 * Get examplesMap
	 *  
	 * @return examplesMap.
	 */
	public OpenApiExampleMap getExamplesMap() {
		return examplesMap;
	}
	/**
	 * Get contentMap
	 *  
	 * @return contentMap.
	 */
	public OpenApiContentMap getContentMap() {
		return contentMap;
	}
}
