/*
 * Holds the description and url of an external documentation object as raw JSON values, read once
 * in the constructor. Both stay null when the input is null or lacks that key.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

public class OpenApiExternalDocs implements IOpenApiElements {

    private JSONObject mainExternalDocsObject;
    private Object description;
    private Object url;

    public OpenApiExternalDocs(JSONObject mainExternalDocsObject) throws OpenApiGenerationException {
        this.mainExternalDocsObject = mainExternalDocsObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        if (mainExternalDocsObject != null) {
            // opt returns the value as it is stored, so a number or JSON null comes back
            // unconverted, and nothing here checks that url is well formed.
            description = mainExternalDocsObject.opt("description");
            url = mainExternalDocsObject.opt("url");
        }
    }

    public Object getDescription() {
        return description;
    }

    public Object getUrl() {
        return url;
    }
}
