package com.valtevik.openapi.doc.generator.plugin.mvc;

import com.ibm.icu.text.MessageFormat;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.FileSystemUtilBasic;
import ro.sync.basic.util.URLUtil;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Controller class where the functionalities of GUI are implemented. 
 * 
 */
public class OpenApiController {
  
  /**
   * View object.
   */
  private OpenApiView view;

  /**
   * Options for generation.
   */
  private OpenApiOptions options = new OpenApiOptions();
  
  /**
   * WS for editor interaction.
   */
  private final StandalonePluginWorkspace pluginWS = (StandalonePluginWorkspace)PluginWorkspaceProvider.getPluginWorkspace();
  /**
   *  Static logger attribute.
   */
  private static final Logger logger = LoggerFactory.getLogger(OpenApiController.class.getName());
  
  /**
   * Controller.
   * 
   * @param view view
   */
  public OpenApiController(OpenApiView view) {
    this.view = view;
  }

  /**
   * Getter for view.
   * 
   * @return view.
   */
  public OpenApiView getView() {
    return view;
  }

  /**
   * Input button functionality.
   */
  public void addUsabilityInputButton() {
    URL selectedURL = null;
    if (pluginWS != null) {
      // Outside a standalone workspace pluginWS is null and the button does nothing.
      selectedURL = pluginWS.chooseURL(Translator.getInstance().getTranslation("Open"), new String[] {"json", "jschema", "yaml", "yml"}, "OpenAPI File");
    }
    
    // A null URL means the dialog was cancelled, so both fields keep their previous text.
    if (selectedURL != null) {
      setOutputText(selectedURL);
    }
  }
  
  /**
   * Method that set all output file textfields based on input file textfields.
   * 
   * @param url Selected URL of user for input file.
   */
  public void setOutputText(URL url) {
      
    // The input field always receives the URL, but an output path is derived only for file URLs;
    // other protocols leave the output field unchanged.
    view.getInputTextField().setText( url.toString());
    if(url.getProtocol().equals("file")){
      File outputFile = URLUtil.getCanonicalFileFromFileUrl(url);
      String urlOutputFile = outputFile.getAbsolutePath();
      urlOutputFile = changeFileExtensionForOutput(urlOutputFile);
      view.getOutputTextField().setText(urlOutputFile);
    }
  } 
  

  /**
   * Method that change the extension file for output file and append html.
   * 
   * @param urlOutputFile output path file
   * @return String the changed extension for output path
   */
  public String changeFileExtensionForOutput(String urlOutputFile) {
    // lastIndexOf is used so that the same text appearing earlier in the path is left alone. If
    // the extension is json, /json/spec.json gives /json/spec.html.
    String fileExtension = FileSystemUtilBasic.getExtension(urlOutputFile);
    /* Replace only the last occurrence, which is the extension itself */
    int extensionIndex = urlOutputFile.lastIndexOf(fileExtension);
    // When the extension text does not occur in the path, it is returned unchanged.
    if (extensionIndex < 0) {
      return urlOutputFile;
    }
    return urlOutputFile.substring(0, extensionIndex) + "html"
        + urlOutputFile.substring(extensionIndex + fileExtension.length());
  }

  /**
   * Output button functionality.
   */
  public void addUsabilityOutputButton() {
    /* Open oxygen dialog to save */
    File selectedFile = PluginWorkspaceProvider.getPluginWorkspace().chooseFile(
            Translator.getInstance().getTranslation("File_Save"), 
            new String[]{"html"}, "HTML", true);
      // A null file means the save dialog was cancelled; the field keeps its text.
      if(selectedFile != null){
        view.getOutputTextField().setText(selectedFile.getAbsolutePath());
      }
  }
  
  /**
   * Open in browser functionality.
   */
  public void openInBrowserUsability() {
    // The option mirrors the checkbox each time it is toggled, not when generation starts.
    options.setOpenInBrowser(view.getOpenInBrowserCheckBox().isSelected());
  }
  
  /**
   * Checkbox split functionality.
   */
  public void checkboxSplitUsability() {
    // The split choices are usable only while the split checkbox is selected.
    if(!view.getSplitOutputCheckBox().isSelected()) {
      view.getSplitComponent().setEnabled(false);
      view.getSplitLocation().setEnabled(false);
    } else {
      view.getSplitComponent().setEnabled(true);
      view.getSplitLocation().setEnabled(true);
    }
  }
  

  /**
   * Create doc functionality.
   * 
   * @param callEngine specify if this method should call also the engine.
   */
  public void addUsabilityCreateButton(boolean callEngine) {
    
    // Both fields must be non-empty; otherwise the click does nothing and shows no message.
    if (!view.getInputTextField().getText().isEmpty() && !view.getOutputTextField().getText().isEmpty()) {
      options.setInputFilePath(view.getInputTextField().getText());
      options.setOutputFilePath(view.getOutputTextField().getText());
      
      // Generation continues only if the input has no unsaved edits or the user agreed to save
      // them.
      boolean isSaved = saveBeforeRender();
      
      if (isSaved) {
        checkOverrideOutput(callEngine);
      }
    
    }
  
  }
  
  /**
   * Check if the input file is open in the editor and has unsaved changes and save the file.
   * 
   * @return true if we saved the file or is not unsaved, if not, returns false.
   */
  private boolean saveBeforeRender() {
    
    File inputFile = new File(options.getInputFilePath());
    boolean isSaved = true;
    try {
      // The field text is parsed as a URL. A plain file path throws MalformedURLException, which
      // is only logged, so isSaved stays true and generation goes on without the unsaved-changes
      // check.
      URL docUrl = new URL(inputFile.getPath());
      
      // Only an editor already open on this URL is checked; a file that is not open counts as
      // saved.
      if (pluginWS.getEditorAccess(docUrl, 0) != null ) {
        boolean isNotSaved = pluginWS.getEditorAccess(docUrl, 0).isModified();
        if (isNotSaved) {
          isSaved = false; /* we have not saved the file*/
          
          /* Show save dialog if the file is modified. */
          int saveResult = PluginWorkspaceProvider.getPluginWorkspace().showConfirmDialog( 
              Translator.getInstance().getTranslation("Save"),
              MessageFormat.format(Translator.getInstance().getTranslation("This_operation_ignores_unsaved_changes"),
                  inputFile.getAbsolutePath()) + "\n"+ Translator.getInstance().getTranslation("Do_you_want_to_save"),
              new String[] {"Yes", "No"}, new int[]{0, 1});
          // Result 0 is the first button, Yes; any other result leaves isSaved false and stops
          // generation.
          if (saveResult == 0) {        
            pluginWS.getEditorAccess(docUrl, 0).save();
            isSaved = true;
          }
        }
      }
    } catch (MalformedURLException e) {
      logger.debug(Translator.getInstance().getTranslation("Input_URL_of_the_file_is_malformed"), e);
    }
    
    return isSaved;
  }

  /**
   * Check if we want to override the output path and run engine.
   * 
   * @param callEngine specify if this method should call also the engine.
   */
  private void checkOverrideOutput(boolean callEngine) {
    // The output path is checked only on the local file system.
    File outputFile = new File(options.getOutputFilePath());
    
    /* File exists opens the confirmation warning*/
    if (outputFile.exists()) {
      /* Ask whether the existing output file should be overwritten. */
      int result = PluginWorkspaceProvider.getPluginWorkspace().showConfirmDialog(
          Translator.getInstance().getTranslation("Overwrite"),
          MessageFormat.format(Translator.getInstance().getTranslation("The_named_file_already_exists"),
              outputFile.getAbsolutePath()) + "\n" + Translator.getInstance().getTranslation("Overwrite_it_question"),
              new String[] {"OK", Translator.getInstance().getTranslation("Cancel") }, new int[] {0, 1});
      // Result 0 is OK; any other result cancels without generating.
      if (result == 0) {
        runDocumentationGeneration(callEngine);
      } 
    } else {
      runDocumentationGeneration(callEngine);
    }
    
  }
  
  /**
   * Run the engine.
   * 
   * @param callEngine specify if we want to run the engine.
   */
  private void runDocumentationGeneration(boolean callEngine) {
    // With callEngine false, the save and overwrite dialogs still appear but nothing is generated.
    if (callEngine) {
      // Split options are read immediately before the engine starts, so the current checkbox state
      // is used.
      getSplitOptionsFromDialog();
      // getInstance builds the engine only once; later calls ignore their arguments. The engine
      // keeps this options object, so updates made to it here are still visible to it.
      OpenApiEngine.getInstance(options, view).callEngine();
    }
  }


  /**
   * Get the options specified by the user in the split mode for the output.
   */
  public void getSplitOptionsFromDialog() {
    // Without split, a single file is produced. With split, createOneFile is false even if neither
    // split box is ticked.
    if(!view.getSplitOutputCheckBox().isSelected()) { /* Create one doc file */
      options.setCreateOneFile(true);
      options.setSplitByComponent(false);
      options.setSplitByLocation(false);
    } else { /* Split is specified */
      options.setSplitByComponent(view.getSplitComponent().isSelected());
      options.setSplitByLocation(view.getSplitLocation().isSelected());
      options.setCreateOneFile(false);
    } 
  } 
  
  /**
   * Add functionality for button and text fields listeners.
   */
  public void addButtonFunctionality() {
    view.getInputButton().addActionListener(e -> addUsabilityInputButton());
    view.getOutputButton().addActionListener(e -> addUsabilityOutputButton());
    view.getOpenInBrowserCheckBox().addActionListener(e -> openInBrowserUsability());
    view.getSplitOutputCheckBox().addActionListener(e -> checkboxSplitUsability());
    view.getOkButton().addActionListener(e -> addUsabilityCreateButton(true));
    // Content options change only when their checkboxes are clicked, so until then they keep the
    // OpenApiOptions defaults.
    checkboxFunctionality();
  }
  
  /**
   * Getter for options
   * @return options.
   */
  public OpenApiOptions getOptions() {
    return options;
  }

  /**
   * Checkox functionality for options.
   */
  public void checkboxFunctionality() {
    view.getAnnotationsCheckBox().addActionListener(e -> options.setAnnotations(view.getAnnotationsCheckBox().isSelected()));
    view.getCompositionsCheckBox().addActionListener(e -> options.setComposition(view.getCompositionsCheckBox().isSelected()));
    view.getConstraintsCheckBox().addActionListener(e -> options.setConstraints(view.getConstraintsCheckBox().isSelected()));
    view.getDiagramCheckBox().addActionListener(e -> options.setDiagram(view.getDiagramCheckBox().isSelected()));
    view.getEnumerationsCheckBox().addActionListener(e -> options.setEnumerations(view.getEnumerationsCheckBox().isSelected()));
    view.getLocationCheckBox().addActionListener(e -> options.setLocation(view.getLocationCheckBox().isSelected()));
    view.getPatternPropertiesCheckBox().addActionListener(e -> options.setPatternProperties(view.getPatternPropertiesCheckBox().isSelected()));    
    view.getPropertiesCheckBox().addActionListener(e -> options.setProperties(view.getPropertiesCheckBox().isSelected()));
    view.getSourceCheckBox().addActionListener(e -> options.setSource(view.getSourceCheckBox().isSelected()));
    view.getUsedByCheckBox().addActionListener(e -> options.setUsedBy(view.getUsedByCheckBox().isSelected()));

  }
}
