/*
 * Captures the name and url of an info license object as untyped JSON values when constructed.
 * Either field stays null if the input is null or lacks that key.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

public class InfoLicenseObject implements IOpenApiElements {

    private JSONObject mainInfoLicenseObject;
    private Object name;
    private Object url;

    public InfoLicenseObject(JSONObject mainInfoLicenseObject) throws OpenApiGenerationException {
        this.mainInfoLicenseObject = mainInfoLicenseObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        if (mainInfoLicenseObject != null) {
            // Values are not checked, so an empty name or a non-string url passes through as it
            // is.
            name = mainInfoLicenseObject.opt("name");
            url = mainInfoLicenseObject.opt("url");
        }
    }

    public Object getName() {
        return name;
    }

    public Object getUrl() {
        return url;
    }
}
