package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Wraps a single callback, whose content is parsed as one path item.
 */
public class OpenApiCallbacksObject implements IOpenApiElements {

	/**
	 * Main Callbacks Element content
	 */
	private JSONObject mainCallbacksElement;
	
	/**
	 * OpenApi specific path element
	 */
	private SpecificPath pathsObject;
	
	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * Path to the specific callback element
	 */
	private String absolutePath;
	
	/**
	 * Callbacks object element
	 * @param mainCallbacksElement
	 * @throws OpenApiGenerationException
	 */
	public OpenApiCallbacksObject(JSONObject mainCallbacksElement, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.mainCallbacksElement = mainCallbacksElement;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		// Building happens during construction, so getPathsObject is ready as soon as this
		// returns.
		createElement();
	}
	
	/**
	 * Create Callbacks Object element
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainCallbacksElement != null) {
			// The three-argument SpecificPath sets no source, so a "$ref" inside a callback path
			// is resolved against a null source.
			pathsObject = new SpecificPath(mainCallbacksElement, schemaTransformer, absolutePath);
		}
		
	}

	/**
	 * Get OpenApi specific path element
	 * 
	 * @return OpenApi specific path element
	 */
	public SpecificPath getPathsObject() {
		return pathsObject;
	}
	
}
