package com.valtevik.json.schema.doc.plugin.datatypes;

import com.valtevik.json.schema.doc.plugin.EngineKeys;
import com.valtevik.json.schema.doc.plugin.SchemaUniqueIDGenerator;

import org.everit.json.schema.ReferenceSchema;
import org.everit.json.schema.Schema;

/**
 * This is a class that describes the reference schema for a schema documentation.
 * */
public class ReferenceType extends JSONType {		
	
	/**
	 * Reference type schema.
	 * */
	private Schema referredSchema;

	/**
	 * type of data of this reference type instance.
	 * */
	private String type = EngineKeys.REFERENCE_TYPE;

	public ReferenceType(String fieldName, ReferenceSchema containedSchema, SchemaUniqueIDGenerator idGenerator, String usedBy) {
		super(containedSchema, fieldName, idGenerator, usedBy);
		// The target schema is read once at construction and is not followed further here.
		this.referredSchema = containedSchema.getReferredSchema();
	}

	public Schema getReferredSchema() {
		return referredSchema;
	}

	/**
	 * Always "reference".
	 */
	public String getType() {
		return type;
	}
}
