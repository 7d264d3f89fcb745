package com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs.OpenApiExternalDocs;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag Object Adds metadata to a single tag that is used by the Operation OpenApiTagsArray. 
 * It is not mandatory to have a Tag Object per tag defined in the Operation Object instances.
 *
 */
public class OpenApiTagElement implements IOpenApiElements {

  /**
   * Main tag element.
   */
  private JSONObject mainTagElement;
  /**
   * Tag element name.
   */
  private Object name;
  /**
   * Tag elements description.
   */
  private Object description;
  /**
   * Tag elements external docs.
   */
  private OpenApiExternalDocs tagExternalDocs;

  /**
   * Constructor for the Tag Objects.
   * 
   * @param mainTagElement      tag element main json object.
   * @throws OpenApiGenerationException exception that appears when creating elements.
   */
  public OpenApiTagElement(JSONObject mainTagElement) throws OpenApiGenerationException {
    this.mainTagElement = mainTagElement;
    createElement();
  }

  /**
   * Create tag element.
   * 
   * @throws OpenApiGenerationException exception that appears while creating elements.
   */
  @Override
  public void createElement() throws OpenApiGenerationException {
    
    if (mainTagElement != null) {
      name = mainTagElement.opt("name");
      // A present name becomes its String form with every & turned into &amp; before rendering,
      // for example "A & B" becomes "A &amp; B"; a tag with no name keeps a null name.
      if (name != null) {
        name = name.toString().replace("&", "&amp;"); /* escape the ampersands in the name */
      }
      description = mainTagElement.opt("description");
      // A missing or non-object externalDocs makes getJSONObject throw JSONException; it is caught
      // and the tag simply has no external docs.
      try {
        tagExternalDocs = new OpenApiExternalDocs(mainTagElement.getJSONObject("externalDocs"));
      } catch (JSONException e) {
        // Callers must check getTagExternalDocs for null.
        tagExternalDocs = null;
      }
    }
    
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
   * Getter for description.
   * 
   * @return description.
   */
  public Object getDescription() {
    return description;
  }

  /**
   * Getter for tag external docs.
   * 
   * @return tagExternalDocs.
   */
  public OpenApiExternalDocs getTagExternalDocs() {
    return tagExternalDocs;
  }
}
