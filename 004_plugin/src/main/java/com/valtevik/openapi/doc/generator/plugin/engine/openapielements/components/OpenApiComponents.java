/*
 * Builds typed wrappers for each recognised section of an OpenAPI components object, all at
 * construction time. Each section present in the JSON is handed to its own map class together with
 * the shared schema transformer and source path. Most sections also get a fixed prefix string,
 * such as "components_responses". A section missing from the JSON leaves its field null, so every
 * getter may return null and callers must check. The callbacks and pathItems sections both use
 * OpenApiCallbacksMap and differ only in the prefix they pass.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiExampleMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiHeadersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiLinksMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiParametersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiRequestBodyMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiSchemasMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiCallbacksMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiResponsesMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurityMap;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

public class OpenApiComponents implements IOpenApiElements {

    private JSONObject mainComponentObject;
    private OpenApiSchemasMap schemas;
    private OpenApiResponsesMap responses;
    private OpenApiParametersMap parameters;
    private OpenApiExampleMap examples;
    private OpenApiRequestBodyMap requestBodies;
    private OpenApiHeadersMap headers;
    private OpenApiSecurityMap securitySchemas;
    private OpenApiLinksMap links;
    private OpenApiCallbacksMap callBacks;
    private OpenApiCallbacksMap pathItems;
    private OpenApiSchemaTransformer schemaTransformer;
    private String sourcePath;

    public OpenApiComponents(JSONObject mainComponentObject,
                             OpenApiSchemaTransformer schemaTransformer, String sourcePath) throws OpenApiGenerationException {
        this.mainComponentObject = mainComponentObject;
        this.schemaTransformer = schemaTransformer;
        this.sourcePath = sourcePath;
        createElement();
    }

    /**
     * Runs once, from the constructor. A null components object leaves every field null.
     */
    private void extractElements() throws OpenApiGenerationException {
        if (mainComponentObject != null) {
            // has() checks only that the key is present. getJSONObject throws the unchecked
            // JSONException when the value is present but is not an object, so that case escapes
            // the declared OpenApiGenerationException.
            if (mainComponentObject.has("schemas")) {
                schemas = new OpenApiSchemasMap(mainComponentObject.getJSONObject("schemas"),
                        schemaTransformer, sourcePath);
            }
            if (mainComponentObject.has("responses")) {
                responses = new OpenApiResponsesMap(mainComponentObject.getJSONObject("responses"),
                        schemaTransformer, "components_responses", sourcePath);
            }
            if (mainComponentObject.has("parameters")) {
                parameters = new OpenApiParametersMap(mainComponentObject.getJSONObject("parameters"), schemaTransformer,
                        "components_parameters", sourcePath);
            }
            // The examples section is built from the JSON and source path alone, with no
            // transformer or prefix.
            if (mainComponentObject.has("examples")) {
                examples = new OpenApiExampleMap(mainComponentObject.getJSONObject("examples"), sourcePath);
            }
            if (mainComponentObject.has("requestBodies")) {
                requestBodies = new OpenApiRequestBodyMap(mainComponentObject.getJSONObject("requestBodies"),
                        schemaTransformer, "components_requestBodies", sourcePath);
            }
            if (mainComponentObject.has("headers")) {
                headers = new OpenApiHeadersMap(mainComponentObject.getJSONObject("headers"),
                        schemaTransformer, "components_headers", sourcePath);
            }
            // The JSON key "securitySchemes" fills the securitySchemas field. Like examples, this
            // section gets no transformer or prefix.
            if (mainComponentObject.has("securitySchemes")) {
                securitySchemas = new OpenApiSecurityMap(mainComponentObject.getJSONObject("securitySchemes"), sourcePath);
            }
            if (mainComponentObject.has("links")) {
                links = new OpenApiLinksMap(mainComponentObject.getJSONObject("links"), schemaTransformer,
                        "components_Links", sourcePath);
            }
            if (mainComponentObject.has("callbacks")) {
                callBacks = new OpenApiCallbacksMap(mainComponentObject.getJSONObject("callbacks"), schemaTransformer,
                        "components_callbacks", sourcePath);
            }
            // pathItems reuses the callbacks map type, and its own prefix keeps it apart from
            // callBacks.
            if (mainComponentObject.has("pathItems")) {
                pathItems = new OpenApiCallbacksMap(mainComponentObject.getJSONObject("pathItems"), schemaTransformer,
                        "components_pathItems", sourcePath);
            }
        }
    }

    /**
     * Calling this again rebuilds every section that is present and overwrites its field. Sections
     * that are absent keep whatever value they already held.
     */
    @Override
    public void createElement() throws OpenApiGenerationException {
        extractElements();
    }

    /**
     * This getter and the ones below return null for any section absent from the JSON.
     */
    public OpenApiSchemasMap getSchemas() {
        return schemas;
    }

    public OpenApiResponsesMap getResponses() {
        return responses;
    }

    public OpenApiParametersMap getParameters() {
        return parameters;
    }

    public OpenApiExampleMap getExamples() {
        return examples;
    }

    public OpenApiRequestBodyMap getRequestBodies() {
        return requestBodies;
    }

    public OpenApiHeadersMap getHeaders() {
        return headers;
    }

    public OpenApiSecurityMap getSecuritySchemas() {
        return securitySchemas;
    }

    public OpenApiLinksMap getLinks() {
        return links;
    }

    public OpenApiCallbacksMap getCallBacks() {
        return callBacks;
    }

    public OpenApiCallbacksMap getPathItems() {
        return pathItems;
    }
}
