package com.valtevik.json.schema.validator.addon;

import com.github.erosb.jsonsKema.AggregateSchemaLoadingException;
import com.github.erosb.jsonsKema.JsonDocumentLoadingException;
import com.github.erosb.jsonsKema.JsonParseException;
import com.github.erosb.jsonsKema.JsonParser;
import com.github.erosb.jsonsKema.JsonTypeMismatchException;
import com.github.erosb.jsonsKema.JsonTypingException;
import com.github.erosb.jsonsKema.JsonValue;
import com.github.erosb.jsonsKema.RefResolutionException;
import com.github.erosb.jsonsKema.Schema;
import com.github.erosb.jsonsKema.SchemaLoader;
import com.github.erosb.jsonsKema.SchemaLoaderConfig;
import com.github.erosb.jsonsKema.SchemaLoadingException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.oxygen.JSONUtil;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.plugin.validator.ValidationMode;
import ro.sync.exml.plugin.validator.ValidationType;
import ro.sync.exml.plugin.validator.ValidatorPluginExtension;

/**
 * JSON Schema Validator.
 */
public class JsonSchemaDraft2020Validator implements ValidatorPluginExtension {
  /**
   * The JSON schema object.
   */
  private Schema schema;

  /**
   * The schema loader configuration.
   */
  private static SchemaLoaderConfig schemaLoaderConfig;
  
  /**
   * The error created by loading the schema.
   */
  private SchemaException schemaException;

  /**
   * @see ro.sync.exml.plugin.validator.ValidatorPluginExtension#getEngineName().
   */
  @Override
  public String getEngineName() {
    return "JSON Schema Validator (json-sKema)";
  }

  /**
   * @see ValidatorPluginExtension#allowsValidation(java.lang.String)
   */
  @Override
  public boolean allowsValidation(String contentType) {
    return "text/json-schema".equals(contentType) || "text/json".equals(contentType);
  }

  /**
   * @see ro.sync.exml.plugin.validator.ValidatorPluginExtension#allowsAutomaticValidation().
   */
  @Override
  public boolean allowsAutomaticValidation() {
    return true;
  }
  
  /**
   * @see ro.sync.exml.plugin.validator.ValidatorPluginExtension#validate().
   */
  @Override
  public List<DocumentPositionedInfo> validate(
      String systemID,
      Reader documentReader,
      ValidationType validationType,
      ValidationMode mode) {
    // The document is read once from the reader, which holds the edited content, unsaved edits
    // included.
    String document;
    try {
      document = IOUtil.read(documentReader).toString();
    } catch (IOException e) {
      return List.of(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage()));
    }
    // A syntax error in the document is reported with its position. It ends validation before
    // schema-loading errors or instance checks.
    if (systemID != null) {
      SchemaException syntaxErrors = checkWellformed(document);
      if (syntaxErrors != null) {
        return List.of(new DocumentPositionedInfo(
            DocumentPositionedInfo.SEVERITY_ERROR,
            "Syntax error: " + syntaxErrors.getMessage(),
            systemID,
            syntaxErrors.getLine(),
            syntaxErrors.getColumn()));
      }
    }
    
    // A schema that failed to load in setSchemaSystemID is reported here without a position,
    // instead of validating against a missing schema.
    if (schemaException != null) {
      return List.of(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          schemaException.getMessage()));
    }
    
    // schema can still be null here when there was no schema system ID. In that case the engine
    // checks the document itself as a schema if it declares $schema.
    try {
      return new JsonSchemaValidatorEngine()
          .validate(systemID, schema, new StringReader(document));
    } catch (IOException e) {
      return List.of(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage()));
    }
  }
  
  /**
   * @see ro.sync.exml.plugin.validator.ValidatorPluginExtension#setSchemaSystemID().
   */
  @Override
  public void setSchemaSystemID(String systemID) {
    // Both fields are cleared first, so a schema or error from an earlier call never survives,
    // even when systemID is null.
    schemaException = null;
    schema = null;
    if (systemID != null) {
      ValidatorPluginExtension.super.setSchemaSystemID(systemID);
      try {
        JsonValue schemaJson = new JsonParser(IOUtil.readURL(
            URLUtil.convertToURL(systemID),
            StandardCharsets.UTF_8.toString()))
        .parse();
        // The shared loader config sends external $ref documents through the catalog-backed
        // client.
        schema = new SchemaLoader(schemaJson, getSchemaLoadingConfig()).load();
      } catch (SchemaLoadingException e) {
        schemaException = createSchemaLoadingExceptions(e);
      } catch (JsonTypingException e) {
        schemaException = new SchemaException(e.getLocation().getLineNumber(), 
            e.getLocation().getPosition(), e);
      } catch (JsonParseException e) {
        schemaException = new SchemaException(e.getLocation().getLineNumber(), 
            e.getLocation().getPosition(), e);
      } catch (Error e) {
        // Only the message text before the first " in {" is kept, or the whole message when it
        // has none. No position is known, so -1 is used for line and column.
        String message = e.getMessage();
        schemaException = message != null && message.contains(" in {")
            ? new SchemaException(-1, -1, message.substring(0, message.indexOf(" in {")))
            : new SchemaException(-1, -1, e);
      } catch (IOException e) {
        // A schema that cannot be read is reported as a schema that failed to load.
        schemaException = new SchemaException(-1, -1, e);
      }
    }
  }
  
  
  /**
   * Load types of schema error message.
   *  
   *  @param exception the exception.
   *  
   *  @return the schema error exception.
   *  
   */
  public static SchemaException createSchemaLoadingExceptions(SchemaLoadingException exception) {
    // Each known exception type maps to a message and, where available, a position. -1 for line
    // and column means no position is known.
    if (exception instanceof JsonTypeMismatchException) {
      JsonTypeMismatchException typeEx = (JsonTypeMismatchException) exception;
      // The message has the form "<pointer>: expected <type>, found <type>". The pointer is also
      // stored, so the engine can attach a position and highlight length.
      String errorMessage = String.format("%s: expected %s, found %s", typeEx.getLocation().getPointer(), 
          typeEx.getExpectedType(), typeEx.getActualType());
      return new SchemaException(typeEx.getLocation().getLineNumber(), typeEx.getLocation().getPosition(),
          errorMessage, typeEx.getLocation().getPointer().toString());
    } else if (exception instanceof RefResolutionException) {
      RefResolutionException refEx = (RefResolutionException) exception;
      String errorMessage = String.format("Could not resolve reference %s.", refEx.getRef().getRef());
      errorMessage = errorMessage.replaceAll("mem://input", "");
      return new SchemaException(refEx.getRef().getLocation().getLineNumber(), 
          refEx.getRef().getLocation().getPosition(),errorMessage, refEx.getRef().getRef());
    } else if (exception instanceof AggregateSchemaLoadingException) {
      AggregateSchemaLoadingException aggEx = (AggregateSchemaLoadingException) exception;
      // Each problem is reported by its message, as a single one is, joined and with no position.
      return new SchemaException(-1, -1, aggEx.getCauses().stream()
          .map(cause -> createSchemaLoadingExceptions(cause).getMessage()).collect(Collectors.joining("; ")));
    } else  if (exception instanceof JsonDocumentLoadingException) {
      JsonDocumentLoadingException loadEx = (JsonDocumentLoadingException) exception;
      String errorMessage = String.format("Could not load schema from URI '%s'. Reason '%s'. ", 
          loadEx.getUri(), loadEx.getCause());
      return new SchemaException(-1, -1, errorMessage);
    } else {
      
      // Any other loading exception gets a generic message and no position.
      return new SchemaException(-1, -1, "Validation Failed");
    }
  }
  
  /**
   * Check if a document is syntactically valid.
   *  
   *  @param content the document content.
   *  
   *  @return the schema error exception.
   *  
   */
  public static SchemaException checkWellformed(String content) {
    try {
      // This check uses the JSONUtil parser, not json-sKema. Null means that parser accepted the
      // document.
      JSONUtil.createJsonInstance(content);
      return null;
    } catch (JsonParseException e) {
      return new SchemaException(e.getLocation().getLineNumber(), 
          e.getLocation().getPosition(), e.getMessage());
    } catch (JSONException e) {
      // The position is taken only when the message starts with "[line: L, column: C]". Otherwise
      // -1, -1 is reported.
      if (e.getMessage().matches("(?s)\\[line: \\d+, column: \\d+\\].*")) {
        // Message Eg: [line: 5, column: 1] Invalid JSONTokener input String
        int line = Integer.parseInt(e.getMessage().split("line: ")[1].split(",")[0]);
        int column = Integer.parseInt(e.getMessage().split("column: ")[1].split("]")[0]);
        // For the example above this gives line 5, column 1. Only the first line of the message is
        // kept as text.
        return new SchemaException(line, column, 
            e.getMessage().lines().findFirst().orElse(""));
      } else {
        return new SchemaException(-1, -1, e.getMessage());
      }
    }
  }
  
  /**
   * Get the schema loading configuration to resolve external references.
   * 
   */
  public static SchemaLoaderConfig getSchemaLoadingConfig() {
    // The config is created on first use, then shared by every validator and by the engine.
    if (schemaLoaderConfig == null) 
      schemaLoaderConfig = new SchemaLoaderConfig(new CustomSchemaClient());
    return schemaLoaderConfig;
  }
}
