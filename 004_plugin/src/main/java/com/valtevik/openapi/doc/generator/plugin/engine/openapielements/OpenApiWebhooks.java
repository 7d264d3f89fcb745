/*
 * Wraps a webhooks JSON object as a map of SpecificPath entries, built eagerly when the
 * constructor calls createElement. Each entry is keyed by the webhook name exactly as written in
 * the JSON. The SpecificPath itself gets a trimmed name with its first character and every '#'
 * removed, together with the shared schema transformer and source name.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.SpecificPath;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OpenApiWebhooks implements IOpenApiElements {

    private JSONObject mainWebhooksObject;
    private OpenApiSchemaTransformer schemaTransformer;
    private String sourceName;
    private Map<String, SpecificPath> pathsList = new HashMap<>();



    public OpenApiWebhooks(JSONObject mainPathsObject, OpenApiSchemaTransformer schemaTransformer,
                      String sourceName) throws OpenApiGenerationException {
        this.mainWebhooksObject = mainPathsObject;
        this.schemaTransformer = schemaTransformer;
        this.sourceName = sourceName;
        createElement();

    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        // A null webhooks object leaves pathsList empty rather than failing.
        if (mainWebhooksObject != null) {
            Set<String> keyWebhookSet = mainWebhooksObject.keySet();
            for (String webhookName : keyWebhookSet) {
                // substring(1) always drops the first character, and replace then removes every
                // '#': "/pets#new" becomes "pets#new" and then "petsnew". An empty key throws
                // StringIndexOutOfBoundsException here.
                String correctPathName = webhookName.substring(1);
                correctPathName = correctPathName.replace("#", "");
                // optJSONObject yields null when a webhook's value is not a JSON object, and that
                // null is passed on to SpecificPath.
                SpecificPath specificPath = new SpecificPath(mainWebhooksObject.optJSONObject(webhookName),
                        schemaTransformer, correctPathName, sourceName);
                pathsList.put(webhookName, specificPath);
            }
        }
    }

    public Map<String, SpecificPath> getPathsList() {
        return pathsList;
    }
}
