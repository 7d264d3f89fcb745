package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiMediaTypeMap;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Request Body Object 
 * <p>
 * Describes a single request body.
 */
public class OpenApiRequestBody implements IOpenApiElements{
	
	/**
	 * Main Request Body Element
	 */
	private JSONObject mainRequestBody;
	
	/**
	 * The description of the request body. 
	 * CommonMark syntax MAY be used for rich text representation.
	 */
	private Object description;
	
	/**
	 * The content of the request body. 
	 * The key is a media type or media type range and the value describes it. 
	 * For requests that match multiple keys, only the most specific key is applicable. 
	 * e.g. "text/plain" overrides "text/*"
	 */
	private OpenApiMediaTypeMap contentMediaType;
	
	/**
	 * Determines if the request body is required in the request. 
	 * Defaults to false.
	 */
	private boolean required = false;
	
	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * Request Body ID
	 */
	private String absolutePath;
	
	/**
	 * Reference object value
	 */
	private Object reference;
	
	/**
	 * Build OpenApi Request Body Element
	 * 
	 * @param mainRequestBody
	 * @throws OpenApiGenerationException
	 */
	public OpenApiRequestBody(JSONObject mainRequestBody, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.schemaTransformer = schemaTransformer;
		this.mainRequestBody = mainRequestBody;
		this.absolutePath = absolutePath;
		// Building happens during construction, so the getters are ready as soon as this returns.
		createElement();
	}

	/**
	 * Create Request Body element
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainRequestBody != null) {
			//request body is a reference or not
			if(mainRequestBody.has("$ref")) {
				// A referenced body records only the reference; description, content and required
				// keep their defaults.
				reference = mainRequestBody.opt("$ref");
			} else {
				description = mainRequestBody.opt("description");
				if(mainRequestBody.has("content")) {
					// getJSONObject throws if "content" is present but is not an object.
					contentMediaType = new OpenApiMediaTypeMap(mainRequestBody.getJSONObject("content"), schemaTransformer, absolutePath);
				}
				// optBoolean gives false when the key is missing or not a boolean, which matches
				// the spec default.
				required = mainRequestBody.optBoolean("required");
			}
		}
	}

	/**
	 * Get request body content
	 * 
	 * @return request body content
	 */
	public OpenApiMediaTypeMap getContentMediaType() {
		return contentMediaType;
	}

	/**
	 * Get request body description
	 * 
	 * @return request body description
	 */
	public Object getDescription() {
		return description;
	}

	/**
	 * Check is the request body is mandatory
	 * 
	 * @return true if is required, false otherwise
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * Get the referenced request body, if any
	 * 
	 * @return referenced request body
	 */
	public Object getReference() {
		return reference;
	}
	
}
