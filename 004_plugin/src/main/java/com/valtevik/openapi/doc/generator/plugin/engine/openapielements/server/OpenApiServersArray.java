package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servers is an array of Server Object. Connectivity to a host.
 *
 */
public class OpenApiServersArray implements IOpenApiElements {
  
  /**
   * Main servers array.
   */
  private JSONArray mainServersArray;
  /**
   * Servers list.
   */
  private List<ServerElement> serversList = new ArrayList<ServerElement>();

  /**
   * Constructor for OpenApiServersArray.
   * 
   * @param mainServersArray the main servers json array object.
   * @throws OpenApiGenerationException exception that appears when creating elements.
   */
  public OpenApiServersArray(JSONArray mainServersArray) throws OpenApiGenerationException {
    // The list is built at construction, so it is complete as soon as the constructor returns.
    this.mainServersArray = mainServersArray;
    createElement();
  }
  
  /**
   * Create servers list.
   * 
   * @throws OpenApiGenerationException exception while creating elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    
    // A null array leaves the list empty rather than null.
    if (mainServersArray != null) {
      // Document order is kept; every entry is cast to JSONObject, so each must be an object.
      for(Object servers : mainServersArray) {
        ServerElement auxiliaryServerElement = new ServerElement((JSONObject) servers);
        serversList.add(auxiliaryServerElement);
      }
    }
  
  }

  /**
   * Getter for serversList.
   * 
   * @return serversList.
   */
  public List<ServerElement> getServersList() {
    return serversList;
  }
  
}
