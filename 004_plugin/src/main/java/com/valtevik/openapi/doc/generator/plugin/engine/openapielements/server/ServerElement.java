package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Server Object. An object representing a Server.
 *
 */
public class ServerElement implements IOpenApiElements {
  
  /**
   * Server main object.
   */
  private JSONObject mainServersObject;
  /**
   * Server element url.
   */
  private Object url;
  /**
   * Server element description.
   */
  private Object description;
  /**
   * Server element verible list.
   */
  private OpenApiServerVariablesMap variables;

  /**
   * Constructor for server object.
   * 
   * @param mainServersObject server main object.
   * @throws OpenApiGenerationException exception while generating the elements.
   */
  public ServerElement(JSONObject mainServersObject) throws OpenApiGenerationException {
    this.mainServersObject = mainServersObject;
    // Built eagerly; a null object leaves url, description and variables null.
    createElement();
  }

  /**
   * Create elements server list.
   * 
   * @throws OpenApiGenerationException exception when creating the elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    if (mainServersObject != null) {
      // Values keep their raw JSON type; a server without a url yields null here.
      url = mainServersObject.opt("url");
      description = mainServersObject.opt("description");
      // variables stays null unless the key is present; a present but non-object value makes
      // getJSONObject throw JSONException.
      if (mainServersObject.has("variables")) {
        variables = new OpenApiServerVariablesMap(mainServersObject.getJSONObject("variables"));
      }
    }
  }

  /**
   * Getter for url.
   * 
   * @return url.
   */
  public Object getUrl() {
    return url;
  }

  /**
   * Getter for description.
   * 
   * @return description.
   */
  public Object getDescription() {
    return description;
  }

  /**
   * Getter for variables.
   * 
   * @return variables.
   */
  public OpenApiServerVariablesMap getVariables() {
    return variables;
  }

}
