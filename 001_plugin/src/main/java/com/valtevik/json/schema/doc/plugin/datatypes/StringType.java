package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import java.util.Set;
import java.util.regex.Pattern;

import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.EnumSchema;
import org.everit.json.schema.StringSchema;

/**
 * This is a class that describes the string schema for a schema documentation.
 * */
public class StringType extends JSONType {
	
	/**
	 * Min length of the string valid instance.
	 * */
	private Integer minLength;

	/**
	 * Max length of the string valid instance.
	 * */
	private Integer maxLength;

	/**
	 * Pattern of character the string valid instance should follow.
	 * */
	private Pattern pattern;

	/**
	 * The type of format of the string valid instance should be of.
	 * */
	private String format;
	
	/**
	 * Values stored in the enum property.
	 * */
	private Set<Object>	enumeration;

	/**
	 * type of data of this string type instance.
	 * */
	private String type = EngineKeys.STRING_TYPE;
	
	/**
	 * Instatiates string type object saving the string valud instance properties.
	 * @param stringSchema String instance
	 * @param fieldName Name of object attribute.
	 * @param idGenerator Unique id generator instance for tocitem generation.
	 * @param usedBy The type of schema.
	 * */
	public StringType(StringSchema stringSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
		// Length bounds and pattern can be null when the schema does not set them; enumeration
		// stays null for this constructor.
		super(stringSchema, fieldName, idGenerator, usedBy);
		this.minLength = stringSchema.getMinLength();
		this.maxLength = stringSchema.getMaxLength();
		this.pattern = stringSchema.getPattern();
		// The name "unnamed-format" marks a string schema with no format, so format stays null
		// unless a named format is given.
		if(!stringSchema.getFormatValidator().formatName().equals("unnamed-format"))
			this.format  = stringSchema.getFormatValidator().formatName();

	}

	/**
	 * Instatiates string type object saving the enum schema values.
	 * @param enumSchema Enumeration schema instance.
	 * @param fieldName Name of object attribute.
	 * @param idGenerator Unique id generator instance for tocitem generation.
	 * @param usedBy The type of schema.
	 * */
	public StringType(EnumSchema enumSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
		super(enumSchema, fieldName, idGenerator, usedBy);
		// Enum values are kept as plain objects, so non-string values show up here as well.
		this.enumeration = enumSchema.getPossibleValues();
	}
	
	/**
	 * Instatiates string type object saving the enum schema from a combined schema values.
	 * @param combinedSchema Combined schema instance.
	 * @param enumSchema Enumeration schema instance.
	 * @param fieldName Name of object attribute.
	 * @param idGenerator Unique id generator instance for tocitem generation.
	 * @param usedBy The type of schema.
	 * */
	public StringType(CombinedSchema combinedSchema, EnumSchema enumSchema, String fieldName, SchemaUniqueIDGenerator idGenerator,  String usedBy) {
		// The combined schema is given to the parent while the enum values come from the separate
		// enum schema.
		super(combinedSchema, fieldName, idGenerator, usedBy);
		this.enumeration = enumSchema.getPossibleValues();
	}

	/**
	 * Null for objects built from a string schema; set only by the two enum constructors.
	 */
	public Set<Object> getEnumeration() {
		return enumeration;
	}
	
	public Integer getMinLength() {
		return minLength;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Pattern getPattern() {
		return pattern;
	}

	/**
	 * Always "string", even for enumerations.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Null when the schema names no format.
	 */
	public String getFormat() {
		return format;
	}
}
