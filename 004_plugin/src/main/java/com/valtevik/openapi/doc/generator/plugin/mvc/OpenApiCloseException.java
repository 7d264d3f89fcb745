package com.valtevik.openapi.doc.generator.plugin.mvc;

/**
 * Signals that the user canceled the generation.
 */
public class OpenApiCloseException extends Exception {

  /**
   * No message: the type alone tells a cancel from a failure.
   */
  private static final long serialVersionUID = 1L;
}
