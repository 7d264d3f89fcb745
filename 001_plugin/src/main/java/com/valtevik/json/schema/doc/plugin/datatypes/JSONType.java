package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.DataFormatter;
import com.valtevik.json.schema.doc.plugin.JSONSchemaDocGeneratorOptions;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.everit.json.schema.Schema;

/**
 * Super class of JSONTypes.
 *
 */
public class JSONType {
  
  /*
   * Constant for the default value property.
   */
  private static final String DEFAULT = "default";

  /**
   * Unique ID of a component.
   */
  protected String id;

  /**
   * 
   * Name of the field.
   */
  protected String jsonTypeName;
  
  /**
   * Field's title.
   */
  protected String fieldTitle;
  
  /**
   * Field's description.
   */
  protected String fieldDescription;
  
  /**
   * Name of the schema.
   */
  protected String schemaName;

  private String schemaDiagram;

  /**
   * The HTML image map of the diagram, one area per child.
   */
  private String imageMap;
  
  private String defaultValue;
  
  /**
   * Schema created by the library.
   */
  protected Schema serializedSchema;
  
  private final SchemaUniqueIDGenerator uniqueIdGenerator;
  
  private List<String> usedBy = new ArrayList<>();
  

  /**
   * A generated type from the JSON file.
   * 
   * @param schema
   * @param fieldName
   * @param idGenerator
   * @param usedBy 
   */
  public JSONType(Schema schema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    // The id comes from the generator, keyed by both the schema and usedBy, so the same schema may
    // get back an id it was already given.
    this.uniqueIdGenerator = idGenerator;
    id = idGenerator.generateUniqueId(schema, usedBy);
    this.usedBy.add(usedBy);
    // A schema without a location takes its id as its schema name, and no default value is read.
    if (schema.getLocation() == null) {
      this.jsonTypeName = fieldName;
      this.fieldTitle = schema.getTitle();
      this.fieldDescription = schema.getDescription();
      this.schemaName = id;
      this.serializedSchema = schema;
    } else {
      String pointer = schema.getLocation().toString();
      // The schema name is the last segment of the location pointer; a bare "#" marks the root and
      // is named "schema".
      String keyParent = pointer.substring(pointer.lastIndexOf('/') + 1, pointer.length());
      this.jsonTypeName = fieldName;
      this.fieldTitle = schema.getTitle();
      this.fieldDescription = schema.getDescription();
      if(keyParent.equals("#")) {
        this.schemaName = "schema";
      } else {
        this.schemaName = keyParent;
      }
     
      // The default value is stored as its string form only when the keyword is present, so it
      // otherwise stays null.
      if(schema.getUnprocessedProperties().get(DEFAULT) != null) {
        this.defaultValue = String.valueOf(schema.getUnprocessedProperties().get(DEFAULT));
      }
      this.serializedSchema = schema;
    }
  }

  public String getId() {
    return id;
  }

  public String getJsonTypeName() {
    return jsonTypeName;
  }

  public String getFieldTitle() {
    return fieldTitle;
  }

  public String getFieldDescription() {
    return fieldDescription;
  }

  public String getSchemaName() {
    return schemaName;
  }
  
  public Schema getSerializedSchema() {
    return serializedSchema;
  }

  /**
   * Finds and isolates the examples written in a JSON Property.
   *  
   * @param schema Root schema.
   * 
   * @return An array of examples found in the property's description.
   */
  public String[] findExamples(Schema schema) {
    String[] tempStringArray;
    // Takes the text between the first "[" and the next "]" of the examples value and splits it on
    // commas. Commas inside an example therefore split it. Returns null when there are no
    // examples.
    if (schema.getUnprocessedProperties().containsKey("examples")) {
      String tempString = schema.getUnprocessedProperties().get("examples").toString();
      tempString = tempString.substring(tempString.indexOf('[') + 1);
      tempString = tempString.substring(0, tempString.indexOf(']'));
      tempStringArray = tempString.split(",");
    } else {
      tempStringArray = null;
    }
    return tempStringArray;
  }
  
  /**
   * Generates a formatted XML content to be used by the HTML template.
   * 
   * @param options Options for the doc generator.
   * 
   * @return A string containing the formatted input data.
   */
  public String formatDataInXML(JSONSchemaDocGeneratorOptions options) {
    return new DataFormatter(this, options).getFormattedData().toString();
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Hashing and equality use only the id, matching the dedup in the serializer.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    JSONType other = (JSONType) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }
  
  /**
   * Changing the id after the object is in a hashed collection breaks lookups there.
   */
  public void setId(String id) {
    this.id = id;
  }

  public List<String> getUsedBy() {
    return usedBy;
  }
  
  /**
   * Keeps usedBy free of duplicates; the constructor's first entry is added without this check.
   */
  public void addUsedBy(String candidate) {
    if (!usedBy.contains(candidate)) {
      usedBy.add(candidate);
    }
  }

  public SchemaUniqueIDGenerator getUniqueIdGenerator() {
    return uniqueIdGenerator;
  }

  public String getSchemaDiagram() {
    return schemaDiagram;
  }

  public void setSchemaDiagram(String schemaDiagram) {
    this.schemaDiagram = schemaDiagram;
  }
  
  public String getImageMap() {
    return imageMap;
  }

  public void setImageMap(String imageMap) {
    this.imageMap = imageMap;
  }

  /**
   * 
   * @return The last two segments of the id joined by "_", with characters not allowed in file names replaced by "_".
   */
  public String getNameWithParent() {
    String toReturn = "";
    // For example, "#/definitions/a:b" gives "definitions_a_b". An id with no "/" yields an empty
    // string.
    String[] splittedId = id.replaceAll(Pattern.quote(File.separator), "/").split("/");
    // Special case for the root schema.
    if (splittedId.length - 2 >= 0) {
      toReturn = splittedId[splittedId.length - 2] + "_" + splittedId[splittedId.length - 1];
    }
    return toReturn.replaceAll("[\\\\/:*?\"<>|]", "_");
  }
}
