/*
 * Holds the constraints of an array schema, copied once from the everit ArraySchema after the
 * shared JSONType constructor has assigned the id and names, and exposes them through getters for
 * rendering. The counts and the uniqueness flag are boxed, so an absent limit can be carried as
 * null.
 */
package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import java.util.List;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.Schema;

/**
 * 
 * Represents a json array of JSON Types.
 * 
 */
public class ArrayType extends JSONType {

  private Integer maxItems;
  private Integer minItems;
  private Boolean uniqueItems;
  /**
   * Item schemas come in two forms: itemsSchema lists one schema per position, arrayItems is the
   * single schema applied to every item, and additionalItems covers positions beyond the listed
   * ones when permitsAdditionalItems is true.
   */
  private boolean permitsAdditionalItems;
  private List<Schema> itemsSchema;
  private String type = EngineKeys.ARRAY_TYPE;
  /**
   * Unlike the other fields this one has package access, so classes in the datatypes package can
   * read it directly.
   */
  Schema arrayItems;
  private Schema additionalItems;
  
  /**
   * 
   * Array constructor.
   * 
   * @param arraySchema The array written in the JSON file.
   * @param fieldName
   * @param idGenerator
   */
  public ArrayType(ArraySchema arraySchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
    super(arraySchema, fieldName, idGenerator, usedBy);
    this.maxItems = arraySchema.getMaxItems();
    this.minItems = arraySchema.getMinItems();
    this.uniqueItems = arraySchema.needsUniqueItems();
    this.permitsAdditionalItems = arraySchema.permitsAdditionalItems();
    this.additionalItems = arraySchema.getSchemaOfAdditionalItems();
    this.itemsSchema = arraySchema.getItemSchemas();
    this.arrayItems = arraySchema.getAllItemSchema();
  }

  public Integer getMaxItems() {
    return maxItems;
  }

  public Integer getMinItems() {
    return minItems;
  }

  public Boolean getUniqueItems() {
    return uniqueItems;
  }

  public Schema getArrayItems() {
    return arrayItems;
  }

  public String getType() {
    return type;
  }
  
  public boolean isPermitsAdditionalItems() {
    return permitsAdditionalItems;
  }
  
  public Schema getAdditionalItems() {
    return additionalItems;
  }
  
  public List<Schema> getItemsSchema() {
    return itemsSchema;
  }

}
