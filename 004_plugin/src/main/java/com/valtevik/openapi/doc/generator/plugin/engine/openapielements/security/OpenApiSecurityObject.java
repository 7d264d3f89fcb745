package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components.OpenApiFlowsObjectMap;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONObject;

/**
 * Security Scheme Object base class.
 *
 */
public class OpenApiSecurityObject implements IOpenApiElements {

  /**
   * Security main object.
   */
  private JSONObject mainSecurityObject;
  /**
   * Security schema type.
   */
  private Object type;
  /**
   * Security schema description.
   */
  private Object description;
  /**
   * Security schema name.
   */
  private Object name;
  /**
   * Security schema in.
   */
  private Object in;
  /**
   * Security scheme.
   */
  private Object scheme;
  /**
   * Security bearerFormat.
   */
  private Object bearerFormat;
  /**
   * Security flows.
   */
  private OpenApiFlowsObjectMap flows;
  /**
   * Security open id connect url.
   */
  private Object openIdConnectUrl;
  
  
  /**
   * OpenApiSecurityObject constructor.
   * 
   * @param mainSecurityObject     main security object that contains all other variables.
   * @throws OpenApiGenerationException exception is generated when creating elements.
   */
  public OpenApiSecurityObject(JSONObject mainSecurityObject) throws OpenApiGenerationException {
    this.mainSecurityObject = mainSecurityObject;
    // Fields are filled eagerly; with a null object every getter returns null and flows stays
    // null.
    createElement();
  }

  /**
   * Create elements from object.
   * 
   * @throws OpenApiGenerationException exception while creating elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    if (mainSecurityObject != null) {
      // opt returns null for an absent key, so each field is null unless present and keeps its raw
      // JSON type rather than being converted to a String.
      type = mainSecurityObject.opt("type");
      description = mainSecurityObject.opt("description");
      name = mainSecurityObject.opt("name");
      in = mainSecurityObject.opt("in");
      scheme = mainSecurityObject.opt("scheme");
      bearerFormat = mainSecurityObject.opt("bearerFormat");
      // flows is built only when the key exists; getJSONObject throws JSONException when the value
      // is not an object, and that exception is not caught here.
      if (mainSecurityObject.has("flows")) {
        flows = new OpenApiFlowsObjectMap(mainSecurityObject.getJSONObject("flows"));
      }
      openIdConnectUrl = mainSecurityObject.opt("openIdConnectUrl");
    }
  }

  /**
   * Getter for type.
   * 
   * @return type.
   */
  public Object getType() {
    return type;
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
   * Getter for name.
   * 
   * @return name.
   */
  public Object getName() {
    return name;
  }

  /**
   * Getter for in.
   * 
   * @return in.
   */
  public Object getIn() {
    return in;
  }

  /**
   * Getter for scheme.
   * 
   * @return scheme.
   */
  public Object getScheme() {
    return scheme;
  }

  /**
   * Getter for bearerFormat.
   * 
   * @return bearerFormat.
   */
  public Object getBearerFormat() {
    return bearerFormat;
  }

  /**
   * Getter for flows.
   * 
   * @return flows.
   */
  public OpenApiFlowsObjectMap getFlows() {
    return flows;
  }

  /**
   * Getter for openIdconnect url.
   * 
   * @return open id connect url.
   */
  public Object getOpenIdConnectUrl() {
    return openIdConnectUrl;
  }

}
