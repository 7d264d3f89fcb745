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

/**
 * Responses Map
 * <p>
 * Maps each HTTP response code of an API Operation to its Response Object
 * or Reference Object.
 */
public class OpenApiResponsesMap implements IOpenApiElements {

	/**
	 * Main Responses map Element
	 */
	private JSONObject mainResponsesObject;

	/**
	 * Response map
	 */
	private Map<String, IOpenApiElements> responsesMap = new HashMap<>();

	/**
	 * Schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;

	/**
	 * Path to the specific response element
	 */
	private String absolutePath;
	
	/**
	 * Reference object value
	 */
	private Object reference;
	
	/**
	 * Source, for relative path
	 */
	private String sourcePath;

	/**
	 * Build OpenApi Response Map Element
	 * 
	 * @param mainResponsesObject - JSONObject
	 * @param schemaTransformer   - OpenApiSchemaTrasformer
	 * @param absolutePath        - String
	 * @param sourcePath          - String
	 * @throws OpenApiGenerationException - Exception if the JSON file is invalid
	 */
	public OpenApiResponsesMap(JSONObject mainResponsesObject, OpenApiSchemaTransformer schemaTransformer,
			String absolutePath, String sourcePath) throws OpenApiGenerationException {
		this.mainResponsesObject = mainResponsesObject;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		this.sourcePath = sourcePath;
		// Building happens during construction, so responsesMap is filled in before it is
		// returned.
		createElement();
	}

	/**
	 * Create OpenApi Response object. Must maintain the element name (responsesName)
	 * to be easier to link with the doc elements
	 * 
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (this.mainResponsesObject != null) {
			//responses reference
			if(mainResponsesObject.has("$ref")) {
				// The raw reference is kept for getReference even after the content has been
				// replaced.
				reference = mainResponsesObject.opt("$ref");
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainResponsesObject = extractedJsonObject;
				} else {
					// An unresolved reference is dropped, and the remaining keys are still read as
					// response codes.
					mainResponsesObject.remove("$ref");
				}
			}
			// iterating the responses map
			Set<String> responses = mainResponsesObject.keySet();
			for (String httpResponse : responses) {

				// A value that is not an object, such as a specification extension, is no response.
				JSONObject auxiliary = mainResponsesObject.optJSONObject(httpResponse);
				if (auxiliary == null) {
					continue;
				}

				if (auxiliary.has("$ref")) {
					// Reference Object
					OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliary);
					responsesMap.put(httpResponse, referenceObject);
				} else {
					// OpenApi Response
					String absoluteResponsesPath = absolutePath + "_response-" + httpResponse;
					OpenApiResponseObject responseObject = new OpenApiResponseObject(auxiliary, schemaTransformer, absoluteResponsesPath);
					responsesMap.put(httpResponse, responseObject);
				}
			}
		}
	}


	/**
	 * Get the OpenApi Response Map Object element
	 * @return OpenApi Response Map Object element
	 */
	public Map<String, IOpenApiElements> getResponsesMap() {
		return responsesMap;
	}
	
	/**
	 * If the Responses Map is a reference element, it will return the reference value.
	 * 
	 * @return reference value
	 */
	public Object getReference() {
		return reference;
	}

}
