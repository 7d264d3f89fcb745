package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiRequestBody;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * OpenAPI Request Body Map
 */
public class OpenApiRequestBodyMap implements IOpenApiElements{

	/**
	 * Main request body map
	 */
	private JSONObject mainRequestBodyMap;
	/**
	 * Request Body Map
	 */
	private Map<String, IOpenApiElements> requestBodyMap = new HashMap<>();
	/**
	 * schemaTransformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	/**
	 * Absolute path
	 */
	private String absolutePath;
	/**
	 * $ref path
	 */
	private Object reference;
	/**
	 * Source path
	 */
	private String sourcePath;
	
	/**
	 * Construct the request body map.
	 * @param mainRequestBodyMap the request bodies
	 * @param schemaTransformer schemaTransformer.
	 * @param absolutePath absolute path.
	 * @param sourcePath The source path where the $ref path is found
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiRequestBodyMap(JSONObject mainRequestBodyMap, OpenApiSchemaTransformer schemaTransformer, String absolutePath, String sourcePath) throws OpenApiGenerationException {
		this.mainRequestBodyMap = mainRequestBodyMap;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		this.sourcePath = sourcePath;
		createElement();
	}

	/**
	 * Extract the request map.
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainRequestBodyMap != null) {
				// The same resolution as in the other maps: a resolved file replaces the whole
				// map. Otherwise only the "$ref" key is removed, which changes the caller's
				// object.
				if(mainRequestBodyMap.has("$ref")) {
					reference = mainRequestBodyMap.opt("$ref");
					JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
					if(extractedJsonObject != null) {
						mainRequestBodyMap = extractedJsonObject;
					} else {
						mainRequestBodyMap.remove("$ref");
					}
				}
				Set<String> requestBodySet = mainRequestBodyMap.keySet();
				for (String requestBodyName : requestBodySet) {
					
						// Every entry is expected to be a JSON object, because opt is called on
						// the result without a null check.
						JSONObject auxiliaryRequestBody = mainRequestBodyMap.optJSONObject(requestBodyName);
						String elNameString = XML.escape(requestBodyName);
						// A referencing entry is passed whole, so OpenApiReferenceObject strips
						// the {"$ref":" wrapper and keeps only the location.
						if(auxiliaryRequestBody.opt("$ref")!= null) {
							OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliaryRequestBody);
							requestBodyMap.put(elNameString, referenceObject);
						} else {
							// For example, absolutePath "components_requestBodies" and name "Pet"
							// give "components_requestBodies_Pet".
							String absoluteRequestBodyMap = absolutePath + "_" + requestBodyName;
							OpenApiRequestBody requestBodyObject = new OpenApiRequestBody(auxiliaryRequestBody, schemaTransformer, absoluteRequestBodyMap);
							// The key is the XML-escaped name, and HashMap does not keep the
							// source order.
							requestBodyMap.put(elNameString, requestBodyObject);
						}
					
				}
		} 
	}
	
	/**
	 * Get the request map
	 * @return requestBodyMap
	 */
	public Map<String, IOpenApiElements> getRequestBodyMap(){
		return requestBodyMap;
	}

	/**
	 * Return $ref field
	 *
	 * @return reference.
	 */
	public Object getReference() {
		return reference;
	}
}
