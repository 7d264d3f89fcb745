package com.valtevik.json.schema.doc.plugin;

import com.valtevik.json.schema.doc.plugin.datatypes.ArrayType;
import com.valtevik.json.schema.doc.plugin.datatypes.BooleanType;
import com.valtevik.json.schema.doc.plugin.datatypes.ConstType;
import com.valtevik.json.schema.doc.plugin.datatypes.EmptySchemaType;
import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;
import com.valtevik.json.schema.doc.plugin.datatypes.NotSchemaType;
import com.valtevik.json.schema.doc.plugin.datatypes.NullType;
import com.valtevik.json.schema.doc.plugin.datatypes.NumberType;
import com.valtevik.json.schema.doc.plugin.datatypes.ObjectType;
import com.valtevik.json.schema.doc.plugin.datatypes.ReferenceType;
import com.valtevik.json.schema.doc.plugin.datatypes.StringType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.everit.json.schema.ArraySchema;
import org.everit.json.schema.BooleanSchema;
import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConditionalSchema;
import org.everit.json.schema.ConstSchema;
import org.everit.json.schema.EmptySchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.NotSchema;
import org.everit.json.schema.NullSchema;
import org.everit.json.schema.NumberSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;

/**
 * Builds the documentation model of each schema and gives each schema its unique id.
 * <p>
 * A schema's id is its location: "#/schema" for the root, a "#/..." pointer inside the input, and
 * for another file the file's path relative to the input followed by the pointer. A schema with no
 * location, a part of a combination, takes the id of the combination it was merged into, or else
 * the id of its user followed by its kind.
 */
public class SchemaDocumentationModelGenerator implements SchemaUniqueIDGenerator {

  /**
   * The id of the root schema.
   */
  static final String ROOT_ID = "#/schema";

  /**
   * The ids given so far, by schema and user.
   */
  private final Map<Schema, Map<String, String>> ids = new IdentityHashMap<>();

  /**
   * The combination id that each merged part without a location takes.
   */
  private final Map<Schema, String> mergedParts = new IdentityHashMap<>();

  /**
   * The ids given to schemas without a location.
   */
  private final Set<String> generatedIds = new HashSet<>();

  /**
   * Collects a null schema.
   */
  public JSONType collectFromNullSchema(NullSchema schema, String usedBy) {
    return new NullType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects an empty schema.
   */
  public JSONType collectFromEmptySchema(EmptySchema schema, String usedBy) {
    return new EmptySchemaType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a boolean schema.
   */
  public JSONType collectFromBooleanSchema(BooleanSchema schema, String usedBy) {
    return new BooleanType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a const schema.
   */
  public JSONType collectFromConstSchema(ConstSchema schema, String usedBy) {
    return new ConstType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a not schema.
   */
  public JSONType collectFromNotSchema(NotSchema schema, String usedBy) {
    return new NotSchemaType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a combination of an enum and a string as one string component.
   */
  public JSONType collectorFromStringSchemaWithEnum(CombinedSchema combinedSchema, EnumSchema enumSchema,
      StringSchema stringSchema, String usedBy) {
    StringType stringType = new StringType(combinedSchema, enumSchema, EngineKeys.JSON_TYPE, this, usedBy);
    // The parts are mapped before their ids are asked for. An id already cached in ids for a part
    // would otherwise win over the combination's id.
    mergedParts.put(enumSchema, stringType.getId());
    mergedParts.put(stringSchema, stringType.getId());
    return stringType;
  }

  /**
   * Collects a combination of an object and a conditional as one object component; the object
   * part takes the id of that component.
   */
  public ObjectType collectFromObjectSchemaWithConditional(CombinedSchema combinedSchema, ObjectSchema objectSchema,
      ConditionalSchema conditionalSchema, String usedBy) {
    ObjectType objectType = new ObjectType(combinedSchema, objectSchema, conditionalSchema, this, usedBy);
    mergedParts.put(objectSchema, objectType.getId());
    return objectType;
  }

  /**
   * Collects an object schema.
   */
  public ObjectType collectFromObjectSchema(ObjectSchema schema, String usedBy) {
    return new ObjectType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects an array schema.
   */
  public ArrayType collectFromArraySchema(ArraySchema schema, String usedBy) {
    return new ArrayType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a reference schema.
   */
  public ReferenceType collectFromReferenceSchema(ReferenceSchema schema, String usedBy) {
    return new ReferenceType(EngineKeys.JSON_TYPE, schema, this, usedBy);
  }

  /**
   * Collects a number schema.
   */
  public NumberType collectFromNumberSchema(NumberSchema schema, String usedBy) {
    return new NumberType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  /**
   * Collects a string schema.
   */
  public StringType collectFromStringSchema(StringSchema schema, String usedBy) {
    return new StringType(schema, EngineKeys.JSON_TYPE, this, usedBy);
  }

  @Override
  public String generateUniqueId(Schema schema, String customSchemaName) {
    // Ids are cached per schema object, not per equal schema, and then per user. A schema without
    // a location can get a different id under each user; a schema with a location gets the same
    // string under every user.
    return ids.computeIfAbsent(schema, key -> new HashMap<>())
        .computeIfAbsent(customSchemaName, usedBy -> createId(schema, usedBy));
  }

  /**
   * Gives a schema its id.
   *
   * @param schema The schema.
   * @param usedBy The id of its user.
   * @return The id.
   */
  private String createId(Schema schema, String usedBy) {
    if (schema.getLocation() == null) {
      // A merged part takes its combination's id, so both point at the one component.
      if (mergedParts.containsKey(schema)) {
        return mergedParts.get(schema);
      }
      // Under "#/properties/a", the first StringSchema gets "#/properties/a/StringSchema", the
      // next "#/properties/a/StringSchema1", then "...StringSchema2". generatedIds spans the whole
      // instance, so a new instance starts numbering again.
      String id = usedBy + "/" + schema.getClass().getSimpleName();
      // Two parts of the same kind under one user are told apart by a number.
      for (int index = 1; !generatedIds.add(id); index++) {
        id = usedBy + "/" + schema.getClass().getSimpleName() + index;
      }
      return id;
    }
    String location = schema.getLocation().toString();
    String documentId = DocumentInfos.getDocumentId();
    if (documentId != null) {
      // Locations under the schema's own "$id" are pointers inside the input.
      documentId = documentId.endsWith("#") ? documentId.substring(0, documentId.length() - 1) : documentId;
      if (!documentId.isEmpty() && location.startsWith(documentId)) {
        location = location.substring(documentId.length());
      }
    }
    // A location that is empty or "#" after stripping, such as the "$id" itself, names the root.
    return location.isEmpty() || "#".equals(location) ? ROOT_ID : location;
  }
}
