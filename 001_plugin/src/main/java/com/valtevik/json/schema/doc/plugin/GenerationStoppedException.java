package com.valtevik.json.schema.doc.plugin;

/**
 * Exception used to signal that the user canceled the generation process.
 */
public class GenerationStoppedException extends DocGeneratorException {

  /**
   * Default UID.
   */
  private static final long serialVersionUID = -5498512068633638504L;
  
  /**
   * Creates a new instance of GenerationStoppedException.
   */
  public GenerationStoppedException() {
    // The cause is null because a cancellation has no underlying exception to wrap.
    super("Generation canceled by user.", null);
  }

}
