/*
 * Wraps an everit EmptySchema, which places no constraint on values, as a JSONType labelled
 * EngineKeys.EMPTY_SCHEMA; the id, names and default come from the shared constructor.
 */
package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.EmptySchema;

/**
 * Empty-Schema JSON type.
 * 
 */
public class EmptySchemaType extends JSONType {

  private String type = EngineKeys.EMPTY_SCHEMA;

  public EmptySchemaType(EmptySchema schema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    super(schema, fieldName, idGenerator, usedBy);
  }

  public String getType() {
    return type;
  }
}
