/*
 * Captures the name, url and email of an info contact object as untyped JSON values, read once at
 * construction. A null input or a missing key leaves the matching field null. Nothing is validated
 * or turned into a string, so a getter may return a number or JSONObject.NULL.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

public class InfoContactObject implements IOpenApiElements {

    private JSONObject mainInfoContactObject;
    private Object name;
    private Object url;
    private Object email;

    public InfoContactObject(JSONObject mainInfoContactObject) throws OpenApiGenerationException {
        this.mainInfoContactObject = mainInfoContactObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        if (mainInfoContactObject != null) {
            name = mainInfoContactObject.opt("name");
            url = mainInfoContactObject.opt("url");
            email = mainInfoContactObject.opt("email");
        }
    }

    public Object getName() {
        return name;
    }

    public Object getUrl() {
        return url;
    }

    public Object getEmail() {
        return email;
    }
}
