package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds every entry under "paths", keyed by the original path string.
 */
public class OpenApiPaths implements IOpenApiElements {

	/**
	 * Main Paths object content
	 */
	private JSONObject mainPathsObject;
	
	/**
	 * Paths list
	 */
	private Map<String, SpecificPath> pathsList = new HashMap<>();
	
	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/**
	 * Source of the opened JSON file
	 */
	private String sourceName;
	
	/**
	 * Build OpenApi Paths Object element
	 * 
	 * @param mainPathsObject
	 * @throws OpenApiGenerationException
	 */
	public OpenApiPaths(JSONObject mainPathsObject, OpenApiSchemaTransformer schemaTransformer, String sourceName) throws OpenApiGenerationException {
		this.mainPathsObject = mainPathsObject;
		this.schemaTransformer = schemaTransformer;
		this.sourceName = sourceName;
		createElement();
	}
	
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (mainPathsObject != null) {
			// iterating the paths map
			Set<String> keyPathSet = mainPathsObject.keySet();
			for (String pathName : keyPathSet) {
				// The first character, normally the leading '/', is dropped; an empty key would
				// make substring throw.
				String correctPathName = pathName.substring(1);
				// With '#' removed, "/pets#x" becomes "petsx"; this string is used to build the
				// ids of the operations.
				correctPathName = correctPathName.replace("#", "");
				SpecificPath specificPath = new SpecificPath(mainPathsObject.optJSONObject(pathName), schemaTransformer, correctPathName, sourceName);
				// The key is the untouched path name, so lookups must use the original string.
				pathsList.put(pathName, specificPath);
			}
		}
	}

	/**
	 * Get OpenApi Paths Object element
	 * 
	 * @return OpenApi Paths Object element
	 */
	public Map<String, SpecificPath> getPathsList() {
		return pathsList;
	}

	
}
