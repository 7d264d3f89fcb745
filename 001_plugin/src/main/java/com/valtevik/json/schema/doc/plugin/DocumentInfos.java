package com.valtevik.json.schema.doc.plugin;

public class DocumentInfos {

  /**
   * Static, so all callers share one draft and one ID; each stays null until its setter runs, and
   * each set replaces the previous value.
   */
  private static String documentDraft;
  private static String documentId;

  /**
   * Private, so the class is used only through its static methods.
   */
  private DocumentInfos(){
      // nothing
  }
  
  /**
   * Obtain the document draft version.
   * 
   * @return The document draft setting.
   * */
  public static String getDocumentDraft() {
    return documentDraft;
  }
  
  /**
   * Set the document draft.
   * 
   * @param documentDraft Document draft setting.
   * */
  public static void setDocumentDraft(final String documentDraft) {
    DocumentInfos.documentDraft = documentDraft;
  }
  
  /**
   * Obtain the document ID.
   * 
   * @return The document ID setting.
   * */
  public static String getDocumentId() {
    return documentId;
  }
  
  /**
   * Set the document ID.
   * 
   * @param documentId Document ID setting.
   * */
  public static void setDocumentId(final String documentId) {
    DocumentInfos.documentId = documentId;
  }
}
