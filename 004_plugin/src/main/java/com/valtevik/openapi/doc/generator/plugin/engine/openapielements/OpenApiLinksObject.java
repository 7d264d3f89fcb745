package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiRequestBody;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Create all elements for a link object
 */

public class OpenApiLinksObject implements IOpenApiElements{

	/**
	 * The JsonObject that represents link object
	 */
	private JSONObject mainLinkObject;
	
	/**
	 * The link operation reference
	 */
	private Object operationRef;
	/**
	 * The link operation id
	 */
	private Object operationId;
	/**
	 * The link parameters
	 */
	private OpenApiParametersMap parameters;
	/**
	 * The link requestBody
	 */
	private OpenApiRequestBody requestBody;
	/**
	 * The link description
	 */
	private Object description;
	/**
	 * The link server
	 */
	private OpenApiServersArray servers;
	
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * The absolute path
	 */
	private String absolutePath;
	
	/**
	 * Constructor with the link object, a schema transformer and the absolutePath
	 * @param mainLinkObject The JsonObject that represents link object
	 * @param schemaTransformer The schema transformer
	 * @param absolutePath The absolutePath
	 * @throws OpenApiGenerationException
	 */
	public OpenApiLinksObject(JSONObject mainLinkObject, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.mainLinkObject = mainLinkObject;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		// All members are filled here, so a null link JSON leaves every field null.
		createElement();
	}
	
	/**
	 * Method that create the link object elements
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainLinkObject != null) {
			// operationRef and operationId are stored as-is; neither is required, and both may be
			// set at once.
			operationRef = mainLinkObject.opt("operationRef");
			operationId = mainLinkObject.opt("operationId");
			if(mainLinkObject.has("parameters")) {
				JSONObject linksParameters = mainLinkObject.optJSONObject("parameters");
				// A "parameters" value that is not an object gives null here. The parameters map
				// shares the link's absolutePath.
				parameters = new OpenApiParametersMap(linksParameters, schemaTransformer, " ", absolutePath);
			}
			if(mainLinkObject.has("requestBody")) {
				// The request body gets the same absolutePath as the link itself, not a longer
				// one.
				requestBody = new OpenApiRequestBody(mainLinkObject.optJSONObject("requestBody"), schemaTransformer, absolutePath);
			}
			description = mainLinkObject.opt("description");
			if(mainLinkObject.has("servers")) {
				// getJSONArray throws JSONException if "servers" is not an array.
				servers = new OpenApiServersArray(mainLinkObject.getJSONArray("servers"));
			}
		}
	}
	
	/**
	 * @return The link operation reference
	 */
	public Object getOperationRef() {
		return operationRef;
	}
	
	/**
	 * @return The link operation id
	 */
	public Object getOperationId() {
		return operationId;
	}
	
	/**
	 * @return The link parameters
	 */
	public OpenApiParametersMap getParameters() {
		return parameters;
	}
		
	/**
	 * @return The requestBody
	 */
	public OpenApiRequestBody getRequestBody() {
		return requestBody;
	}
		
	/**
	 * @return The description
	 */
	public Object getDescription() {
		return description;
	}
	
	/**
	 * @return The link servers
	 */
	public OpenApiServersArray getServers() {
		return servers;
	}
}
