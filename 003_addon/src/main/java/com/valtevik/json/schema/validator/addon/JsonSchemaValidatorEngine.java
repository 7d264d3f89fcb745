package com.valtevik.json.schema.validator.addon;

import com.github.erosb.jsonsKema.JsonBoolean;
import com.github.erosb.jsonsKema.JsonParseException;
import com.github.erosb.jsonsKema.JsonParser;
import com.github.erosb.jsonsKema.JsonPointer;
import com.github.erosb.jsonsKema.JsonValue;
import com.github.erosb.jsonsKema.Schema;
import com.github.erosb.jsonsKema.SchemaLoader;
import com.github.erosb.jsonsKema.SchemaLoadingException;
import com.github.erosb.jsonsKema.SourceLocation;
import com.github.erosb.jsonsKema.ValidationFailure;
import com.github.erosb.jsonsKema.Validator;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

import ro.sync.basic.io.IOUtil;
import ro.sync.document.DocumentPositionedInfo;

/**
 * Engine used by the JSON Schema Plugin to validate JSON files
 * against a JSON Schema.
 */
public class JsonSchemaValidatorEngine {

  /**
   * Validate an instance JSON file based on a JSON schema.
   * 
   * @param systemId the file URL.
   * @param schema the JSON object schema.
   * @param documentReader the file reader.
   *          
   * @return the error list.
   * 
   * @throws IOException
   */
  public List<DocumentPositionedInfo> validate(String systemId,
      Schema schema,
      Reader documentReader) throws IOException {
    
    List<DocumentPositionedInfo> errors = new ArrayList<>();
    String documentAsString = IOUtil.read(documentReader).toString();
    
    try {
      // With no schema, the document is loaded as a schema only when it declares $schema among its
      // first root keys. Only loading errors are reported. With no schema and no $schema, the list
      // is returned empty.
      if (schema == null && isJSONSchema(documentAsString)) {
        schema = loadSchema(documentAsString);
      } else if (schema != null){
        JsonValue jsonValue = parseJsonValue(documentAsString);
        Validator validator = Validator.forSchema(schema);
        ValidationFailure failure = validator.validate(jsonValue);
        if (failure != null) {
          processValidationFailure(failure, documentAsString, systemId, errors);
        }
      }
    } catch (JsonParseException | JSONException e) {
      errors.add(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          "Syntax error: " + e.getMessage()));
    } catch (SchemaLoadingException e) {
      SchemaException schemaException = JsonSchemaDraft2020Validator.createSchemaLoadingExceptions(e);
      createDPIError(schemaException, errors, systemId);
    } catch (Error e) {
      errors.add(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          "Validation failed: " + e.getMessage()));
    } catch (URISyntaxException ignored) {}
    
    return errors;
  }
  
  private void createDPIError(SchemaException schemaException,
      List<DocumentPositionedInfo> errors, String systemId) {
    String schemaPointer = schemaException.getPointer();
    if (schemaPointer != null) {
      String pointer = schemaPointer.replace("mem://input", "");
      errors.add(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          schemaException.getMessage(),
          systemId,
          schemaException.getLine(),
          schemaException.getColumn(),
          pointer.length()));
    } else {
      errors.add(new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_ERROR,
          "Validation failed: " + schemaException.getMessage()));
    }
  }
  
  private void processValidationFailure(ValidationFailure failure,
      String documentAsString, 
      String systemId,
      List<DocumentPositionedInfo> errors) {
    // A failure with no causes is reported itself. Otherwise each direct cause is reported instead
    // of the parent, and only one level is expanded.
    if (failure.getCauses().isEmpty()) {
      addError(errors, failure, documentAsString, systemId);
    } else {
      failure.getCauses().forEach(
          (ValidationFailure cause) -> addError(errors, cause, documentAsString, systemId));
    }
  }

  private void addError(List<DocumentPositionedInfo> errors,
      ValidationFailure cause, String documentAsString, String systemId) {
    // The instance pointer sets the highlight length; the instance's own location gives the line
    // and column.
    String instanceRef = cause.getInstance().getLocation().getPointer().toString();
    SourceLocation errorLocation = cause.getInstance().getLocation();
    
    int errorLength = instanceRef.length();
    String errorMessage = errorMessage(cause, instanceRef);
    errors.add(new DocumentPositionedInfo(
        DocumentPositionedInfo.SEVERITY_ERROR,
        errorMessage,
        systemId,
        errorLocation.getLineNumber(),
        errorLocation.getPosition(),
        errorLength));
  }

  private String errorMessage(ValidationFailure cause, String instanceRef) {
    String updatedErrorMessage = cause.getMessage();
    // A false subschema rejects any value. The library's generic message is replaced by one naming
    // the instance pointer.
    if ("false schema always fails".equals(updatedErrorMessage)) {
      updatedErrorMessage = instanceRef + ": key not permitted";
    }
    return updatedErrorMessage;
  }

  private Schema loadSchema(String schemaJson) 
      throws JsonParseException, SchemaLoadingException {
    JsonValue schemaJsonValue = new JsonParser(schemaJson).parse();
    return new SchemaLoader(
        schemaJsonValue, 
        JsonSchemaDraft2020Validator.getSchemaLoadingConfig()
        ).load();
  }
  
  /**
   * Parse the JSON instance content and return the instance as JsonValue.
   *   
   * @param instanceJson the JSON instance content.
   *    
   * @return the JsonValue.
   *     
   * @throws JsonParseException
   * @throws URISyntaxException 
   */
  private JsonValue parseJsonValue(String instanceJson) 
      throws JsonParseException, URISyntaxException {
    // A document that is exactly "true" or "false" becomes a JsonBoolean at line 0, column 0, with
    // an empty pointer. The text itself is used as the URI.
    if ("false".equals(instanceJson) || "true".equals(instanceJson)) {
      return new JsonBoolean(Boolean.parseBoolean(instanceJson), 
          new SourceLocation(0, 0, new JsonPointer(Collections.emptyList()), new URI(instanceJson)));
    } else {
      return new JsonParser(instanceJson).parse();
    }
  }
  
  /**
   * Check if the schema has the $schema attribute.
   *  
   * @param schemaContent The schema content.
   * 
   * @return True if the schema has the attribute.
   * 
   * */
  public static boolean isJSONSchema(String schemaContent) {
    // Returns false when the root is an array, or when $schema is not found.
    JSONTokener jsonTokener = new JSONTokener(schemaContent);
    
    // This is the first non-whitespace character; for empty input it is 0, which ends the loop.
    char c = jsonTokener.nextClean();
    if (c == '[') return false;
    // For an object, c is the character after '{', left unread, so an empty object ends the loop.
    if (c == '{') {
      c = jsonTokener.nextClean();
      jsonTokener.back();
    }

    // At most 10 key/value pairs of the root object are read, so a $schema key after the tenth is
    // not seen.
    int noTokensRead = 0;
    // Only the first keys of the root object are inspected.
    while (c != 0 && c != '}' && noTokensRead < 10) {
      // Each pass reads a key, skips the ':' separator, reads and discards the value, then reads
      // the ',' or '}' that follows.
      String key = String.valueOf(jsonTokener.nextValue());
      jsonTokener.nextClean();
      jsonTokener.nextValue();
      if ("$schema".equals(key)) {
        return true;
      }
      c = jsonTokener.nextClean();
      noTokensRead++;
    }
    return false;
  }
}
