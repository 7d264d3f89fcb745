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
 * Hold the map of elements that can be found in components.
 */
public class OpenApiSchemasMap implements IOpenApiElements {

	/**
	 * Schema map
	 */
	private JSONObject mainSchemaMap;
	/**
	 * Map of Schema Map list.
	 */
	private Map<String, IOpenApiElements> schemaMap = new HashMap<>();
	/**
	 * The schema transformer object
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	/**
	 * $ref path
	 */
	private Object reference;
	/**
	 * The source path where the $ref path is found 
	 */
	private String sourcePath;
	
	/**
	 * Construct the components map.
	 * @param mainSchemaMap the main schema map object
	 * @param schemaTransformer the open api schema transformer object
	 * @param sourcePath The source path where the $ref path is found
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiSchemasMap(JSONObject mainSchemaMap, OpenApiSchemaTransformer schemaTransformer, String sourcePath) throws OpenApiGenerationException {
		this.mainSchemaMap = mainSchemaMap;
		this.schemaTransformer = schemaTransformer;
		this.sourcePath = sourcePath;
		createElement();
	}

	/**
	 * Extract components.
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainSchemaMap != null) {
			if(mainSchemaMap.has("$ref")) {
				// get does not throw here because has was checked just above.
				reference = mainSchemaMap.get("$ref");
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainSchemaMap = extractedJsonObject;
				} else {
					// When nothing is resolved, only "$ref" is removed and the other keys are
					// still processed as schemas. This changes the caller's object.
					mainSchemaMap.remove("$ref");
				}
			}
			Set<String> schemaSet = mainSchemaMap.keySet();

			for (String schemaName : schemaSet) {
				// optJSONObject gives null for a non-object entry, so every entry is expected to
				// be a schema object.
				JSONObject auxiliarySchema = mainSchemaMap.optJSONObject(schemaName);
				String elNameString = XML.escape(schemaName);

				// The raw schema name is passed, and it normally contains none of "path-",
				// "components_" or "_parameter". Such schemas are therefore wrapped in a root
				// schema with the name as the property, unless the schema text contains "title".
				OpenApiSchemaObject schemaObject = new OpenApiSchemaObject(auxiliarySchema, schemaTransformer, schemaName);
				// The key is the XML-escaped name, and HashMap does not keep the order of the
				// source.
				schemaMap.put(elNameString, schemaObject);
			}
		} 
	}
	
	/**
	 * Get Schema map.
	 */
	public Map<String, IOpenApiElements> getSchemaMap() {
		return schemaMap;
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
