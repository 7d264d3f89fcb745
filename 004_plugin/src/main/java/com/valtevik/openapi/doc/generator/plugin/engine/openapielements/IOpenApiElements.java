package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

/**
 * Interface with the method for all elements create 
 */

public interface IOpenApiElements {
	/**
	 * method for create all elements
	 */
	void createElement() throws OpenApiGenerationException;
}
