package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiParametersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiReferenceObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs.OpenApiExternalDocs;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurity;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OpenApi Specific Operation Class
 * <p>
 * A definition of a GET, PUT, POST, DELETE, OPTIONS, HEAD, PATCH, TRACE
 * operation on this path
 */
public class SpecificOperation implements IOpenApiElements {

	/**
	 * Main Specific Operation Map Element
	 */
	private JSONObject mainSpecificOperation;

	/**
	 * Tags for API documentation control. Tags CAN be used for logical grouping of
	 * operations by resources or any other qualifier.
	 */
	private JSONArray tags;

	/**
	 * A short summary of what the operation does.
	 */
	private Object summary;

	/**
	 * A verbose explanation of the operation behaviour. CommonMark syntax MAY be
	 * used for rich text representation.
	 */
	private Object description;

	/**
	 * Additional external documentation for this operation.
	 */
	private OpenApiExternalDocs externalDocs;

	/**
	 * Unique string used to identify the operation. The id MUST be unique among all
	 * operations described in the API. The operationId value is case-sensitive.
	 * Tools and libraries MAY use the operationId to uniquely identify an
	 * operation, therefore, it is RECOMMENDED to follow common programming naming
	 * conventions.
	 */
	private Object operationId;

	/**
	 * A list of parameters that are applicable for this operation.
	 */
	private OpenApiParametersMap parameters;

	/**
	 * The request body applicable for this operation. The requestBody is only
	 * supported in HTTP methods where the HTTP 1.1 specification RFC7231 has
	 * explicitly defined semantics for request bodies. In other cases where the
	 * HTTP spec is vague, requestBody SHALL be ignored by consumers.
	 */
	private IOpenApiElements requestBody;

	/**
	 * The list of possible responses as they are returned from executing this
	 * operation.
	 */
	private OpenApiResponsesMap responses;

	/**
	 * A map of possible out-of band callbacks related to the parent operation. The
	 * key is a unique identifier for the Callback Object. Each value in the map is
	 * a Callback Object that describes a request that may be initiated by the API
	 * provider and the expected responses. The key value used to identify the
	 * callback object is an expression, evaluated at runtime, that identifies a
	 * URL to use for the callback operation.
	 */
	private OpenApiCallbacksMap callbacks;

	/**
	 * Declares this operation to be deprecated. Consumers SHOULD refrain from usage
	 * of the declared operation. Default value is false.
	 */
	private boolean deprecated = false;

	/**
	 * A declaration of which security mechanisms can be used for this operation.
	 * The list of values includes alternative security requirement objects that can
	 * be used. Only one of the security requirement objects need to be satisfied to
	 * authorize a request. To make security optional, an empty security requirement
	 * ({}) can be included in the array. This definition overrides any declared
	 * top-level security. To remove a top-level security declaration, an empty
	 * array can be used.
	 */
	private OpenApiSecurity security;

	/**
	 * An alternative server array to service this operation. If an alternative
	 * server object is specified at the Path Item Object or Root level, it will be
	 * overridden by this value.
	 */
	private OpenApiServersArray servers;

	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;

	/**
	 * Specific operation name
	 */
	private String absolutePath;

	/**
	 * Build OpenApi Specific Operation Element
	 * 
	 * @param mainSpecificOperation
	 * @param schemaTransformer
	 * @param absolutePath
	 * @throws OpenApiGenerationException
	 */
	public SpecificOperation(JSONObject mainSpecificOperation, OpenApiSchemaTransformer schemaTransformer,
			String absolutePath) throws OpenApiGenerationException {
		this.mainSpecificOperation = mainSpecificOperation;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		// Building happens during construction, so all the getters are ready as soon as this
		// returns.
		createElement();
	}

	/**
	 * Create Specific Operation Element
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (mainSpecificOperation != null) {
			// optJSONArray leaves tags null when they are missing or not an array.
			tags = mainSpecificOperation.optJSONArray("tags");
			summary = mainSpecificOperation.opt("summary");
			description = mainSpecificOperation.opt("description");
			if (mainSpecificOperation.has("externalDocs")) {
				externalDocs = new OpenApiExternalDocs(mainSpecificOperation.getJSONObject("externalDocs"));
			}
			operationId = mainSpecificOperation.opt("operationId");
			if (mainSpecificOperation.has("parameters")) {
				// The parameter ids use the operation's own id, so they are unique for each
				// operation.
				parameters = new OpenApiParametersMap(mainSpecificOperation.getJSONArray("parameters"),
						schemaTransformer, absolutePath);
			}
			// reference or requestBody
			JSONObject requestBodyObject = mainSpecificOperation.optJSONObject("requestBody");
			if (requestBodyObject != null && requestBodyObject.has("$ref")) {
				requestBody = new OpenApiReferenceObject(requestBodyObject);
			} else if (mainSpecificOperation.has("requestBody")) {
				requestBody = new OpenApiRequestBody(mainSpecificOperation.getJSONObject("requestBody"),
						schemaTransformer, absolutePath);
			}
			if (mainSpecificOperation.has("responses")) {
				// An empty source is passed, so a responses reference is resolved without a source
				// file.
				responses = new OpenApiResponsesMap(mainSpecificOperation.getJSONObject("responses"), schemaTransformer,
						absolutePath, "");
			}
			if (mainSpecificOperation.has("callbacks")) {
				// Callbacks also get an empty source, as responses do.
				callbacks = new OpenApiCallbacksMap(mainSpecificOperation.getJSONObject("callbacks"), schemaTransformer,
						absolutePath, "");
			}
			// optBoolean gives false when the key is missing, which matches the spec default.
			deprecated = mainSpecificOperation.optBoolean("deprecated");
			if (mainSpecificOperation.has("security")) {
				// getJSONArray throws if "security" is present but is not an array.
				security = new OpenApiSecurity(mainSpecificOperation.getJSONArray("security"));
			}
			if (mainSpecificOperation.has("servers")) {
				servers = new OpenApiServersArray(mainSpecificOperation.getJSONArray("servers"));
			}
		}
	}

	/**
	 * Get specific path tags
	 * 
	 * @return specific path tags
	 */
	public JSONArray getTags() {
		return tags;
	}

	/**
	 * Get specific path summary
	 * 
	 * @return specific path summary
	 */
	public Object getSummary() {
		return summary;
	}

	/**
	 * Get specific path description
	 * 
	 * @return specific path description
	 */
	public Object getDescription() {
		return description;
	}

	/**
	 * Get specific path external documentation element
	 * 
	 * @return specific path external documentation element
	 */
	public OpenApiExternalDocs getExternalDocs() {
		return externalDocs;
	}

	/**
	 * Get specific path operation ID
	 * 
	 * @return specific path operation ID
	 */
	public Object getOperationId() {
		return operationId;
	}

	/**
	 * Get specific path parameters list
	 * 
	 * @return specific path parameters list
	 */
	public OpenApiParametersMap getParameters() {
		return parameters;
	}

	/**
	 * Get specific path request body content
	 * 
	 * @return specific path request body content
	 */
	public IOpenApiElements getRequestBody() {
		return requestBody;
	}

	/**
	 * Get specific path responses map
	 * 
	 * @return specific path responses map
	 */
	public OpenApiResponsesMap getResponses() {
		return responses;
	}

	/**
	 * Get specific path operation callbacks
	 * 
	 * @return specific path operation callbacks
	 */
	public OpenApiCallbacksMap getCallbacks() {
		return callbacks;
	}

	/**
	 * Get the deprecated value
	 * 
	 * @return the deprecated value
	 */
	public boolean isDeprecated() {
		return deprecated;
	}

	/**
	 * Get the OpenApi Security element
	 * 
	 * @return OpenApi Security element
	 */
	public OpenApiSecurity getSecurity() {
		return security;
	}

	/**
	 * Get the OpenApi Servers Array element
	 * 
	 * @return OpenApi Servers Array element
	 */
	public OpenApiServersArray getServers() {
		return servers;
	}

}
