package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

/**
 * Hold parameters objects. It can be found in components or in path operations.
 */
public class OpenApiParametersMap {

	/**
	 * Parameters object array of Parameter Objects
	 */
	private JSONArray mainParametersArray;
	/**
	 * The set of Parameter Object list.
	 */
	private Set<IOpenApiElements> parametersList = new LinkedHashSet<>();
	/**
	 * Parameters object of Parameter Objects
	 */
	private JSONObject mainParametersObject;
	/**
	 * The map of Parameter Object list.
	 */
	private Map<String, IOpenApiElements> parametersMap = new HashMap<>();
	/**
	 * The schema transformer
	 */
	private OpenApiSchemaTransformer schemaTransformer;
	/**
	 * The absolute path associated
	 */
	private String pathName;
	/**
	 * $Ref path
	 */
	private Object reference;
	/**
	 * The source path where the $ref path is found 
	 */
	private String sourcePath;

	/**
	 * Construct the parameters list from an array.
	 * @param mainParametersArray the main parameters array
	 * @param schemaTransformer schemaTransformer.
	 * @param pathName absolute path.
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiParametersMap(JSONArray mainParametersArray, OpenApiSchemaTransformer schemaTransformer, String pathName) throws OpenApiGenerationException {
		// The array form fills only parametersList, and parametersMap stays empty.
		this.mainParametersArray = mainParametersArray;
		this.schemaTransformer = schemaTransformer;
		this.pathName = pathName;
		createElementArray();
	}
	
	/**
	 * Construct the parameters map from an object.
	 * @param mainParametersObject the main parameters object
	 * @param schemaTransformer schemaTransformer.
	 * @param pathName absolute path.
	 * @param sourcePath The source path where the $ref path is found 
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiParametersMap(JSONObject mainParametersObject, OpenApiSchemaTransformer schemaTransformer, String pathName, String sourcePath) throws OpenApiGenerationException {
		// The object form fills only parametersMap, and parametersList stays empty.
		this.mainParametersObject = mainParametersObject;
		this.schemaTransformer = schemaTransformer;
		this.pathName = pathName;
		this.sourcePath = sourcePath;
		createElementObject();
	}

	/**
	 * Extract the parameter array.
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public void createElementArray() throws OpenApiGenerationException {
		if(mainParametersArray != null) {
			int pathNo = 0;
			for (Object parametersArrayElement : mainParametersArray) {

				// The index counts every array element, starting at 0. For example, pathName
				// "path-pets_get" gives "path-pets_get_parameter-0", then "-1", and so on.
				String absolutePath = pathName + "_parameter-" + pathNo;
				pathNo++;
				OpenApiParameterObject auxiliaryParameterObject = new OpenApiParameterObject(parametersArrayElement, schemaTransformer, absolutePath);
				// LinkedHashSet iterates in array order.
				parametersList.add(auxiliaryParameterObject);
			}	
		}
	}
	
	/**
	 * Extract parameter object.
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public void createElementObject() throws OpenApiGenerationException {
		if(mainParametersObject != null) {
			if(mainParametersObject.has("$ref")) {
				reference = mainParametersObject.opt("$ref");
				// When the referenced file yields nothing, the "$ref" key is removed so it is not
				// read as a parameter name below. This changes the JSONObject passed in by the
				// caller.
				JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
				if(extractedJsonObject != null) {
					mainParametersObject = extractedJsonObject;
				} else {
					mainParametersObject.remove("$ref");
				}
			}
			Set<String> parametersSet = mainParametersObject.keySet();

			for (String parameterName : parametersSet) {
				// optJSONObject returns null for a non-object value. The parameter object then
				// keeps all its defaults.
				JSONObject auxiliaryParameter = mainParametersObject.optJSONObject(parameterName);

				// The map key is XML-escaped, but the schema path below uses the raw name.
				String elNameString = XML.escape(parameterName);
				// No separator is added before the name, so "limit" gives
				// "<pathName>_parameterslimit". The name still contains "_parameter", so its
				// schema is not wrapped.
				String absoluteParametersPath = pathName + "_parameters" + parameterName;
				OpenApiParameterObject parameters = new OpenApiParameterObject(auxiliaryParameter, schemaTransformer, absoluteParametersPath);
				// HashMap does not keep the key order of the source object.
				parametersMap.put(elNameString, parameters);
			}
		} 
	}

	
	/**
	 * Get the parameters object array list
	 * @return parametersList
	 */
	public Set<IOpenApiElements> getParametersList(){
		return parametersList;
	}

	/**
	 * Get the parameters object map
	 * @return parametersMap
	 */
	public Map<String, IOpenApiElements> getParametersMap() {
		return parametersMap;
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
