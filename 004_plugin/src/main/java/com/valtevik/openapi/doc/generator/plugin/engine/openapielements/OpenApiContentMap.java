package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * Create all content object and the map with all content objects.
 */

public class OpenApiContentMap implements IOpenApiElements {
	
	/**
	 * The JsonObject that represents Content Map
	 */
	private JSONObject mainContentMapJsonObject;
	/** Dictionary containing {@link OpenApiMediaTypeObject} objects. */
	private Map<String, OpenApiMediaTypeObject> contentMap = new HashMap<>(); 
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * Constructor with the Content Map, and with a schema transformer 
	 * @param mainContentMapJsonObject - The JsonObject that represents Content Map
	 * @param schemaTransformer - The schema transformer
	 * @throws OpenApiGenerationException
	 */
	public OpenApiContentMap(JSONObject mainContentMapJsonObject, OpenApiSchemaTransformer schemaTransformer) throws OpenApiGenerationException {
		this.mainContentMapJsonObject = mainContentMapJsonObject;
		this.schemaTransformer = schemaTransformer;
		// The whole map is built here in the constructor, so both fields must be assigned before
		// this call; later changes to the JSON object are not picked up.
		createElement();
	}
	/**
	 * Method that create all content elements from the content map and add to the map with all content objects
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainContentMapJsonObject != null) {
			Set<String> contentSet = mainContentMapJsonObject.keySet();
			for(String contentName : contentSet) {
				// optJSONObject gives null when the value is not a JSON object; the media type
				// object then keeps all of its fields null. The raw, unescaped key is passed as
				// that object's path.
				OpenApiMediaTypeObject mediaTypeObject = new OpenApiMediaTypeObject(
						mainContentMapJsonObject.optJSONObject(contentName), schemaTransformer, contentName);
				// The map key is the XML-escaped name, e.g. "a&b" is stored under "a&amp;b", so
				// lookups must use the escaped form.
				String name = XML.escape(contentName);
				contentMap.put(name, mediaTypeObject);
			}
		}
	}

	/**
	 * @return The content map
	 */
	public Map<String, OpenApiMediaTypeObject> getContentMap() {
		return contentMap;
	}
}
