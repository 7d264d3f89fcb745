package com.valtevik.json.schema.doc.plugin;

/**
 * Private keys used to read and collect data from JSON Schema.
 *
 */
public interface EngineKeys {
  
  /*================================================================ 
   *                          Documentation
   *================================================================*/
    
  /**
   * Header tag for version.
   */
  public static final String VERSION_TAG = "<version>";
  
  /**
   * Close tag for version.
   */
  public static final String VERSION_CLOSE_TAG = "</version>\n";
  
  /**
   * Header tag for path.
   */
  public static final String PATH_TAG = "<path>";
  
  /**
   * Close tag for path.
   */
  public static final String PATH_CLOSE_TAG = "</path>";
  
  /**
   * Header tag for XML file.
   */
  public static final String JSON_DOC_TAG = "<jsonDoc>\n";
  
  /**
   * Close tag for XML file.
   */
  public static final String JSON_DOC_CLOSE_TAG = "</jsonDoc>";
  
  /**
   * Header tag for general XML file.
   */
  public static final String XML_GENERAL_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  
  /**
   * Header tag for type.
   */
  public static final String TYPE_TAG = "<oxy_type>";
  
  /**
   * Close tag for type.
   */
  public static final String TYPE_CLOSE_TAG = "</oxy_type>\n";
  
	/*================================================================ 
	 *                          Data Types
	 *================================================================*/
  
  /** Constants used for data type**/
  
  public static final String STRING_TYPE = "string";
  
  /**
   * Like string, these values match names used by the JSON Schema type keyword.
   */
  public static final String OBJECT_TYPE = "object";
  
  public static final String ARRAY_TYPE = "array";
  
  public static final String BOOLEAN_TYPE = "boolean";
  
  /**
   * Combined, const, enum and reference name schema kinds, not values of the JSON Schema type
   * keyword.
   */
  public static final String COMBINED_TYPE = "combined";
  
  public static final String CONST_TYPE = "const";
  
  public static final String ENUM_TYPE = "enum";
  
  /**
   * Null and number are again values of the JSON Schema type keyword.
   */
  public static final String NULL_TYPE = "null";
  
  public static final String NUMBER_TYPE = "number";
  
  public static final String REFERENCE_TYPE = "reference";
  
  /**
   * Type label given to the ObjectType and StringType instances that JSONCollector builds directly
   * for combined and enum schemas.
   */
  public static final String JSON_TYPE = "JSONType";
  
  
  /*================================================================ 
	*                    Schema and parse related keys
	*================================================================*/
  
  /** Constants used for schema and parsing **/
  
  public static final String NOT_SCHEMA = "not schema";
  
  public static final String EMPTY_SCHEMA = "empty schema";
  
  public static final int KEY_BEFORE_FIRST_SLASH = 1;
  
  // keys used for JSON structure properties that should not be collected directly
  
  public static final String PROPERTIES_KEY = "properties";
  
  /**
   * These name container keywords that group child schemas rather than describe a property.
   */
  public static final String DEFINITIONS_KEY = "definitions";
}
