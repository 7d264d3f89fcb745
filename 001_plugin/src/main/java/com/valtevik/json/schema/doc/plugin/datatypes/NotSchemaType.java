/*
 * Wraps an everit NotSchema as a JSONType labelled EngineKeys.NOT_SCHEMA; the negated schema is
 * not copied, only what the shared JSONType constructor reads.
 */
package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.NotSchema;

/**
 * Not-Schema JSON type.
 */
public class NotSchemaType extends JSONType {

  private String type = EngineKeys.NOT_SCHEMA;

  public NotSchemaType(NotSchema schema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    super(schema, fieldName, idGenerator, usedBy);
  }

  public String getType() {
    return type;
  }
}
