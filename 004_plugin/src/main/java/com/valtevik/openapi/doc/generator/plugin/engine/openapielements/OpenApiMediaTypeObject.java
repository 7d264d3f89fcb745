package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Create a mediaType object
 * 
 */

public class OpenApiMediaTypeObject implements IOpenApiElements{
	
	/**
	 * The JSONObject that represents the mediaType object
	 */
	private JSONObject mainMediaType;
	
	/**
	 * The schema of mediaType object
	 */
	private OpenApiSchemaObject schemaMediaType;
	
	/**
	 * The example of mediaType object
	 */
	private Object example;
	
	/**
	 * The example map of mediaType object
	 */
	private OpenApiExampleMap examplesMap;
	
	/**
	 * The encoding map of mediaType object
	 */
	private OpenApiEcondingMap encodingMap;
	
	/**
	 * The schema transformer 
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * The absolute path of mediaType object
	 */
	private String absolutePath;

	/**
	 * Constructor with the object that represents the mediaType object , the schema transformer
	 * and the absolute path of mediaType object
	 * 
	 * @param mainMediaType the object that represents the mediaType object
	 * @param schemaTransformer The schema transformer
	 * @param absolutePath The absolutePath of mediaType object
	 * @throws OpenApiGenerationException
	 */
	public OpenApiMediaTypeObject(JSONObject mainMediaType, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.schemaTransformer = schemaTransformer;
		this.mainMediaType = mainMediaType;
		this.absolutePath = absolutePath;
		// All members are built in the constructor, so the transformer and path must be set before
		// this call.
		createElement();
	}

	/**
	 * Method that create the elements of mediaType object
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		
		if(mainMediaType != null) {
			// The example is kept as the raw JSON value. Unlike OpenApiExampleObject values, it is
			// not XML-escaped.
			example = mainMediaType.opt("example");
			if(mainMediaType.has("examples")) {
				// Built with the one-argument constructor, so no source path is passed for a $ref
				// on the examples map. getJSONObject throws JSONException if "examples" is not an
				// object.
				examplesMap = new OpenApiExampleMap(mainMediaType.getJSONObject("examples"));
			}
			if(mainMediaType.has("encoding")) {
				// Each encoding entry gets the path absolutePath + "_" + its property name.
				encodingMap = new OpenApiEcondingMap(mainMediaType.getJSONObject("encoding"), schemaTransformer, absolutePath);
			}
			if(mainMediaType.has("schema")) {
				// An empty array schema is treated as an empty schema object
				if(mainMediaType.get("schema").toString().equals("[]")) {
					JSONObject emptyJsonSchema = new JSONObject();
					schemaMediaType = new OpenApiSchemaObject(emptyJsonSchema, schemaTransformer, absolutePath);
				} else {
					schemaMediaType = new OpenApiSchemaObject(mainMediaType.getJSONObject("schema"), schemaTransformer, absolutePath);
				}
			}
		}
	}

	/**
	 * @return The schema of mediaType object
	 */
	public OpenApiSchemaObject getSchemaMediaType() {
		return schemaMediaType;
	}
	
	/**
	 * @return The example of mediaType object
	 */
	public Object getExample() {
		return example;
	}

	/**
	 * @return The example map
	 */
	public OpenApiExampleMap getExamplesMap() {
		return examplesMap;
	}

	/**
	 * @return The encoding map
	 */
	public OpenApiEcondingMap getEncodingMap() {
		return encodingMap;
	}
}
