/*
 * Reads one OAuth flow object when constructed. The authorizationUrl, tokenUrl and refreshUrl
 * values are kept as raw JSON values, each null when absent. The scopes are copied into a map from
 * scope name to description text.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class OpenApiFlowsObject implements IOpenApiElements {

    private JSONObject mainFlowObject;
    private Object authorizationUrl;
    private Object tokenUrl;
    private Object refreshUrl;
    private Map<String, String> scopes = new HashMap<>();

    public OpenApiFlowsObject(JSONObject mainFlowObject) throws OpenApiGenerationException {
        this.mainFlowObject = mainFlowObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        // No null check is made, so the constructor argument must be non-null, or opt throws
        // NullPointerException.
        authorizationUrl = mainFlowObject.opt("authorizationUrl");
        tokenUrl = mainFlowObject.opt("tokenUrl");
        refreshUrl = mainFlowObject.opt("refreshUrl");
        if (mainFlowObject.has("scopes")) {
            // getJSONObject throws JSONException if "scopes" exists but is not an object.
            JSONObject jsonScopes = mainFlowObject.getJSONObject("scopes");
            if (jsonScopes != null) {
                Set<String> scopeSet = jsonScopes.keySet();
                for (String oAuth : scopeSet) {
                    // optString turns a non-string value into its text, so 5 becomes "5", and
                    // turns a JSON null into an empty string.
                    scopes.put(oAuth, jsonScopes.optString(oAuth));
                }
            }
        }
    }

    public Object getAuthorizationUrl() {
        return authorizationUrl;
    }

    public Object getTokenUrl() {
        return tokenUrl;
    }

    public Object getRefreshUrl() {
        return refreshUrl;
    }

    public Map<String, String> getScopes() {
        return scopes;
    }
}
