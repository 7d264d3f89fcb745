package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Holds the Json object which represents Encoding Object and create encoding elements
 * */
public class OpenApiEncodingObject implements IOpenApiElements{
	
	/** The Encoding Object. */
	private JSONObject mainEncodingObject;
	
	 /** The Encoding Object content type.*/
	private Object contentType;
	 
	 /** The Encoding Object headers. */
	private OpenApiHeadersMap headerMap;
	 
	 /** The Encoding Object style. */
	 private Object style;
	 
	 /** The Encoding Object explode. */
	private boolean explode = true;
	 
	 /** The Encoding Object allowReserved . */
	private boolean allowReserved = false;
	 
	 /** The {@link OpenApiSchemaTransformer} used for transforming the JSON schema. */
	 private OpenApiSchemaTransformer schemaTransformer;
	 
	 /** Trace used for creating absolute paths. */
	 private String trace;
	 
	 /**
	 * Constructor for the creation of the encoding object.
	 * 
	 * @param mainEncodingObject The encoding object.
	 * @param schemaTransformer The {@link OpenApiSchemaTransformer}.
	 * @param trace The given trace.
	 * @throws OpenApiGenerationException
	 */
	public OpenApiEncodingObject(JSONObject mainEncodingObject, OpenApiSchemaTransformer schemaTransformer, String trace) throws OpenApiGenerationException {
		this.mainEncodingObject = mainEncodingObject;
		this.schemaTransformer = schemaTransformer;
		this.trace = trace;
		// All fields are filled here, so a null encoding JSON leaves contentType, style and
		// headerMap null, explode true and allowReserved false.
		createElement();
	}

	/**
	 * Create encoding object elements.
	 * */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainEncodingObject != null) {
			// Kept as the raw JSON value, or null when the key is absent.
			contentType = mainEncodingObject.opt("contentType");
			if(mainEncodingObject.has("headers")){
				// getJSONObject throws JSONException if "headers" is not an object. The header map
				// gets this object's trace unchanged, and appends each header name to it with no
				// separator.
				headerMap = new OpenApiHeadersMap(mainEncodingObject.getJSONObject("headers"), schemaTransformer, trace);
			}
			style = mainEncodingObject.opt("style");
			// Passing the current value as the default keeps explode true when the key is missing
			// or not a boolean.
			explode = mainEncodingObject.optBoolean("explode", explode);
			// Without a default, optBoolean yields false when the key is missing or not a boolean.
			allowReserved = mainEncodingObject.optBoolean("allowReserved");
		}
	}
	
	/** @return The encoding style. */
	public Object getStyle() {
		return style;
	}
	
	/** @return The content type. */
	public Object getContentType() {
		return contentType;
	}
	
	/** @return The map of headers. */
	public OpenApiHeadersMap getHeaderMap() {
		return headerMap;
	}
	
	/** @return Explode option. */
	public boolean isExplode() {
		return explode;
	}
	
	/** @return Allow reserved option. */
	public boolean isAllowReserved() {
		return allowReserved;
	}
}
