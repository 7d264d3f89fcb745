/*
 * Stand-in for the host editor's kind of validation a validator is asked for.
 */
package ro.sync.exml.plugin.validator;

/**
 * The kind of validation.
 */
public enum ValidationType {
  /** Validate the document. */
  VALIDATE
}
