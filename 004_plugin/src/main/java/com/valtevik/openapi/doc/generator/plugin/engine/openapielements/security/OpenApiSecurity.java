package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONArray;

/**
 * Security is a collection of arrays of available security.
 *
 */
public class OpenApiSecurity implements IOpenApiElements {
  
  /**
   * Securty main object 
   */
  private JSONArray mainSecurityArray;

  /**
   * Constructor.
   * 
   * @param mainSecurityArray security main json array.
   */
  public OpenApiSecurity(JSONArray mainSecurityArray) {
    // The array is stored as given and never parsed, so callers read each requirement entry as raw
    // JSON.
    this.mainSecurityArray = mainSecurityArray;
  
  }
  
  /**
   * Getter for mainSecurityArray.
   * 
   * @return mainSecurityArray.
   */
  public JSONArray getMainSecurityArray() {
    // Returns the same array the constructor received, or null if null was passed.
    return mainSecurityArray;
  }

  /**
   * Nothing is implemented because is a collection of objects at the moment of created.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    /** Nothing to do here */
  }

}
