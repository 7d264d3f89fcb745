/*
 * Stand-in for the host editor's progress tracker interface.
 */
package ro.sync.io;

/**
 * Follows a long operation.
 */
public interface ProgressTrackerInterface {

  /**
   * @param message The current step.
   */
  void changeDetailsMessage(String message);

  /**
   * @return True when the user cancelled the operation.
   */
  boolean isCanceled();

  /**
   * Called when the operation ends.
   */
  void done();
}
