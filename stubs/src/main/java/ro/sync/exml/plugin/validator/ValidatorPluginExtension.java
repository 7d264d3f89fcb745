/*
 * Stand-in for the host editor's validator extension point.
 */
package ro.sync.exml.plugin.validator;

import java.io.Reader;
import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * A validator the host calls for the documents whose content type it allows.
 */
public interface ValidatorPluginExtension {

  /**
   * @return The validator's name.
   */
  String getEngineName();

  /**
   * @param contentType A document content type.
   * @return True when the validator checks documents of that type.
   */
  boolean allowsValidation(String contentType);

  /**
   * @return True when the validator may run while the user edits.
   */
  boolean allowsAutomaticValidation();

  /**
   * Validates a document.
   *
   * @param systemID The document's system ID.
   * @param documentReader Its content.
   * @param validationType The kind of validation.
   * @param mode How the validation was started.
   * @return The problems found.
   */
  List<DocumentPositionedInfo> validate(String systemID, Reader documentReader, ValidationType validationType,
      ValidationMode mode);

  /**
   * Sets the schema to validate against; the host calls it before validate.
   *
   * @param systemID The schema's system ID, or null.
   */
  default void setSchemaSystemID(String systemID) {
    // No schema is kept by default.
  }
}
