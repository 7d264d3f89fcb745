package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.BooleanSchema;

/**
 * Represents a Boolean JSON type.
 */
public class BooleanType extends JSONType {
	
	/**
	 * A fixed type label that the other type classes also expose through their own getType.
	 */
	private String type = EngineKeys.BOOLEAN_TYPE;

	/**
	 * Boolean Type Constructor.
	 * 
	 * @param booleanSchema The boolean Schema written in the input JSON document.
	 * @param fieldName
	 * @param idGenerator
	 */
	public BooleanType(BooleanSchema booleanSchema, String fieldName, SchemaUniqueIDGenerator idGenerator, String usedBy) {
		// Adds no fields; everything it needs comes from JSONType.
		super(booleanSchema, fieldName, idGenerator, usedBy);
	}

	public String getType() {
		return type;
	}

}
