/*
 * Stand-in for the host editor's positioned problem report: a severity, a message and where it is.
 */
package ro.sync.document;

/**
 * A problem found in a document.
 */
public class DocumentPositionedInfo {

  /** Error severity. */
  public static final int SEVERITY_ERROR = 2;

  private final int severity;
  private final String message;
  private final String systemID;
  private final int line;
  private final int column;
  private final int length;

  public DocumentPositionedInfo(int severity, String message) {
    this(severity, message, null);
  }

  public DocumentPositionedInfo(int severity, String message, String systemID) {
    this(severity, message, systemID, -1, -1);
  }

  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column) {
    this(severity, message, systemID, line, column, 0);
  }

  public DocumentPositionedInfo(int severity, String message, String systemID, int line, int column, int length) {
    this.severity = severity;
    this.message = message;
    this.systemID = systemID;
    this.line = line;
    this.column = column;
    this.length = length;
  }

  public int getSeverity() {
    return severity;
  }

  public String getMessage() {
    return message;
  }

  public String getSystemID() {
    return systemID;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }

  public int getLength() {
    return length;
  }
}
