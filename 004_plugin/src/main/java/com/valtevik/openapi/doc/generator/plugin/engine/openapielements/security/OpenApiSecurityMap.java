package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiExtractReferencesFile;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiReferenceObject;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * OpenApiSecurityMap is a map of security scheme objects or references, keyed by name.
 */
public class OpenApiSecurityMap implements IOpenApiElements {

  /**
   * Contain main security map object.
   */
  private JSONObject mainSecurityMap;
  /**
   * Contain main security object.
   */
  private Map<String, IOpenApiElements> securityMap = new HashMap<>();
  /**
   * For reference file, the refernce object.
   */
  private Object reference;
  /**
   * For reference file the path of the file.
   */
  private String sourcePath;
  
  /**
   * OpenApiSecurityMap constructor.
   * 
   * @param mainSecurityMap main map that contains all security elements.
   * @param sourcePath    path of the input file.
   * @throws OpenApiGenerationException exception caused by creating the elements.
   */
  public OpenApiSecurityMap(JSONObject mainSecurityMap, String sourcePath) throws OpenApiGenerationException {
    this.mainSecurityMap = mainSecurityMap;
    this.sourcePath = sourcePath;
    // Parsing runs inside the constructor, so a bad entry surfaces as an exception from new.
    createElement();
  }

  /**
   * Create the elements map.
   * 
   * @throws OpenApiGenerationException exception while creating elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    if (mainSecurityMap != null) {
      // A top-level $ref is resolved against sourcePath; a resolved object replaces the whole map,
      // and its keys become the scheme names.
      if (mainSecurityMap.has("$ref")) {
        reference = mainSecurityMap.opt("$ref");
        JSONObject extractedJsonObject = OpenApiExtractReferencesFile.extractFile(sourcePath, reference);
        if (extractedJsonObject != null) {
          mainSecurityMap = extractedJsonObject;
        } else {
          // When resolution yields null, the $ref key is dropped so the loop below does not treat
          // it as a scheme name.
          mainSecurityMap.remove("$ref");
        }
      }
      // Keys come from a JSONObject, so scheme names are unique and their iteration order is not
      // the document order.
      Set<String> securitySet = mainSecurityMap.keySet();
      for (String securityName : securitySet) {
        JSONObject auxiliarySecurity = mainSecurityMap.optJSONObject(securityName);
        // An entry with its own $ref is kept as a reference object rather than parsed as a scheme.
        if (auxiliarySecurity.opt("$ref") != null) {
          OpenApiReferenceObject referenceObject = new OpenApiReferenceObject(auxiliarySecurity);
          securityMap.put(securityName, referenceObject);
        } else {
          OpenApiSecurityObject securityObject = new OpenApiSecurityObject(auxiliarySecurity);
          securityMap.put(securityName, securityObject);
        }
      }
    }
  }

  /**
   * Getter of the security map objects.
   * 
   * @return map containing security objects.
   */
  public Map<String, IOpenApiElements> getSecurityMap() {
    return securityMap;
  }
  
  /**
   * Getter for reference.
   * 
   * @return reference.
   */
  public Object getReference() {
    return reference;
  }

}
