package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiReferenceObject;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * OpenAPI Callbacks Map Object
 * <p>
 * A map of possible out-of band callbacks related to the parent operation. Each
 * value in the map is a Path Item Object
 * that describes a set of requests that may be initiated by the API provider
 * and the expected responses. The key value used to identify the path item
 * object is an expression, evaluated at runtime, that identifies a URL to use
 * for the callback operation.
 * <p>
 * The Key used to represent the callback is an expression, evaluated at
 * runtime, that identifies a URL to use for the callback operation.
 */
public class OpenApiCallbacksMap implements IOpenApiElements {

	/**
	 * Main Callbacks object content
	 */
	private JSONObject mainCallbacksMap;

	/**
	 * Callback object map
	 */
	private Map<String, IOpenApiElements> callbacksMap = new HashMap<>();

	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;

	/**
	 * ID for specific callback
	 */
	private String absolutePath;
	
	/**
	 * Reference object value
	 */
	private Object reference;
	
	/**
	 * Keep source String
	 */
	private String sourcePath;
	
	/**
	 * Build OpenApi Callbacks Map Object element
	 * 
	 * @param mainCallbacksMap     - Main Callbacks object content
	 * @param schemaTransformer   - Schema Transformer
	 * @param absolutePath        - ID for specific callback
	 * @param sourcePath          - Source, for resolving references
	 * @throws OpenApiGenerationException - Exception if the JSON file is invalid
	 */
	public OpenApiCallbacksMap(JSONObject mainCallbacksMap, OpenApiSchemaTransformer schemaTransformer,
			String absolutePath, String sourcePath) throws OpenApiGenerationException {
		this.mainCallbacksMap = mainCallbacksMap;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		this.sourcePath = sourcePath;
		// The whole callbacks map is built here, so the getters are filled in as soon as
		// construction returns; every field the build reads must be assigned above this call.
		createElement();
	}

	/**
	 * Create OpenApi callback object.
	 * Must maintain the element name (callback name) to be easier to link
	 * with the doc elements
	 * 
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (mainCallbacksMap != null) {
			//callback reference
			if(mainCallbacksMap.has("$ref")) {
				// The raw reference value is kept for getReference even when it resolves, so a
				// caller can tell that the map came from a reference.
				reference = mainCallbacksMap.opt("$ref");
				// Resolution is relative to sourcePath; operations pass an empty string here.
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					// When the reference resolves, its content replaces the local object and is
					// iterated in its place.
					mainCallbacksMap = extractedJsonObject;
				} else {
					// When it does not resolve, only "$ref" is dropped, so the remaining sibling
					// keys are still treated as callbacks.
					mainCallbacksMap.remove("$ref");
				}
			}
			// iterating the callbacks map
			Set<String> callbacksSet = mainCallbacksMap.keySet();
			for (String callbacks : callbacksSet) {

				// A value that is not an object, such as a specification extension, is no callback.
				JSONObject auxiliary = mainCallbacksMap.optJSONObject(callbacks);
				if (auxiliary == null) {
					continue;
				}

				// Map keys are XML-escaped because callback names are runtime expressions that can
				// hold characters such as '{' or '&'.
				String elNameString = XML.escape(callbacks);
				if (auxiliary.opt("$ref") != null) {
					// Reference Object
					OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliary);
					callbacksMap.put(elNameString, referenceObject);
				} else {
					// OpenApi Callback Object
					String absoluteCallbacksPath = absolutePath + "_" + callbacks;
					OpenApiCallbacksObject callbacksObject = new OpenApiCallbacksObject(auxiliary, schemaTransformer, absoluteCallbacksPath);
					callbacksMap.put(elNameString, callbacksObject);
				}
			}
		}
	}

	/**
	 * Get the OpenApi Callbacks Map Object element
	 * 
	 * @return OpenApi Callbacks Map Object element
	 */
	public Map<String, IOpenApiElements> getCallbacksMap() {
		return callbacksMap;
	}
	
	/**
	 * If the Callbacks Map is a reference element, it will return the reference value.
	 * 
	 * @return reference value
	 */
	public Object getReference() {
		return reference;
	}

}
