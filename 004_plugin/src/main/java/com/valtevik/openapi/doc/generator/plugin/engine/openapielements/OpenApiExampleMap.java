package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * Create all example objects if the example map exists.
 */

public class OpenApiExampleMap implements IOpenApiElements {

	/**
	 * The JsonObject that represents examples map
	 */
	private JSONObject mainExamplesObject;
	
	/**
	 * This map is used to store Example- represented by OpenApiExampleObject Java Objects or Reference- represented by OpenApiReferenceObjectJava Objects.
	 */
	private Map<String, IOpenApiElements> examplesMap = new HashMap<>();
	
	/**
	 * The object used for obtain the reference from JSONname"$ref"
	 */
	private Object reference;
	
	/**
	 * The source path of the openAPI file.
	 */
	private String sourcePath;
	
	/**
	 * Constructor without the source path of examples map reference
	 * 
	 * @param mainExamplesObject - The JsonObject that represents examples map
	 * @throws OpenApiGenerationException
	 */
	public OpenApiExampleMap(JSONObject mainExamplesObject) throws OpenApiGenerationException {
		this.mainExamplesObject = mainExamplesObject;
		// sourcePath stays null here, so any map-level $ref is resolved with a null source path.
		createElement();
	}
	
	/**
	 * Constructor with the source path of examples map reference
	 * 
	 * @param mainExamplesObject The JsonObject that represents examples map
	 * @param sourcePath The source path of the examples map reference
	 * @throws OpenApiGenerationException
	 */
	public OpenApiExampleMap(JSONObject mainExamplesObject, String sourcePath) throws OpenApiGenerationException {
		this.mainExamplesObject = mainExamplesObject;
		this.sourcePath = sourcePath;
		// The map is built in the constructor, so sourcePath must be set before this call.
		createElement();
	}

	/**
	 * The elements of examples map are appended to map Java Object depend on JsonObject type: OpenApiReferenceObject or OpenApiExampleObject
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		
		if(mainExamplesObject != null) {
			// A $ref on the map itself replaces the whole map with the extracted JSON. The
			// reference value is kept in the reference field either way.
			if (mainExamplesObject.has("$ref")) {
				reference = mainExamplesObject.opt("$ref");
				// Extract the examples map of path object from reference file
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainExamplesObject = extractedJsonObject;
				} else {
					// If extraction gives null, the "$ref" key is dropped so that it is not listed
					// as an example entry. This changes the JSONObject the caller passed in.
					mainExamplesObject.remove("$ref");
				}
			}
			Set<String> examplesSet = mainExamplesObject.keySet();
			for(String exampleElement : examplesSet) {
				// A value that is not a JSON object gives null here and goes to the else branch as
				// an empty example object.
				JSONObject auxiliaryExample = mainExamplesObject.optJSONObject(exampleElement);
				String name = XML.escape(exampleElement);
				// An entry with its own $ref is stored as a reference object and is not resolved
				// here.
				if (auxiliaryExample != null && auxiliaryExample.opt("$ref") != null) {
					// Append the object(auxiliaryExample) to map if it represents a OpenApiReferenceObject
					OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliaryExample);
					examplesMap.put(name, referenceObject);
				} else {
					// Append the object(auxiliaryExample) to map if it represents a OpenApiExampleObject
					OpenApiExampleObject examplesObject = new OpenApiExampleObject(auxiliaryExample);
					examplesMap.put(name, examplesObject);
				}
			}
		}
	}

	/**
	 * @return The map with examples
	 */
	public Map<String, IOpenApiElements> getExamplesMap() {
		return examplesMap;
	}
	
	/**
	* @return The reference path
	*/
	public Object getReference() {
		return reference;
	}

}
