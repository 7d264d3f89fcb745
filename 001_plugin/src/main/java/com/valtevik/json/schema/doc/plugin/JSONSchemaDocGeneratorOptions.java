package com.valtevik.json.schema.doc.plugin;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Options of the JSON Schema documentation generator.
 */
public class JSONSchemaDocGeneratorOptions {

  /**
   * The system ID of the documented JSON Schema.
   */
  private String jsonSchemaSystemId;

  /**
   * The documentation output file.
   */
  private File outputFile;

  /**
   * The draft the schema declares in "$schema".
   */
  private String schemaDraft;

  /**
   * The id the schema declares in "$id".
   */
  private String schemaId;

  /**
   * True to split the output by component.
   */
  private boolean splitComponents = false;

  /**
   * True to split the output by schema file.
   */
  private boolean splitLocation = false;

  /**
   * True to document titles and descriptions.
   */
  private boolean includeAnnotations = true;

  /**
   * True to document allOf, anyOf and oneOf.
   */
  private boolean includeComposition = true;

  /**
   * True to document constraints.
   */
  private boolean includeConstraints = true;

  /**
   * True to draw a diagram of each component.
   */
  private boolean includeDiagram = true;

  /**
   * True to document enumerations.
   */
  private boolean includeEnumerations = true;

  /**
   * True to document the schema location.
   */
  private boolean includeLocation = true;

  /**
   * True to document pattern properties.
   */
  private boolean includePatternProperties = true;

  /**
   * True to document properties.
   */
  private boolean includeProperties = true;

  /**
   * True to add the source of each component.
   */
  private boolean includeSource = true;

  /**
   * True to document the components that use each component.
   */
  private boolean includeUsedBy = true;

  /**
   * True to add an image map to each diagram.
   */
  private boolean generateImageMaps = false;

  /**
   * The ids of the components, one page each, when split by component.
   */
  private Set<String> globalComponentKeys = new LinkedHashSet<>();

  /**
   * The schema file names, one page each, when split by location.
   */
  private Set<String> globalLocationKeys = new LinkedHashSet<>();

  /**
   * @return the system ID of the documented JSON Schema.
   */
  public String getJsonSchemaSystemId() {
    // This must be an absolute URL string, as the generator passes it to new URL. Its last path
    // segment also prefixes every diagram file name.
    return jsonSchemaSystemId;
  }

  /**
   * @param jsonSchemaSystemId The system ID of the documented JSON Schema.
   */
  public void setJsonSchemaSystemId(String jsonSchemaSystemId) {
    this.jsonSchemaSystemId = jsonSchemaSystemId;
  }

  /**
   * @return the documentation output file.
   */
  public File getOutputFile() {
    // The diagrams are written into this file's folder, resolved against the working directory
    // when the path is relative.
    return outputFile;
  }

  /**
   * @param outputFile The documentation output file.
   */
  public void setOutputFile(File outputFile) {
    this.outputFile = outputFile;
  }

  /**
   * @return the draft the schema declares in "$schema".
   */
  public String getSchemaDraft() {
    // This is null until a generation runs, and stays null when the schema has no "$schema".
    return schemaDraft;
  }

  /**
   * @param schemaDraft The draft the schema declares in "$schema".
   */
  public void setSchemaDraft(String schemaDraft) {
    // Any value set here is overwritten from the schema by generateXMLContentWithDiagrams.
    this.schemaDraft = schemaDraft;
  }

  /**
   * @return the id the schema declares in "$id".
   */
  public String getSchemaId() {
    // This is null until a generation runs, and stays null when the schema has no "$id".
    return schemaId;
  }

  /**
   * @param schemaId The id the schema declares in "$id".
   */
  public void setSchemaId(String schemaId) {
    // Any value set here is overwritten from the schema by generateXMLContentWithDiagrams.
    // Locations that start with this id are shortened to "#/..." pointers.
    this.schemaId = schemaId;
  }

  /**
   * @return true to split the output by component.
   */
  public boolean isSplitComponents() {
    return splitComponents;
  }

  /**
   * @param splitComponents True to split the output by component.
   */
  public void setSplitComponents(boolean splitComponents) {
    this.splitComponents = splitComponents;
  }

  /**
   * @return true to split the output by schema file.
   */
  public boolean isSplitLocation() {
    return splitLocation;
  }

  /**
   * @param splitLocation True to split the output by schema file.
   */
  public void setSplitLocation(boolean splitLocation) {
    this.splitLocation = splitLocation;
  }

  /**
   * @return true to document titles and descriptions.
   */
  public boolean isIncludeAnnotations() {
    return includeAnnotations;
  }

  /**
   * @param includeAnnotations True to document titles and descriptions.
   */
  public void setIncludeAnnotations(boolean includeAnnotations) {
    this.includeAnnotations = includeAnnotations;
  }

  /**
   * @return true to document allOf, anyOf and oneOf.
   */
  public boolean isIncludeComposition() {
    return includeComposition;
  }

  /**
   * @param includeComposition True to document allOf, anyOf and oneOf.
   */
  public void setIncludeComposition(boolean includeComposition) {
    this.includeComposition = includeComposition;
  }

  /**
   * @return true to document constraints.
   */
  public boolean isIncludeConstraints() {
    return includeConstraints;
  }

  /**
   * @param includeConstraints True to document constraints.
   */
  public void setIncludeConstraints(boolean includeConstraints) {
    this.includeConstraints = includeConstraints;
  }

  /**
   * @return true to draw a diagram of each component.
   */
  public boolean isIncludeDiagram() {
    // When false, no PNG file is written, so nothing lands in the output folder.
    return includeDiagram;
  }

  /**
   * @param includeDiagram True to draw a diagram of each component.
   */
  public void setIncludeDiagram(boolean includeDiagram) {
    this.includeDiagram = includeDiagram;
  }

  /**
   * @return true to document enumerations.
   */
  public boolean isIncludeEnumerations() {
    return includeEnumerations;
  }

  /**
   * @param includeEnumerations True to document enumerations.
   */
  public void setIncludeEnumerations(boolean includeEnumerations) {
    this.includeEnumerations = includeEnumerations;
  }

  /**
   * @return true to document the schema location.
   */
  public boolean isIncludeLocation() {
    return includeLocation;
  }

  /**
   * @param includeLocation True to document the schema location.
   */
  public void setIncludeLocation(boolean includeLocation) {
    this.includeLocation = includeLocation;
  }

  /**
   * @return true to document pattern properties.
   */
  public boolean isIncludePatternProperties() {
    return includePatternProperties;
  }

  /**
   * @param includePatternProperties True to document pattern properties.
   */
  public void setIncludePatternProperties(boolean includePatternProperties) {
    this.includePatternProperties = includePatternProperties;
  }

  /**
   * @return true to document properties.
   */
  public boolean isIncludeProperties() {
    return includeProperties;
  }

  /**
   * @param includeProperties True to document properties.
   */
  public void setIncludeProperties(boolean includeProperties) {
    this.includeProperties = includeProperties;
  }

  /**
   * @return true to add the source of each component.
   */
  public boolean isIncludeSource() {
    return includeSource;
  }

  /**
   * @param includeSource True to add the source of each component.
   */
  public void setIncludeSource(boolean includeSource) {
    this.includeSource = includeSource;
  }

  /**
   * @return true to document the components that use each component.
   */
  public boolean isIncludeUsedBy() {
    return includeUsedBy;
  }

  /**
   * @param includeUsedBy True to document the components that use each component.
   */
  public void setIncludeUsedBy(boolean includeUsedBy) {
    this.includeUsedBy = includeUsedBy;
  }

  /**
   * @return true to add an image map to each diagram.
   */
  public boolean isGenerateImageMaps() {
    // This only has an effect when diagrams are included, as maps are kept only for drawn
    // diagrams.
    return generateImageMaps;
  }

  /**
   * @param generateImageMaps True to add an image map to each diagram.
   */
  public void setGenerateImageMaps(boolean generateImageMaps) {
    this.generateImageMaps = generateImageMaps;
  }

  /**
   * @return the ids of the components, one page each, when split by component.
   */
  public Set<String> getGlobalComponentKeys() {
    // Returns the live set, so changes made by the caller are seen by every later reader.
    return globalComponentKeys;
  }

  /**
   * @param globalComponentKeys The ids of the components, one page each, when split by component.
   */
  public void setGlobalComponentKeys(Set<String> globalComponentKeys) {
    // Keeps the given set itself, not a copy; null is stored as given.
    this.globalComponentKeys = globalComponentKeys;
  }

  /**
   * @return the schema file names, one page each, when split by location.
   */
  public Set<String> getGlobalLocationKeys() {
    return globalLocationKeys;
  }

  /**
   * @param globalLocationKeys The schema file names, one page each, when split by location.
   */
  public void setGlobalLocationKeys(Set<String> globalLocationKeys) {
    // Keeps the given set itself, not a copy; null is stored as given.
    this.globalLocationKeys = globalLocationKeys;
  }
}
