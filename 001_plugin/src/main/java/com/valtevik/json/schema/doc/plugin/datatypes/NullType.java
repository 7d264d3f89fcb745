/*
 * Wraps an everit NullSchema as a JSONType labelled EngineKeys.NULL_TYPE; all other data comes
 * from the shared JSONType constructor.
 */
package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.NullSchema;

public class NullType extends JSONType {
  private String type = EngineKeys.NULL_TYPE;

  public NullType(NullSchema nullSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    super(nullSchema, fieldName, idGenerator, usedBy);
  }

  public String getType() {
    return type;
  }
}
