/*
 * Holds the numeric bounds of a number schema, copied once from the everit NumberSchema after the
 * shared JSONType constructor has run, and exposes them for rendering. Values are kept as Number,
 * so integer and decimal limits are both carried without conversion.
 */
package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.NumberSchema;

/**
 * Represents a Number JSON type.
 */
public class NumberType extends JSONType {

  private Number maximum;
  private Number minimum;
  /**
   * The exclusive limits are stored apart from maximum and minimum, so the renderer can tell an
   * inclusive bound from an exclusive one; any of these may be null when the schema sets no such
   * limit.
   */
  private Number exclusiveMaxLimit;
  private Number exclusiveMinLimit;
  private Number multipleOf;
  private String type = EngineKeys.NUMBER_TYPE;

  /**
   * Number Type Constructor.
   * 
   * @param numberSchema The number Schema written in the input JSON document.
   * @param fieldName
   * @param idGenerator
   */
  public NumberType(NumberSchema numberSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    super(numberSchema, fieldName, idGenerator, usedBy);
    this.maximum = numberSchema.getMaximum();
    this.minimum = numberSchema.getMinimum();
    this.exclusiveMaxLimit = numberSchema.getExclusiveMaximumLimit();
    this.exclusiveMinLimit = numberSchema.getExclusiveMinimumLimit();
    this.multipleOf = numberSchema.getMultipleOf();
  }

  public Number getMaximum() {
    return maximum;
  }

  public Number getMinimum() {
    return minimum;
  }

  public Number getExclusiveMaxLimit() {
    return exclusiveMaxLimit;
  }

  public Number getExclusiveMinLimit() {
    return exclusiveMinLimit;
  }

  public Number getMultipleOf() {
    return multipleOf;
  }

  public String getType() {
    return type;
  }
}
