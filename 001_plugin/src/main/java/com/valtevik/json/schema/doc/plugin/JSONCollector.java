package com.valtevik.json.schema.doc.plugin;

import com.valtevik.json.schema.doc.plugin.datatypes.ArrayType;
import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;
import com.valtevik.json.schema.doc.plugin.datatypes.NumberType;
import com.valtevik.json.schema.doc.plugin.datatypes.ObjectType;
import com.valtevik.json.schema.doc.plugin.datatypes.ReferenceType;
import com.valtevik.json.schema.doc.plugin.datatypes.StringType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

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
import org.everit.json.schema.TrueSchema;

/**
 * JSONCollector - parses the given JSON Schema.
 * 
 *
 */
public class JSONCollector {

  /**
   * Instance used to generate model for schema components pojo's from parsers.
   */
  private SchemaDocumentationModelGenerator modelInstance;
  
  
  /**
   * String set used for inferred parent identification.
   */
  private Set<String> referredSchemas = new HashSet<>();
  
  /**
   * Hashmap used to store for each schema component their inferred parents.
   */
  private Map<String, Set<String>> schemaParents = new HashMap<>();
  
  /**
   * Constructor.
   */
  public JSONCollector() {
    // One model generator serves every parse call made through this collector.
    modelInstance = new SchemaDocumentationModelGenerator();
  }
  
  /**
   * Parses the given root schema and its subschemas.
   * 
   * @param schema - the schema read
   * @param usedBy - the keys of the parent of the given schema.
   */
  public List<JSONType> parseSchema(Schema schema, String usedBy) {
    // Each call returns a new list, which the caller appends to its own. A parent component is
    // added before its children, except for references.
    List<JSONType> jsonSchemaComponents = new ArrayList<JSONType>();
    // A null schema or a schema of any class not listed here matches no branch and yields an empty
    // list.
    if(schema instanceof ObjectSchema) { // Object Schema
      this.parseObjectSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof StringSchema) { // String Schema
      this.parseStringSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof NumberSchema) { // Number Schema (single)
      this.parseNumberSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof ReferenceSchema) { // Reference schema
      this.parseReferenceSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof ArraySchema) { // Array schema (single)
      this.parseArraySchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof CombinedSchema) { // Combined schema - any of/one of/ all of
      this.parseCombinedSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof EnumSchema) { // Enum schema
      this.parseEnumSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof NotSchema) {
      this.parseNotSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof ConstSchema) {
      this.parseConstSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof BooleanSchema) {
      this.parseBooleanSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof EmptySchema) {
      this.parseEmptySchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof ConditionalSchema) {
      this.parseConditionalSchema(schema, usedBy, jsonSchemaComponents);
    } else if (schema instanceof NullSchema) {
      this.parseNullSchema(schema, usedBy, jsonSchemaComponents);
    }
    return jsonSchemaComponents;
  }

  /**
   * Parse the given null schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseNullSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    NullSchema nullSchema = (NullSchema) schema;
    JSONType nullInstance = this.modelInstance.collectFromNullSchema(nullSchema, usedBy);
    jsonSchemaComponents.add(nullInstance);
  }

  /**
   * Parse the given conditional schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseConditionalSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    ConditionalSchema condSchema = (ConditionalSchema) schema;

    // if 
    Optional<Schema> optionalSchema = condSchema.getIfSchema();
    // If, then and else create no component of their own. Their components are parsed with the
    // same usedBy, so they attach directly to the parent of the conditional.
    if (optionalSchema.isPresent()) {
      List<JSONType> itemComponents = this.parseSchema(optionalSchema.get(), usedBy);
      jsonSchemaComponents.addAll(itemComponents);
    }

    // then
    optionalSchema = condSchema.getThenSchema();
    if (optionalSchema.isPresent()) {
      List<JSONType> itemComponents = this.parseSchema(optionalSchema.get(), usedBy);
      jsonSchemaComponents.addAll(itemComponents);
    }

    // else
    optionalSchema = condSchema.getElseSchema();
    if (optionalSchema.isPresent()) {
      List<JSONType> itemComponents = this.parseSchema(optionalSchema.get(), usedBy);
      jsonSchemaComponents.addAll(itemComponents);
    }
  }

  /**
   * Parse the given empty schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseEmptySchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    EmptySchema emptySchema = (EmptySchema) schema;
    // A true schema accepts anything and adds no component. Other empty schemas are still
    // collected.
    if(!(emptySchema instanceof TrueSchema)) {
      JSONType emptyInstance = this.modelInstance.collectFromEmptySchema(emptySchema, usedBy);
      jsonSchemaComponents.add(emptyInstance);
    }
  }

  /**
   * Parse the given boolean schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseBooleanSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    BooleanSchema booleanSchema = (BooleanSchema) schema;
    JSONType booleanInstance = this.modelInstance.collectFromBooleanSchema(booleanSchema, usedBy);
    jsonSchemaComponents.add(booleanInstance);
  }

  /**
   * Parse the given const schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseConstSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    ConstSchema constSchema = (ConstSchema) schema;
    JSONType constInstance = this.modelInstance.collectFromConstSchema(constSchema, usedBy);
    jsonSchemaComponents.add(constInstance);
  }

  /**
   * Parse the given NOT schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseNotSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    NotSchema notSchema = (NotSchema) schema;
    JSONType notInstance = this.modelInstance.collectFromNotSchema(notSchema, usedBy);
    jsonSchemaComponents.add(notInstance);
  }

  /**
   * Parse the given enum schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseEnumSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    EnumSchema enumSchema = (EnumSchema) schema;
    // Enum schemas are always documented as StringType, whatever the types of the enum values.
    jsonSchemaComponents.add(new StringType(enumSchema, EngineKeys.JSON_TYPE, this.modelInstance, usedBy));
  }

  /**
   * Parse the given combined schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseCombinedSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    CombinedSchema combinedSchema = (CombinedSchema) schema;
    
    ObjectSchema tempObjectSchema = null;
    ConditionalSchema tempCondSchema = null;
    EnumSchema tempEnumSchema = null;
    StringSchema tempStringSchema = null;
    
    boolean conditionalCreated = false;
    boolean enumStringSchemaCreated = false;
    
    
    // Only the last subschema of each kind is remembered. An earlier one of the same kind is
    // overwritten and not paired.
    for (Schema subschema : combinedSchema.getSubschemas()) {
      // remember the conditional, object, enum and string subschemas
      if (subschema instanceof ConditionalSchema) {
        tempCondSchema = (ConditionalSchema) subschema;
      } else if (subschema instanceof ObjectSchema) {
        tempObjectSchema = (ObjectSchema) subschema;
      } else if (subschema instanceof EnumSchema) {
        tempEnumSchema = (EnumSchema) subschema;
      }else if (subschema instanceof StringSchema) {
        tempStringSchema = (StringSchema) subschema;
      }
    }
    
    // An object and a conditional in the same combination are merged into one object component.
    if ((tempCondSchema != null) && (tempObjectSchema != null)) {
      // collect object with conditional as an object type
      conditionalCreated = collectConditionalAsObjectType(usedBy, jsonSchemaComponents, combinedSchema, 
          tempObjectSchema, tempCondSchema);
    }
    
    // An enum and a string in the same combination are merged into one string component. This can
    // happen alongside the object merge, giving two components.
    if ((tempEnumSchema != null) && (tempStringSchema != null)) {
      // collect string type with enum
      JSONType stringWithEnumInstance = this.modelInstance.collectorFromStringSchemaWithEnum(combinedSchema, 
          tempEnumSchema, tempStringSchema, usedBy);
      jsonSchemaComponents.add(stringWithEnumInstance);
      enumStringSchemaCreated = true;
    }
    
    // The combination gets its own component only when neither pairing was found. After a pairing,
    // the other subschemas are not parsed in this method.
    if(!conditionalCreated && !enumStringSchemaCreated) {
      // collect as normal an object type
      collectCombinedAsObjectType(usedBy, jsonSchemaComponents, combinedSchema, combinedSchema.getSubschemas());
    }    
  }

  /**
   * Collect the given combined schema as an object type and parse its subschemas.
   * 
   * @param usedBy - the parent used for identification
   * @param jsonSchemaComponents - the collection of collected schema pojo from model parser
   * @param combinedSchema - the combined schema
   * @param subschemas - the subschemas of the combined schema
   */
  private void collectCombinedAsObjectType(String usedBy, List<JSONType> jsonSchemaComponents,
      CombinedSchema combinedSchema, Collection<Schema> subschemas) {
    // The combination's id becomes the usedBy of every subschema, so each one is documented as its
    // child.
    ObjectType objectInstance = new ObjectType(combinedSchema, EngineKeys.JSON_TYPE, this.modelInstance, usedBy); 
    String actualSchema = objectInstance.getId();
    jsonSchemaComponents.add(objectInstance);
    
    for (Schema subschema : subschemas) {
      List<JSONType> subschemaList = this.parseSchema(subschema, actualSchema);
      jsonSchemaComponents.addAll(subschemaList);
    }
  }

  /**
   * Collect the objects from conditional schema as a object type.
   * 
   * @param usedBy - the parent used for identification
   * @param jsonSchemaComponents - the collection of collected schema pojo from model parser
   * @param combinedSchema - the combined schema
   * @param tempObjectSchema - the object schema from combined schema
   * @param tempCondSchema - the conditional schema from combined schema
   */
  private boolean collectConditionalAsObjectType(String usedBy, List<JSONType> jsonSchemaComponents,
      CombinedSchema combinedSchema, ObjectSchema tempObjectSchema, ConditionalSchema tempCondSchema) {
    ObjectType objectInstance = this.modelInstance.collectFromObjectSchemaWithConditional(combinedSchema, 
        tempObjectSchema, tempCondSchema, usedBy); 
    String actualSchema = objectInstance.getId();
    jsonSchemaComponents.add(objectInstance);
    // The conditional's branches are parented under the merged object's id.
    List<JSONType> itemComponents = this.parseSchema(tempCondSchema, actualSchema);
    jsonSchemaComponents.addAll(itemComponents);
    
    // A separate object model is collected here only for its id. That instance is not added to the
    // list, yet the properties below are parented under its id.
    String objectActualSchema = this.modelInstance.collectFromObjectSchema(tempObjectSchema, usedBy).getId();
    // There is no null or empty check here, unlike in parseObjectSchema.
    Map<String, Schema> propertySchemas = tempObjectSchema.getPropertySchemas();
 
    // iterate the properties of the object
    for (Map.Entry<String, Schema> propertySchema : propertySchemas.entrySet()) {
      // get the schema type of the current property of the schema
      Schema currentPropSchema = propertySchema.getValue();
 
      // parse each property
      List<JSONType> subSchemaComponents = this.parseSchema(currentPropSchema, objectActualSchema);
      jsonSchemaComponents.addAll(subSchemaComponents);
    }
    // Always true once the merged object has been added. The caller uses it to skip the plain
    // combined collection.
    return true;
  }

  /**
   * Parse the given array schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos 
   */
  private void parseArraySchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    ArraySchema arraySchema = (ArraySchema) schema;
    ArrayType arrayInstance = this.modelInstance.collectFromArraySchema(arraySchema, usedBy);
    jsonSchemaComponents.add(arrayInstance);
    // Every child parsed below uses the array's id as its usedBy.
    String actualSchema = arrayInstance.getId();
    
    // additional items
    if (arraySchema.permitsAdditionalItems() && (arraySchema.getSchemaOfAdditionalItems() != null)) {
      List<JSONType> subSchemaComponents = this.parseSchema(arraySchema.getSchemaOfAdditionalItems(), actualSchema);
      jsonSchemaComponents.addAll(subSchemaComponents);
    }
    
    // items
    if (arraySchema.getItemSchemas()!= null) {
      for (Schema itemSchema : arraySchema.getItemSchemas()) {
        List<JSONType> subSchemaComponents = this.parseSchema(itemSchema, actualSchema);
        jsonSchemaComponents.addAll(subSchemaComponents);
      }
    }
    
    // all items
    Schema arrayItems = arraySchema.getAllItemSchema();
    // The schema that applies to all items is parsed when present.
    if (arrayItems != null) {
      List<JSONType> itemComponents = this.parseSchema(arrayItems, actualSchema);
      jsonSchemaComponents.addAll(itemComponents);
    }    
  }
  
  /**
   * Parse the given reference schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos 
   */
  private void parseReferenceSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    ReferenceSchema referenceSchema = (ReferenceSchema) schema;
    ReferenceType referenceInstance = this.modelInstance.collectFromReferenceSchema(referenceSchema, usedBy);
    String actualSchema = referenceInstance.getId();
    Schema referredSchema = referenceSchema.getReferredSchema();
    
    /** parse the referred schema - behavior varies depending if the 
     * schema was already read and collected **/ 
    String referredSchemaLocation = referredSchema.getLocation().toString();
    // Set.add returns false for a location already seen, so each referred schema is expanded only
    // once per collector. This stops recursive references from looping and avoids duplicate
    // components. Later references add only the reference node and the parent record. Because the
    // set lives on the instance, reusing a collector also suppresses expansion for schemas seen in
    // earlier calls.
    if (this.referredSchemas.add(referredSchemaLocation)) {
      // The referred schema is parsed under the id of the first reference that reaches it.
      List<JSONType> subSchemaComponents = this.parseSchema(referredSchema, actualSchema);
      jsonSchemaComponents.addAll(subSchemaComponents);
    }
    
    // The reference component is added after the components of its referred schema.
    jsonSchemaComponents.add(referenceInstance);
    
    // save inferred parents
    if(this.schemaParents.containsKey(referredSchemaLocation)) {
     this.schemaParents.get(referredSchemaLocation).add(usedBy);
    } else {
      Set<String> parents = new TreeSet<>();
      parents.add(usedBy);
      this.schemaParents.put(referredSchemaLocation, parents);
    }
  }
  
  /**
   * Parse the given number schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos 
   */
  private void parseNumberSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    NumberSchema numberSchema = (NumberSchema) schema;
    NumberType numberInstance = this.modelInstance.collectFromNumberSchema(numberSchema, usedBy);
    
    jsonSchemaComponents.add(numberInstance);
  }

  /**
   * Parse the given string schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseStringSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    StringSchema stringSchema = (StringSchema) schema;
    StringType stringInstance = this.modelInstance.collectFromStringSchema(stringSchema, usedBy);
    jsonSchemaComponents.add(stringInstance);
  }

  /**
   * Parse the given object schema.
   * 
   * @param schema  - the schema read
   * @param usedBy  - the keys of the parent of the given schema.
   * @param jsonSchemaComponents - the list used to store all the parsed schema pojos
   */
  private void parseObjectSchema(Schema schema, String usedBy, List<JSONType> jsonSchemaComponents) {
    ObjectSchema objSchema = (ObjectSchema) schema;

    // process properties and add them as components
    Map<String, Schema> propertySchemas = objSchema.getPropertySchemas();

    // add current object properties as component
    ObjectType objectInstance = this.modelInstance.collectFromObjectSchema(objSchema, usedBy);
    String actualSchema = objectInstance.getId();
    jsonSchemaComponents.add(objectInstance);

    // An object with no declared properties skips this loop but still has its own component.
    if ((propertySchemas != null) && !propertySchemas.isEmpty()) {
      // iterate the properties of the object
      for (Map.Entry<String, Schema> propertySchema : propertySchemas.entrySet()) {

        // get the schema type of the current property of the schema
        Schema currentPropSchema = propertySchema.getValue();

        // parse each property
        List<JSONType> subSchemaComponents = this.parseSchema(currentPropSchema, actualSchema);
        jsonSchemaComponents.addAll(subSchemaComponents);

      }
    }

    // also process pattern properties
    Map<Pattern, Schema> patternPropertiesSchemas = objSchema.getPatternProperties();
    // The regex keys are not used. Only each pattern's schema is parsed as a child.
    if ((patternPropertiesSchemas != null) && !patternPropertiesSchemas.isEmpty()) {
      // iterate the pattern properties of the object
      for (Map.Entry<Pattern, Schema> propertySchema : patternPropertiesSchemas.entrySet()) {

        // get the schema type of the current property of the schema
        Schema currentPropSchema = propertySchema.getValue();

        // parse each property
        List<JSONType> subSchemaComponents = this.parseSchema(currentPropSchema, actualSchema);
        jsonSchemaComponents.addAll(subSchemaComponents);
      }
    }

    // additional properties
    Schema additionalPropertiesSchema = objSchema.getSchemaOfAdditionalProperties();
    // Only an explicit schema for additional properties is parsed. Allowing additional properties
    // without a schema adds nothing.
    if (additionalPropertiesSchema != null) {
      List<JSONType> subSchemaComponents = this.parseSchema(additionalPropertiesSchema, actualSchema);
      jsonSchemaComponents.addAll(subSchemaComponents);
    }
    
    // schema dependencies
    Map<String, Schema> schemaDependencies = objSchema.getSchemaDependencies();
    // Each dependency schema is parsed as a child of the object. The property name that triggers
    // it is ignored.
    if ((schemaDependencies != null) && !schemaDependencies.isEmpty()) {
      // iterate the schema dependencies of the object
      for (Map.Entry<String, Schema> dependency : schemaDependencies.entrySet()) {

        // get the schema of the current dependency
        Schema currentPropSchema = dependency.getValue();

        // parse each dependency
        List<JSONType> subSchemaComponents = this.parseSchema(currentPropSchema, actualSchema);
        jsonSchemaComponents.addAll(subSchemaComponents);
      }
    }
  }
  
  /**
   * Add to each JSON schema components all of their possible inferred parents.
   * 
   * @param schemaComponents - collection of JSON components
   */
  public void addSecondaryParentRelations(List<JSONType> schemaComponents) {
    // Call this only after parsing, once schemaParents is filled. A component gains parents only
    // if its id equals a referred schema's location string.
    for (JSONType schemaComponent : schemaComponents) {
      if(this.schemaParents.containsKey(schemaComponent.getId())) {
        // Every recorded referrer is passed to addUsedBy, including any the component may already
        // list.
        this.schemaParents.get(schemaComponent.getId()).forEach(schemaComponent::addUsedBy);
      }
    }
  }
  
}
