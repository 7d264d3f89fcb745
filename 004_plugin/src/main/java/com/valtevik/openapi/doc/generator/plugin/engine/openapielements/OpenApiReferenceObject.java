package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

/**
 * Holds reference paths found in OpenApi.
 */
public class OpenApiReferenceObject implements IOpenApiElements{
	/**
	 * the number of character to remove so that the location of the ref will remain
	 */
	private static final int REMOVE_REFERENCE_NUMBER = 9;
	/**
	 * The main JSON Object with $ref path 
	 */
	private Object mainReferenceObject;
	/**
	 * the location of the ref
	 */
	private Object reference;

	/**
	 * Construct the reference 
	 * @param mainReferenceObject the main reference object
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	public OpenApiReferenceObject(Object mainReferenceObject) throws OpenApiGenerationException {
		this.mainReferenceObject = mainReferenceObject;
		createElement();
	}

	/**
	 * Remove all the elements from the ref except the location
	 */
	@Override
	public void createElement() throws OpenApiGenerationException{
		if(mainReferenceObject != null) {
			// A plain value whose string form has no "$ref" is kept unchanged.
			reference = mainReferenceObject;
			String removeReference = reference.toString();
			if(removeReference.contains("$ref")) {
				// This assumes the string form of a JSONObject whose only key is "$ref". The 9
				// leading characters are {"$ref":" and the 2 trailing ones are "}. For example,
				// {"$ref":"#/a/b"} becomes #/a/b.
				removeReference = removeReference.substring(REMOVE_REFERENCE_NUMBER);
				removeReference = removeReference.substring(0, removeReference.length() - 2);
				reference = removeReference;
			}
		} 
	}
	
	/**
	 * Return $ref field
	 *
	 * @return reference.
	 */
	public Object getReference() {
		return reference;
	}
}
