package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * Create a map with all media type objects
 */

public class OpenApiMediaTypeMap implements IOpenApiElements {
	
	/**
	 * The object that represents media type map
	 */
	private JSONObject mainMediaTypeMap;
	/**
	 * The media type map 
	 */
	private Map<String, OpenApiMediaTypeObject> mediaTypeMap = new HashMap<>();
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	/**
	 * The absolute media type map path 
	 */
	private String absolutePath;
	
	/**
	 * Constructor with the media type map, a schema transformer and the absolute path
	 * @param mainMediaTypeMap The media type map
	 * @param schemaTransformer The schema transformer
	 * @param absolutePath The absolute media type map path
	 * @throws OpenApiGenerationException
	 */
	public OpenApiMediaTypeMap(JSONObject mainMediaTypeMap, OpenApiSchemaTransformer schemaTransformer, String absolutePath) throws OpenApiGenerationException {
		this.mainMediaTypeMap = mainMediaTypeMap;
		this.schemaTransformer = schemaTransformer;
		this.absolutePath = absolutePath;
		// The map is built in the constructor, so absolutePath must be set before this call.
		createElement();
	}

	/**
	 * Method that create the mediaType object elements of media type map
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainMediaTypeMap != null) {
			Set<String> mediaTypeElements = mainMediaTypeMap.keySet();
			for(String iteratorMediaType : mediaTypeElements) {
				// Keys are XML-escaped, while the path below uses the raw media type name.
				String elNameString = XML.escape(iteratorMediaType);
				// For example, "resp_200" and "application/json" give "resp_200_application/json".
				String absoluteMediaTypePath = absolutePath + "_" + iteratorMediaType;
				// A value that is not a JSON object gives null here, and the media type object
				// then keeps all of its fields null.
				OpenApiMediaTypeObject mediaTypeElement = new OpenApiMediaTypeObject(mainMediaTypeMap.optJSONObject(iteratorMediaType),
						schemaTransformer, absoluteMediaTypePath);
				mediaTypeMap.put(elNameString, mediaTypeElement);
			}
		}
	}

	/**
	 * @return The media type map
	 */
	public Map<String, OpenApiMediaTypeObject> getMediaTypeMap() {
		return mediaTypeMap;
	}
}
