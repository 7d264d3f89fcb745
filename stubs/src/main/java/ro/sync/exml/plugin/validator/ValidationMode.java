/*
 * Stand-in for the host editor's validation mode.
 */
package ro.sync.exml.plugin.validator;

/**
 * How the validation was started.
 */
public enum ValidationMode {
  /** Started by the user. */
  MANUAL,
  /** Started while the user edits. */
  AUTOMATIC
}
