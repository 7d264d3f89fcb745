/*
 * Reads the top-level info object into raw title, description, termsOfService and version values,
 * and builds nested contact and license wrappers from their sub-objects. All parsing happens in
 * the constructor through createElement. A null input leaves every field null.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

public class OpenApiInfo implements IOpenApiElements {

    private JSONObject mainInfoObject;
    private Object title;
    private Object description;
    private Object termsOfService;
    private InfoContactObject contactObject;
    private InfoLicenseObject licenseObject;
    private Object version;

    public OpenApiInfo(JSONObject mainInfoObject) throws OpenApiGenerationException {
        this.mainInfoObject = mainInfoObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        if (mainInfoObject != null) {
            title = mainInfoObject.opt("title");
            description = mainInfoObject.opt("description");
            termsOfService = mainInfoObject.opt("termsOfService");
            // optJSONObject guards the getJSONObject call. A contact given as a string or other
            // non-object is skipped and contactObject stays null instead of a JSONException being
            // thrown.
            if (mainInfoObject.optJSONObject("contact") != null) {
                contactObject = new InfoContactObject(mainInfoObject.getJSONObject("contact"));
            }
            // The license section gets the same guard, so a non-object license leaves
            // licenseObject null.
            if (mainInfoObject.optJSONObject("license") != null) {
                licenseObject = new InfoLicenseObject(mainInfoObject.getJSONObject("license"));
            }
            version = mainInfoObject.opt("version");
        }
    }

    public Object getTitle() {
        return title;
    }

    public Object getDescription() {
        return description;
    }

    public Object getTermsOfService() {
        return termsOfService;
    }

    /**
     * Returns null when the contact section was absent or was not an object, and getLicenseObject
     * below behaves the same way for license.
     */
    public InfoContactObject getContactObject() {
        return contactObject;
    }

    public InfoLicenseObject getLicenseObject() {
        return licenseObject;
    }

    public Object getVersion() {
        return version;
    }
}
