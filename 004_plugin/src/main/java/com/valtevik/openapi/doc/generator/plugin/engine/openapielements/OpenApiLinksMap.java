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
 * Creates all links objects if the links map exists.
 */

public class OpenApiLinksMap implements IOpenApiElements {
	
	/**
	 * The JsonObject that represents links map
	 */
	private JSONObject mainLinksMap;
	
	/**
	 * This map is used to store Links- represented by OpenApiLinksObject Java Objects or Reference- represented by OpenApiReferenceObjectJava Objects.
	 */
	private Map<String, IOpenApiElements> linksMap = new HashMap<>();
	
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * The absolute Path
	 */
	private String absolutePath;
	
	/**
	 * The object used for obtain the reference from JSONname"$ref"
	 */
	private Object reference;
	
	/**
	 * The source path of the OpenApi file
	 */
	private String sourcePath;	
	
	/**
	 * Constructor without the source path of links map reference
	 * 
	 * @param mainLinksMap - The JsonObject that represents links map
	 * @param schemaTransformer The schema transformer
	 * @param absolutePath The absolutePath
	 * @throws OpenApiGenerationException
	 */
	public OpenApiLinksMap(JSONObject mainLinksMap, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.mainLinksMap = mainLinksMap;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		// sourcePath stays null here, so a map-level $ref is resolved with a null source path.
		createElement();
	}
	
	/**
	 * Constructor with the source path of links map reference
	 * 
	 * @param mainLinksMap - The JsonObject that represents links map
	 * @param schemaTransformer The schema transformer
	 * @param absolutePath The absolutePath
	 * @param sourcePath The source path of the OpenApi file
	 * @throws OpenApiGenerationException
	 */
	public OpenApiLinksMap(JSONObject mainLinksMap, OpenApiSchemaTransformer schemaTransformer, String absolutePath, String sourcePath) throws OpenApiGenerationException {
		this.mainLinksMap = mainLinksMap;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		this.sourcePath = sourcePath;	
		// The map is built in the constructor, so all fields must be assigned before this call.
		createElement();
	}

	/**
	 * The elements of links map are appended to LinksMap Java Object depend on JsonObject type: OpenApiReferenceObject or OpenApiLinksObject
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainLinksMap != null) {
			// A $ref on the map itself replaces the whole map with the extracted JSON. The
			// reference value is kept in the reference field either way.
			if (mainLinksMap.has("$ref")) {
				reference = mainLinksMap.opt("$ref");
				// Extract the links map of path object from reference file
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainLinksMap = extractedJsonObject;
				} else {
					// If extraction gives null, "$ref" is removed so that it is not iterated as a
					// link. This changes the JSONObject the caller passed in.
					mainLinksMap.remove("$ref");
				}
			}
			Set<String> linkSet = mainLinksMap.keySet();
			for(String linksElement : linkSet) {
				JSONObject auxiliaryLink = mainLinksMap.optJSONObject(linksElement);
				String elNameString = XML.escape(linksElement);
				// Every value must be a JSON object: optJSONObject returns null otherwise, and
				// this call would then throw.
				if(auxiliaryLink.opt("$ref") != null) {
					// Append the object(auxiliaryLink) to map if it represents a OpenApiReferenceObject
					OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliaryLink);
					linksMap.put(elNameString, referenceObject);
				} else {
					// Only inline links get a path: absolutePath + "_" + raw name, e.g. "resp_200"
					// and "next" give "resp_200_next". Reference entries carry no path.
					String absoluteLinksPath = absolutePath + "_" + linksElement;
					OpenApiLinksObject linkObject = new OpenApiLinksObject(auxiliaryLink, schemaTransformer, absoluteLinksPath);
					linksMap.put(elNameString, linkObject);
				}
			}
		}
	}

	/**
	 * @return The links Map
	 */
	public Map<String, IOpenApiElements> getLinksMap() {
		return linksMap;
	}
	
	/**
	* @return The reference path
	*/
	public Object getReference() {
		return reference;
	}
}
