package com.valtevik.json.schema.doc.plugin;

import org.everit.json.schema.Schema;

/**
 * Coordinates the generation and assignment of unique IDs for
 * {@link org.everit.json.schema.Schema schema objects} parsed from
 * source files.
 */
public interface SchemaUniqueIDGenerator {

  /**
   * Either generate a new unique Schema id or return
   *   the previously generated id, if one is already assigned.
   * 
   * @param schema - The schema to be identified.
   * @param customSchemaName - The schema's name, optional.
   * @return the assigned unique id for the schema.
   */
  public String generateUniqueId(Schema schema, String customSchemaName);

}
