package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ConditionalSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.regexp.JavaUtilRegexpFactory;
import org.everit.json.schema.regexp.Regexp;

/**
 * This is a datatype class for object type property.
 * */
public class ObjectType extends JSONType {
	
	/**
	 * Defines the maximum number of properties this object can have.
	 * */
	private Integer maxProperties;
	
	/**
	 * Defines the minimum number of properties this object can have.
	 * */
	private Integer minProperties;
	
	/**
	 * Child properties of this object.
	 * */
	private Map<String, Schema> propertySchemas;
	
	/**
	 * Names of the required properties of this object.
	 * */
	private List<String> requiredProperties;
	
	/**
	 * Schema used for validating additional properties of an object data instance.
	 * */
	private Schema additionalProperties;
	
	/**
	 * Schema that the property names of this object must be valid against.
	 * */
	private Schema propertyNameSchema;
	
	/**
	 * Defines the possible other type of data instance that is accepted based on some conditions.
	 * */
	private ConditionalSchema conditionalSchema;
	
	/**
	 * Validation criterion of the combined schema.
	 * */
	private CombinedSchema.ValidationCriterion validationCriterion;
	
	/**
	 * Multiple subschemas in a combined schema.
	 * */
	private Collection<Schema> subschemas;

	/**
	 * Conditions mentioned by regular expressions that should be met by a property.
	 * */
	private Map<Regexp, Schema> patternProperties;
	
	/**
	 * Dependencies of properties. Key value pair will state which key is dependant on the values in Set.
	 * */
	private Map<String, Set<String>> propertyDependencies;
	
	/**
	 * Dependant schemas of properties.
	 * */
	private Map<String, Schema> schemaDependencies;
	
	/**
	 * Whether additional properties are permitted in the object.
	 * */
	private boolean permitsAdditionalProperties;
	
	/**
	 * type of data of this object type instance.
	 * */
	private String type = EngineKeys.OBJECT_TYPE;
	
	/**
	 * Saves the object instance properties.
	 * @param objectSchema Object instance
	 * @param fieldName Name of object attribute.
	 * @param uniqueIDGenerator Unique id generator instance for tocitem generation.
	 * @param usedBy The type of schema.
	 * */
	public ObjectType(ObjectSchema objectSchema, String fieldName, SchemaUniqueIDGenerator uniqueIDGenerator, String usedBy) {
		super(objectSchema, fieldName, uniqueIDGenerator, usedBy);
		// Min and max counts are boxed Integers; a bound the schema does not give can stay null
		// rather than zero.
		maxProperties = objectSchema.getMaxProperties();
		minProperties = objectSchema.getMinProperties();
		propertySchemas = objectSchema.getPropertySchemas();
		requiredProperties = objectSchema.getRequiredProperties();
		additionalProperties = objectSchema.getSchemaOfAdditionalProperties();
		propertyNameSchema = objectSchema.getPropertyNameSchema();
		propertyDependencies = objectSchema.getPropertyDependencies();
		permitsAdditionalProperties = objectSchema.permitsAdditionalProperties();
		schemaDependencies = objectSchema.getSchemaDependencies();
		// Every value is read once here, so the getters return what the schema held at
		// construction time.
		patternProperties = new LinkedHashMap<>();
		objectSchema.getPatternProperties().forEach((pattern, schema) -> patternProperties.put(new JavaUtilRegexpFactory().createHandler(pattern.pattern()), schema));


	}
	
	/**
	 * Instantiates object type of a combined schema.
	 * */
	public ObjectType(CombinedSchema combinedSchema, String fieldName, SchemaUniqueIDGenerator uniqueIDGenerator, String usedBy) {
		// Only the criterion and subschemas are kept; every object constraint field stays null, so
		// callers must check for null before using the property getters.
		super(combinedSchema, fieldName, uniqueIDGenerator, usedBy);
		this.validationCriterion = combinedSchema.getCriterion();
		this.subschemas = combinedSchema.getSubschemas();
	}
	
	/**
	 * Instantiates object type of if else conditional schema.
	 * @param combinedSchema Combined schema of if else schemas.
	 * @param objectSchema If Condition schema.
	 * @param tempCondSchema Conditional schema.
	 * @param uniqueIDGenerator Online help topic id generation instance.
	 * @param usedBy Type of doc writing.
	 * */
	public ObjectType(CombinedSchema combinedSchema, ObjectSchema objectSchema, ConditionalSchema tempCondSchema, SchemaUniqueIDGenerator uniqueIDGenerator, String usedBy) {
		// The field name is always the fixed text "JSONType" here, not a name taken from the
		// schema being documented.
		super(combinedSchema, "JSONType", uniqueIDGenerator, usedBy);
		maxProperties = objectSchema.getMaxProperties();
		minProperties = objectSchema.getMinProperties();
		propertySchemas = objectSchema.getPropertySchemas();
		requiredProperties = objectSchema.getRequiredProperties();
		additionalProperties = objectSchema.getSchemaOfAdditionalProperties();
		propertyNameSchema = objectSchema.getPropertyNameSchema();
		// Pattern properties, dependencies and the permits-additional flag are not copied in this
		// constructor, so their getters return null and false for if/else objects.
		conditionalSchema = tempCondSchema;
	}
	
	public Integer getMaxProperties() {
		return maxProperties;
	}

	public Integer getMinProperties() {
		return minProperties;
	}

	public Map<String, Schema> getPropertySchemas() {
		return propertySchemas;
	}

	public List<String> getRequiredProperties() {
		return requiredProperties;
	}

	public Schema getAdditionalProperties() {
		return additionalProperties;
	}

	public Schema getPropertyNameSchema() {
		return propertyNameSchema;
	}

	/**
	 * Always "object", whichever constructor was used.
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Non-null only for objects built from an if/else conditional schema.
	 */
	public ConditionalSchema getConditionalSchema() {
		return conditionalSchema;
	}
	
	public Map<Regexp, Schema> getPatternProperties() {
		return patternProperties;
	}
	
	public Map<String, Set<String>> getPropertyDependencies() {
		return propertyDependencies;
	}
	
	/**
	 * False both when the schema forbids extra properties and when the object was not built from
	 * an object schema alone.
	 */
	public boolean permitsAdditionalProperties() {
		return permitsAdditionalProperties;
	}
	
	public Map<String, Schema> getSchemaDependencies() {
		return schemaDependencies;
	}
	
	/**
	 * Non-null only for objects built from a combined schema.
	 */
	public CombinedSchema.ValidationCriterion getValidationCriterion() {
		return validationCriterion;
	}

	public Collection<Schema> getSubschemas() {
		return subschemas;
	}
}
