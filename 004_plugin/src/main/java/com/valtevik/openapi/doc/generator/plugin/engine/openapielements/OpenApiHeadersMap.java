package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * Create a map with all header objects
 */

public class OpenApiHeadersMap implements IOpenApiElements {
	
	/**
	 * The header map
	 */
	private JSONObject mainHeadersObject;
	
	/** Dictionary containing {@link OpenApiHeadersObject} or {@link OpenApiReferenceObject} objects. */
	private Map<String, IOpenApiElements> headerMap = new HashMap<>(); 
	
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * The header name
	 */
	private String name;
	
	/**
	 * The object used for obtain the reference from JSONname"$ref"
	 */
	private Object reference;
	
	/**
	 * The source path of the OpenApi file
	 */
	private String sourcePath;
	
	/**
	 * Constructor with header map, the source path of the header map reference, a schema transformer and a string that represent header name
	 * @param mainHeadersObject The header map
	 * @param schemaTransformer The schema transformer
	 * @param trace The string that represent header name
	 * @param sourcePath The source path of the OpenApi file
	 * @throws OpenApiGenerationException
	 */
	public OpenApiHeadersMap(Object mainHeadersObject, OpenApiSchemaTransformer schemaTransformer, String trace, String sourcePath) throws OpenApiGenerationException {
		// Throws ClassCastException if the argument is not a JSONObject; a null argument passes
		// and leaves the map empty.
		this.mainHeadersObject = (JSONObject)mainHeadersObject;
		this.schemaTransformer = schemaTransformer;
		name = trace;
		this.sourcePath = sourcePath;
		createElement();
	}
	
	/**
	 * Constructor with header map, a schema transformer and a string that represent header name
	 * @param mainHeadersObject The header map
	 * @param schemaTransformer The schema transformer
	 * @param trace The string that represent header name
	 * @throws OpenApiGenerationException
	 */
	public OpenApiHeadersMap(Object mainHeadersObject, OpenApiSchemaTransformer schemaTransformer, String trace) throws OpenApiGenerationException {
		this.mainHeadersObject = (JSONObject)mainHeadersObject;
		this.schemaTransformer = schemaTransformer;
		name = trace;
		// sourcePath stays null here, so a map-level $ref is resolved with a null source path.
		createElement();
	}

	/**
	 * Method that create all headers elements from the header map and add to the map with all header objects
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainHeadersObject != null) {
			// A $ref on the map itself replaces the whole map with the extracted JSON. The
			// reference value is kept in the reference field either way.
			if (mainHeadersObject.has("$ref")) {
				reference = mainHeadersObject.get("$ref");
				// Extract the headers map of path object from reference file
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainHeadersObject = extractedJsonObject;
				} else {
					// If extraction gives null, "$ref" is removed so that it is not iterated as a
					// header. This changes the JSONObject the caller passed in.
					mainHeadersObject.remove("$ref");
				}
			}
			Set<String> headerSet = mainHeadersObject.keySet();
			for(String headerName : headerSet) {
				JSONObject auxiliaryHeader = mainHeadersObject.optJSONObject(headerName);
				String elNameString = XML.escape(headerName);
				// Every value must be a JSON object: optJSONObject returns null otherwise, and
				// this call would then throw.
				if(auxiliaryHeader.opt("$ref") != null) {
					// Append the object(auxiliaryHeader) to map if it represents a OpenApiReferenceObject
					OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliaryHeader);
					headerMap.put(elNameString, referenceObject);
				} else {
					// The header name is appended to the trace with no separator and without
					// escaping. For example, "resp_200" and "X-Rate" give "resp_200X-Rate".
					String traceString = name.concat(headerName);
					// Append the object(auxiliaryHeader) to map if it represents a OpenApiHeaderObject
					OpenApiHeadersObject headersObject = new OpenApiHeadersObject(auxiliaryHeader, schemaTransformer, traceString);
					headerMap.put(elNameString, headersObject);
				}
			}
		}
	}
	
	/**
	 * @return The header Map that contains OpenApiHeadersObject or OpenApiReferenceObject
	 */
	public Map<String, IOpenApiElements> getHeaderMap() {
		return headerMap;
	}
	
	/**
	* @return The reference path
	*/
	public Object getReference() {
		return reference;
	}
}
