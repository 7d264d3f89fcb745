package com.valtevik.json.schema.validator.addon.example;

import com.valtevik.json.schema.validator.addon.JsonSchemaDraft2020Validator;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ro.sync.basic.util.URLUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.plugin.validator.ValidationMode;
import ro.sync.exml.plugin.validator.ValidationType;

/**
 * Does the host's part for the validator add-on: sets the schema, validates the document and
 * prints each problem as line:column message.
 * <p>
 * Arguments: [schema path or URL] document path or URL. Without a schema, a document that declares
 * "$schema" is checked as a schema.
 */
public class ValidateExample {

  public static void main(String[] args) throws IOException {
    // Exit code 2 signals a wrong argument count.
    if (args.length < 1 || args.length > 2) {
      System.err.println("Usage: [<schema path or URL>] <document path or URL>");
      System.exit(2);
    }
    JsonSchemaDraft2020Validator validator = new JsonSchemaDraft2020Validator();
    // With one argument no schema is set, so only a document that declares "$schema" gets checked.
    validator.setSchemaSystemID(args.length == 2 ? URLUtil.convertToURL(args[0]).toExternalForm() : null);
    // The last argument is always the document.
    URL document = URLUtil.convertToURL(args[args.length - 1]);
    List<DocumentPositionedInfo> problems;
    // The document is read as UTF-8, whatever its declared encoding.
    try (Reader reader = new InputStreamReader(document.openStream(), StandardCharsets.UTF_8)) {
      problems = validator.validate(document.toExternalForm(), reader, ValidationType.VALIDATE, ValidationMode.MANUAL);
    }
    if (problems.isEmpty()) {
      System.out.println("No problems found.");
    }
    for (DocumentPositionedInfo problem : problems) {
      // A schema that fails to load comes back without a position and prints as -1:-1.
      System.out.println(problem.getLine() + ":" + problem.getColumn() + " " + problem.getMessage());
    }
  }
}
