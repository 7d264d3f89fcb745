package com.valtevik.json.schema.validator.addon;

/**
 * Schema Error exception.
 */
public class SchemaException extends Exception {

  /**
   * UID.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The column.
   */
  private final int column;
  /**
   * The message.
   */
  private final String message;
  /**
   * The lineNumber.
   */
  private final int line;
  /**
   * Schema pointer.
   */
  private final String pointer;

  /**
   * Constructor.
   * 
   * @param line
   * @param column
   * @param exception
   */
  public SchemaException(int line, int column, Throwable exception) {
    // Callers pass -1 for line and column when no position is known.
    this.line = line;
    this.column = column;
    
    // Falls back to toString() when the cause has no message, so the stored message is not null
    // for a cause that has none.
    this.message = exception.getMessage() != null ? exception.getMessage() : exception.toString();
    // The first two constructors leave pointer null, which makes createDPIError report without a
    // position.
    this.pointer = null;
  }
  
  /**
   * Constructor.
   * 
   * @param line
   * @param column
   * @param message
   */
  public SchemaException(int line, int column, String message) {
    this.line = line;
    this.column = column;
    this.message = message;
    this.pointer = null;
  }
  
  /**
   * Constructor.
   * 
   * @param line
   * @param column
   * @param message
   * @param pointer
   */
  public SchemaException(int line, int column, String message, String pointer) {
    this.line = line;
    this.column = column;
    this.message = message;
    this.pointer = pointer;
  }
  
  /**
   * @return the line
   */
  public int getLine() {
    return line;
  }

  /**
   * @return the column
   */
  public int getColumn() {
    return column;
  }
  
  /**
   * @return the schema pointer
   */
  public String getPointer() {
    return pointer;
  }

  /**
   * Get the message.
   */
  @Override
  public String getMessage() {
    // Returns the stored text, not the superclass message. No cause is attached to this exception.
    return message;
  }

  /**
   * Return a message.
   */
  @Override
  public String toString() {
    // The pointer is not included in this text.
    return "SchemaException{" +
        "line=" + line +
        ", column=" + column +
        ", message='" + message + '\'' +
        '}';
  }
}
