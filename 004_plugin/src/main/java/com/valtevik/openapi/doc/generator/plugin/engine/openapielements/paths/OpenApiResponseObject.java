package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiHeadersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiLinksMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiMediaTypeMap;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Response Object
 * <p>
 * Describes a single response from an API Operation, including design-time,
 * static links to operations based on the response.
 */
public class OpenApiResponseObject implements IOpenApiElements {

	/**
	 * Main Response Object Element
	 */
	private JSONObject mainResponseObject;

	/**
	 * Description
	 */
	private Object description;

	/**
	 * Headers Map
	 */
	private OpenApiHeadersMap headersMap;

	/**
	 * Content Media Type Map
	 */
	private OpenApiMediaTypeMap content;

	/**
	 * Links Map
	 */
	private OpenApiLinksMap links;

	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;

	/**
	 * Path to the response element
	 */
	private String absoluteResponsePath;

	/**
	 * Build OpenApi Response Object Element
	 * 
	 * @param mainResponseObject
	 * @param schemaTransformer
	 * @param absoluteResponsesPath
	 * @throws OpenApiGenerationException
	 */
	public OpenApiResponseObject(JSONObject mainResponseObject, OpenApiSchemaTransformer schemaTransformer,
			String absoluteResponsesPath) throws OpenApiGenerationException {
		this.schemaTransformer = schemaTransformer;
		this.mainResponseObject = mainResponseObject;
		absoluteResponsePath = absoluteResponsesPath;
		// Building happens during construction, so the getters are ready as soon as this returns.
		createElement();
	}

	/**
	 * Create Response Object Element
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (mainResponseObject != null) {
			// opt gives null when "description" is missing; callers must handle that.
			description = mainResponseObject.opt("description");
			//headers
			if (mainResponseObject.has("headers")) {
				// Headers, content and links all share the response id, so the ids inside them
				// come from the same prefix.
				headersMap = new OpenApiHeadersMap(mainResponseObject.getJSONObject("headers"), schemaTransformer, absoluteResponsePath);
			}
			//content
			if (mainResponseObject.has("content")) {
				content = new OpenApiMediaTypeMap(mainResponseObject.getJSONObject("content"), schemaTransformer, absoluteResponsePath);
			}
			//links
			if (mainResponseObject.has("links")) {
				// getJSONObject throws if "links" is present but is not an object.
				links = new OpenApiLinksMap(mainResponseObject.getJSONObject("links"), schemaTransformer, absoluteResponsePath);
			}
		}
	}

	/**
	 * Get Response Object description
	 * 
	 * @return response object description
	 */
	public Object getDescription() {
		return description;
	}

	/**
	 * Get Response Object headers
	 * 
	 * @return response object headers
	 */
	public OpenApiHeadersMap getHeadersMap() {
		return headersMap;
	}

	/**
	 * Get Response Object content
	 * 
	 * @return response object content
	 */
	public OpenApiMediaTypeMap getContent() {
		return content;
	}

	/**
	 * Get Response Object links
	 * 
	 * @return response object links
	 */
	public OpenApiLinksMap getLinks() {
		return links;
	}

}
