package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

/**
 * The variables of a server URL, by name.
 */
public class OpenApiServerVariablesMap {

  /**
   * Each variable's object (default, enum, description), by XML-escaped name.
   */
  private final Map<String, JSONObject> variablesMap = new LinkedHashMap<>();

  /**
   * @param mainVariablesObject The "variables" object of a server.
   */
  public OpenApiServerVariablesMap(JSONObject mainVariablesObject) {
    // A name whose value is not a JSON object maps to an empty object, so no entry is null.
    for (String name : mainVariablesObject.keySet()) {
      JSONObject variable = mainVariablesObject.optJSONObject(name);
      // Keys are stored XML-escaped, so lookups must use the escaped name.
      variablesMap.put(XML.escape(name), variable != null ? variable : new JSONObject());
    }
  }

  /**
   * Returns the live map; changes to it change this object.
   */
  public Map<String, JSONObject> getVariablesMap() {
    return variablesMap;
  }
}
