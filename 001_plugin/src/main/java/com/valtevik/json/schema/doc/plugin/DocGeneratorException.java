package com.valtevik.json.schema.doc.plugin;

/**
 * Exception occurring during JSON Docs generation.
 */
public class DocGeneratorException extends Exception {
  /**
   * Default UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates a new instance of DocGeneratorException.
   * 
   * @param message
   *          the detailed message.
   * @param error
   *          the original exception.
   */
  public DocGeneratorException(String message, Throwable error) {
    // Keeps the original exception as the cause, so the underlying failure stays in the stack
    // trace.
    super(message, error);
  }
}
