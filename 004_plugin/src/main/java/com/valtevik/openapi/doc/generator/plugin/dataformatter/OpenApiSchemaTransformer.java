/*
 * Builds the text of one draft-07 JSON Schema from the schemas held in schemaIndexMap. Each entry
 * adds a property whose name is the second value of its OpenApiPair key and which refers to a
 * definition of that same name. It also adds that definition, holding the stored JSON with
 * component references rewritten to point into this document. The options are only held and handed
 * back.
 */
package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Transform the json schemas in the file to one json schema
 * 
 *
 */
public class OpenApiSchemaTransformer{
	
	/**
	 * A HashMap, so entries come out in hash order rather than insertion order; both loops walk
	 * the same map, so properties and definitions come out in the same order.
	 */
	private Map<OpenApiPair, JSONObject> schemaIndexMap = new HashMap<>(); 
	private OpenApiOptions options;

	public OpenApiSchemaTransformer(OpenApiOptions options) {
		this.options = options;
	}
	public OpenApiOptions getOptions(){
		return options;
	}

	/**
	 * create one json schema 
	 */
	public StringBuilder createJsonSchema() {

       StringBuilder jsonSchemaBuilder = new StringBuilder("{");
       jsonSchemaBuilder.append("\"$schema\": \"http://json-schema.org/draft-07/schema#\","+
    		  " \"title\": \"JSON Schema for OpenApi \"," +
   			   "\"description\": \"This schema is used to create the json schemas of the OpenApi\","+
   			   "\"type\": \"object\","+
    		   " \"properties\": {");
       
       // For a key whose second value is "Pet", this writes "Pet":{"$ref": "#/definitions/Pet"},
       // with a trailing comma.
       for (Map.Entry<OpenApiPair, JSONObject> mapKey : schemaIndexMap.entrySet()) {
    	   jsonSchemaBuilder.append("\"")
    	   					.append(mapKey.getKey().getSecond())
    	   					.append("\"")
			   				.append(":{")
			   				.append("\"$ref\": \"#/definitions/")
			   				.append(mapKey.getKey().getSecond())
			   				.append("\"},");
       }
       // remove the trailing comma, if any entry was written
       if (!schemaIndexMap.isEmpty()) {
    	   // The last character is the comma after the final entry; with an empty map it is the
    	   // opening brace, which must stay, hence the check.
    	   jsonSchemaBuilder.deleteCharAt(jsonSchemaBuilder.length() -1);
       }
       jsonSchemaBuilder.append("},\"definitions\": {");
       for (Map.Entry<OpenApiPair, JSONObject> mapKey : schemaIndexMap.entrySet()) {
    	   jsonSchemaBuilder.append("\"")
					    	.append(mapKey.getKey().getSecond())
					    	.append("\"")
					    	.append(":")
					    	.append(mapKey.getValue().toString().replace("#/components/schemas", "#/definitions"))
					    	.append(",");
       }
       if (!schemaIndexMap.isEmpty()) {
    	   jsonSchemaBuilder.deleteCharAt(jsonSchemaBuilder.length() -1);
       }
       // Closes the definitions object and then the outer schema object.
       jsonSchemaBuilder.append("}}");
       
       return jsonSchemaBuilder;
	}
}
