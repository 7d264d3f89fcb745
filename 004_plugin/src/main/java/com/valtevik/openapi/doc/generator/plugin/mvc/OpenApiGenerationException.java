package com.valtevik.openapi.doc.generator.plugin.mvc;

/**
 * A failure of the OpenAPI documentation generation; its message is shown to the user.
 */
public class OpenApiGenerationException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * @param message The message shown to the user.
   */
  public OpenApiGenerationException(String message) {
    super(message);
  }

  /**
   * @param message The message shown to the user.
   * @param cause The failure behind it.
   */
  public OpenApiGenerationException(String message, Throwable cause) {
    // The cause keeps the underlying stack trace, while only the message reaches the user.
    super(message, cause);
  }
}
