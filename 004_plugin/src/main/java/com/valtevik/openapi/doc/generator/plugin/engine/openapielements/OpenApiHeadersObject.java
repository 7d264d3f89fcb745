package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Create a header object
 */

public class OpenApiHeadersObject implements IOpenApiElements {
	
	/** The header Object. */
	private JSONObject mainHeaderObject;
	
	/** The {@link OpenApiParameterObject} that represents the header */
	private OpenApiParameterObject parameterHeader;
	
	/** The {@link OpenApiSchemaTransformer} used for transforming the JSON schema. */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * The header name
	 */
	private String schemaName;
	
	/**
	* Constructor for the creation of the header object.
	* 
	* @param mainHeaderObject The header object
	* @param schemaTransformer The {@link OpenApiSchemaTransformer}.
	* @param name The name associated with the schema of the component.
	* @throws OpenApiGenerationException
	*/
	public OpenApiHeadersObject(JSONObject mainHeaderObject, OpenApiSchemaTransformer schemaTransformer, String name) throws OpenApiGenerationException {
		this.mainHeaderObject = mainHeaderObject;
		this.schemaTransformer = schemaTransformer;
		schemaName = name;
		// The parameter object is built in the constructor, so schemaName must be set before this
		// call.
		createElement();
	}
	
	/**
	* Create the  header object.
	*  
	* */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainHeaderObject != null) {
			// A header is modelled as a parameter object with the given name. parameterHeader
			// stays null when the header JSON is null.
			parameterHeader = new OpenApiParameterObject(mainHeaderObject, schemaTransformer, schemaName);
		}
	}

	/** @return The {@link OpenApiParameterObject} that represents the header */
	public OpenApiParameterObject getParameterHeader() {
		return parameterHeader;
	}
	
}
