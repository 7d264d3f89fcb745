package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiParametersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * OpenApi Specific Path Class
 * <p>
 * Describes the operations available on a single path. A Path Item MAY be empty,
 * due to ACL constraints. The path itself is still exposed to the documentation
 * viewer but they will not know which operations and parameters are available.
 */
public class SpecificPath implements IOpenApiElements {

	/**
	 * Main Specific Path Map Element
	 */
	private JSONObject mainSpecificPath;

	/**
	 * Allows for a referenced definition of this path item. The referenced
	 * structure MUST be in the format of a Path Item Object. In case a Path Item
	 * Object field appears both in the defined object and the referenced object,
	 * the behavior is undefined. See the rules for resolving Relative References.
	 */
	private Object reference;

	/**
	 * An optional, string summary, intended to apply to all operations in this
	 * path.
	 */
	private Object summary;

	/**
	 * An optional, string description, intended to apply to all operations in this
	 * path. CommonMark syntax MAY be used for rich text representation.
	 */
	private Object description;

	/**
	 * An alternative server array to service all operations in this path.
	 */
	private OpenApiServersArray pathServers;

	/**
	 * A list of parameters that are applicable for all the operations described
	 * under this path. These parameters can be overridden at the operation level,
	 * but cannot be removed there. The list MUST NOT include duplicated parameters.
	 * A unique parameter is defined by a combination of a name and location. The
	 * list can use the Reference Object to link to parameters that are defined at
	 * the OpenAPI Object's components/parameters.
	 */
	private OpenApiParametersMap pathParameters;

	/**
	 * Map of objects that stores each operation
	 */
	private Map<String, SpecificOperation> operationMap = new HashMap<>();

	/**
	 * List of operations
	 */
	private List<String> operationList = Arrays.asList("get", "put", "post", "delete", "options", "head", "patch",
			"trace");

	/**
	 * Schema Transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;

	/**
	 * Specific path name
	 */
	private String pathName;

	/**
	 * Source file
	 */
	private String sourceName;

	/**
	 * Build OpenApi Specific Path Element
	 * 
	 * @param mainSpecificPath
	 * @param schemaTransformer
	 * @param pathName
	 * @param sourceName
	 * @throws OpenApiGenerationException
	 */
	public SpecificPath(JSONObject mainSpecificPath, OpenApiSchemaTransformer schemaTransformer, String pathName,
			String sourceName) throws OpenApiGenerationException {
		this.mainSpecificPath = mainSpecificPath;
		this.schemaTransformer = schemaTransformer;
		this.pathName = pathName;
		this.sourceName = sourceName;
		// This constructor keeps sourceName so that a "$ref" on the path can be resolved relative
		// to the source file.
		createElement();
	}
	
	/**
	 * Build OpenApi Specific Path Element
	 * 
	 * @param mainSpecificPath
	 * @param schemaTransformer
	 * @param pathName
	 * @throws OpenApiGenerationException
	 */
	public SpecificPath(JSONObject mainSpecificPath, OpenApiSchemaTransformer schemaTransformer, String pathName)
			throws OpenApiGenerationException {
		this.mainSpecificPath = mainSpecificPath;
		this.schemaTransformer = schemaTransformer;
		this.pathName = pathName;
		// This constructor leaves sourceName null, which is the source later passed to
		// extractFile.
		createElement();
	}

	/**
	 * Create Specific Path Element
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		if (mainSpecificPath != null) {
			//path reference
			reference = mainSpecificPath.opt("$ref");
			if(reference != null) {
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourceName, reference);
				if(extractedJsonObject != null) {
					// After a successful resolution, every field below is read from the referenced
					// object.
					mainSpecificPath = extractedJsonObject;
				} else {
					// When it does not resolve, "$ref" is removed and the inline fields are used.
					mainSpecificPath.remove("$ref");
				}
			}
			summary = mainSpecificPath.opt("summary");
			description = mainSpecificPath.opt("description");
			if (mainSpecificPath.has("servers")) {
				pathServers = new OpenApiServersArray(mainSpecificPath.getJSONArray("servers"));
			}
			if (mainSpecificPath.has("parameters")) {
				pathParameters = new OpenApiParametersMap(mainSpecificPath.getJSONArray("parameters"),
						schemaTransformer, pathName);
			}
			// iterating the path map
			Set<String> keyOperationSet = mainSpecificPath.keySet();
			for (String operationName : keyOperationSet) {
				if (operationList.contains(operationName)) {
					// The name "pets" and method "get" give the id "path-pets_operation-get".
					String absolutePath = "path-" + pathName + "_operation-" + operationName;
					SpecificOperation specificOperation = new SpecificOperation(
							mainSpecificPath.optJSONObject(operationName), schemaTransformer, absolutePath);
					operationMap.put(operationName, specificOperation);
				}
			}
		}
	}

	/**
	 * Get specific path reference
	 * 
	 * @return specific path reference
	 */
	public Object getReference() {
		return reference;
	}

	/**
	 * Get specific path summary
	 * 
	 * @return specific path summary
	 */
	public Object getSummary() {
		return summary;
	}

	/**
	 * Get specific path description
	 * 
	 * @return specific path description
	 */
	public Object getDescription() {
		return description;
	}

	/**
	 * Get the OpenApi Server Array element
	 * 
	 * @return OpenApi Server Array element
	 */
	public OpenApiServersArray getPathServers() {
		return pathServers;
	}

	/**
	 * Get the parameters list
	 * 
	 * @return parameters list
	 */
	public OpenApiParametersMap getPathParameters() {
		return pathParameters;
	}

	/**
	 * Get operation map
	 * 
	 * @return the operation map
	 */
	public Map<String, SpecificOperation> getOperationMap() {
		return operationMap;
	}

}
