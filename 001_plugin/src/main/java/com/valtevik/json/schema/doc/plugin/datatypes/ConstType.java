package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.ConstSchema;

/**
 * 
 * Represents a Const JSON type.
 *
 */
public class ConstType extends JSONType {

  /**
   * Kept as Object because a const value may be of any JSON kind.
   */
  private Object permittedValue;
  
  private String type = EngineKeys.CONST_TYPE;

  /**
   * 
   * Const constructor.
   * 
   * @param constSchema The const written in the JSON file.
   * @param fieldName
   * @param idGenerator
   */
  public ConstType(ConstSchema constSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    // The superclass sets the id, the names and any default value before the permitted value is
    // stored.
    super(constSchema, fieldName, idGenerator, usedBy);
    this.permittedValue = constSchema.getPermittedValue();
  }
  
  public Object getPermittedValue() {
    return permittedValue;
  }
  
  public String getType() {
    return type;
  }

}
