/*
 * Turns an OAuth flows JSON object into a map from XML-escaped flow name to a parsed
 * OpenApiFlowsObject, filled once in the constructor. Entries whose value is not a JSON object are
 * skipped. A null input leaves the map empty.
 */
package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.json.XML;

public class OpenApiFlowsObjectMap implements IOpenApiElements {

    private JSONObject mainFlowsMapJsonObject;
    /**
     * A HashMap does not keep the order of the flows in the source JSON.
     */
    private Map<String, OpenApiFlowsObject> flowsMap = new HashMap<>();

    public OpenApiFlowsObjectMap(JSONObject mainFlowsMapJsonObject) throws OpenApiGenerationException {
        this.mainFlowsMapJsonObject = mainFlowsMapJsonObject;
        createElement();
    }

    @Override
    public void createElement() throws OpenApiGenerationException {
        if (mainFlowsMapJsonObject != null) {
            Set<String> oAuthFlowSet = mainFlowsMapJsonObject.keySet();
            for (String oAuthFlowName : oAuthFlowSet) {
                // Keys are stored XML-escaped, so lookups must use the escaped form, for example
                // "a&b" becomes "a&amp;b".
                String elNameString = XML.escape(oAuthFlowName);
                // A value that is not an object, such as a specification extension, is no flow.
                JSONObject flow = mainFlowsMapJsonObject.optJSONObject(oAuthFlowName);
                if (flow == null) {
                    continue;
                }
                // Each flow is parsed at once, so an exception raised while building any flow
                // stops the loop and the constructor.
                OpenApiFlowsObject flowsObject = new OpenApiFlowsObject(flow);
                flowsMap.put(elNameString, flowsObject);
            }
        }
    }

    public Map<String, OpenApiFlowsObject> getFlowsMap() {
        return flowsMap;
    }
}
