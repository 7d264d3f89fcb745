package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Tags are an array of Tags Object objects.
 *
 */
public class OpenApiTagsArray implements IOpenApiElements {
  
  /**
   * Tags main json array object.
   */
  private JSONArray mainTagsArray;
  /**
   * Tags main list which contian the other tag elements.
   */
  private List<OpenApiTagElement> listTagElements = new ArrayList<OpenApiTagElement>();
  
  /**
   * Constructor for OpenApiTagsArray.
   * 
   * @param mainTagsArray that contain the Tags main Array.
   * @throws OpenApiGenerationException that appears while creating elements.
   */
  public OpenApiTagsArray(JSONArray mainTagsArray) throws OpenApiGenerationException {
    // The tag list is complete once the constructor returns.
    this.mainTagsArray = mainTagsArray;
    createElement();
  }

  /**
   * Create tag array list.
   * 
   * @throws OpenApiGenerationException exception while creating elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    if (mainTagsArray != null) {
      // Index order is kept, matching the order of the document; getJSONObject throws
      // JSONException for an entry that is not an object.
      for (int i = 0; i < mainTagsArray.length(); i++) {
        OpenApiTagElement auxiliaryTagElement = new OpenApiTagElement(mainTagsArray.getJSONObject(i));
        listTagElements.add(auxiliaryTagElement);
      }
    }
  }

  /**
   * Getter of listTagElements
   * 
   * @return listTagElemetns
   */
  public List<OpenApiTagElement> getListTagElements() {
    return listTagElements;
  }
  
}
