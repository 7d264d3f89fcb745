package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * License name and url, kept as raw JSON values with null meaning absent.
 */
public class InfoLicenseObject implements IOpenApiElements {

    private JSONObject mainInfoLIcenseObject;
    private Object name;
    private Object url;

    public InfoLicenseObject(JSONObject mainInfoLIcenseObject) throws OpenApiGenerationException {
        this.mainInfoLIcenseObject = mainInfoLIcenseObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        // Guards a null license object; the fields then remain null instead of the constructor
        // throwing.
        if (mainInfoLIcenseObject != null) {
            name = mainInfoLIcenseObject.opt("name");
            url = mainInfoLIcenseObject.opt("url");
        }
    }

    public Object getName() {
        return name;
    }

    public Object getUrl() {
        return url;
    }
}
