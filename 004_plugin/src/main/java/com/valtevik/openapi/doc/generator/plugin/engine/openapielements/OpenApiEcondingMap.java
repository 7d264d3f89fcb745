package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

/**
 * Creates all encoding objects if the encoding map exists.
 * */

public class OpenApiEcondingMap implements IOpenApiElements{
	
	/** The Encoding Object Map. */
	private JSONObject mainEncodingMap;
	
	/** Dictionary containing {@link OpenApiEncodingObject} objects. */
	private Map<String, OpenApiEncodingObject> encodingMap = new HashMap<>();
	
	/** The {@link OpenApiSchemaTransformer} used for transforming the JSON schema. */
	private OpenApiSchemaTransformer schemaTransformer;
	
	/** Trace used for creating absolute paths. */
	private String trace;
	
	/**
	 * Constructor for the creation of the encoding map.
	 *  
	 * @param mainEncodingMap The encoding map.
	 * @param schemaTransformer The {@link OpenApiSchemaTransformer}.
	 * @param trace Trace used for creating absolute paths.
	 * @throws OpenApiGenerationException
	 */
	public OpenApiEcondingMap(JSONObject mainEncodingMap, OpenApiSchemaTransformer schemaTransformer, String trace) throws OpenApiGenerationException {
		this.mainEncodingMap = mainEncodingMap;
		this.schemaTransformer = schemaTransformer;
		this.trace = trace;
		// The map is filled here once, so the constructor fields must be assigned first.
		createElement();
	}

	/**
	 * Creates a map of encoding objects.
	 * 
	 * */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if(mainEncodingMap != null) {
			Set<String> encodingElementSet = mainEncodingMap.keySet();
			OpenApiEncodingObject encodingObject;
			for(String encodingElement : encodingElementSet) {
				// The child path is trace + "_" + raw key, e.g. "resp_200" and "file" give
				// "resp_200_file". trace must not be null whenever the encoding map is non-null,
				// or concat throws.
				String absolutePath = trace.concat("_").concat(encodingElement);
				encodingObject = new OpenApiEncodingObject(
						mainEncodingMap.optJSONObject(encodingElement), schemaTransformer, absolutePath);
				// Keys are XML-escaped, while the path above uses the unescaped name.
				String name = XML.escape(encodingElement);
				encodingMap.put(name, encodingObject);
			}
		}
	}

	/** @return The map of Encoding objects */
	public Map<String, OpenApiEncodingObject> getEncodingMap() {
		return encodingMap;
	}

}
