/*
 * Drives JsonSchemaDraft2020Validator the way the host does. Each helper call makes a new
 * validator, sets the schema system id, saves the document to a temporary file for its system id,
 * and passes the same text through a reader. Problems are turned into "line:column message"
 * strings, so the tests fix both the wording and the position. Cases cover a valid document,
 * instance errors, a syntax error, schemas that fail to load, a document checked as a schema when
 * no schema is set, edited text that differs from the saved file, and the content types accepted.
 */
package com.valtevik.json.schema.validator.addon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.plugin.validator.ValidationMode;
import ro.sync.exml.plugin.validator.ValidationType;

/**
 * Validation as the host drives it: setSchemaSystemID, then validate.
 */
public class JsonSchemaDraft2020ValidatorTest {

  @TempDir
  File folder;

  /**
   * Writes the content as UTF-8 into the temporary folder and returns its file URI, which serves
   * as a system id and as a "$ref" target.
   */
  private String write(String name, String content) throws IOException {
    File file = new File(folder, name);
    Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
    return file.toURI().toString();
  }

  private List<String> validate(String schema, String documentName, String document) throws IOException {
    JsonSchemaDraft2020Validator validator = new JsonSchemaDraft2020Validator();
    validator.setSchemaSystemID(schema);
    // The document is saved only so that it has a real system id; the validator is given its text
    // through the reader.
    String systemId = write(documentName, document);
    return validator.validate(systemId, new StringReader(document), ValidationType.VALIDATE, ValidationMode.MANUAL)
        .stream().map((DocumentPositionedInfo info) -> info.getLine() + ":" + info.getColumn() + " " + info.getMessage())
        .collect(Collectors.toList());
  }

  private String personSchema() throws IOException {
    // address.json is written first so that its file URI can go into the person schema's "$ref".
    String address = write("address.json", "{\"type\": \"object\", \"properties\": {\"city\": {\"type\": \"string\"}}}");
    // The "secret" property has the schema false, so any value given for it is an error.
    return write("person.json", "{\n"
        + "  \"$schema\": \"https://json-schema.org/draft/2020-12/schema\",\n"
        + "  \"required\": [\"name\"],\n"
        + "  \"properties\": {\n"
        + "    \"name\": {\"type\": \"string\", \"minLength\": 2},\n"
        + "    \"age\": {\"type\": \"integer\", \"minimum\": 0},\n"
        + "    \"address\": {\"$ref\": \"" + address + "\"},\n"
        + "    \"secret\": false\n"
        + "  }\n"
        + "}\n");
  }

  @Test
  public void acceptsAValidDocument() throws IOException {
    assertEquals(List.of(), validate(personSchema(), "valid.json",
        "{\n  \"name\": \"Ann\",\n  \"age\": 4,\n  \"address\": {\"city\": \"Oslo\"}\n}\n"));
  }

  @Test
  public void reportsEachInstanceErrorAtItsLineAndColumn() throws IOException {
    // Columns are 1-based and point at the start of the failing value. In the line two spaces,
    // then "name": "A", the quote before A is the 11th character; -1 is the 10th character of its
    // line. Problems come in document order.
    assertEquals(List.of(
        "2:11 actual string length 1 is lower than minLength 2",
        "3:10 -1 is lower than minimum 0",
        "4:23 expected type: string, actual: integer",
        "5:13 #/secret: key not permitted"),
        validate(personSchema(), "invalid.json",
            "{\n  \"name\": \"A\",\n  \"age\": -1,\n  \"address\": {\"city\": 5},\n  \"secret\": 1\n}\n"));
  }

  @Test
  public void reportsASyntaxErrorWithItsPosition() throws IOException {
    List<String> errors = validate(personSchema(), "malformed.json", "{\n  \"name\": \"A\",\n  \"age\": \n}\n");
    assertEquals(1, errors.size());
    // The syntax error is placed on the line of the closing brace that follows the missing value,
    // with column 0.
    assertTrue(errors.get(0).startsWith("4:0 Syntax error: [line: 4, column: 0]"), errors.toString());
  }

  @Test
  public void reportsASchemaThatFailsToLoad() throws IOException {
    String mismatch = write("mismatch.json", "{\"properties\": {\"a\": {\"type\": 5}}}");
    // A schema that fails to load gives a single problem at -1:-1, with no position in the
    // document.
    assertEquals(List.of("-1:-1 #/properties/a/type: expected string or array, found number"),
        validate(mismatch, "doc.json", "{}"));
    String unresolved = write("unresolved.json", "{\"properties\": {\"a\": {\"$ref\": \"#/$defs/missing\"}}}");
    assertEquals(List.of("-1:-1 Could not resolve reference #/$defs/missing."), validate(unresolved, "doc.json", "{}"));
    String both = write("both.json", "{\"properties\": {\"a\": {\"type\": 5}, \"b\": {\"$ref\": \"#/$defs/missing\"}}}");
    // When a schema has both load problems, they are joined with "; " into one message.
    assertEquals(List.of("-1:-1 #/properties/a/type: expected string or array, found number; "
        + "Could not resolve reference #/$defs/missing."), validate(both, "doc.json", "{}"));
    // missing.json is never written, so reading it fails; only the file name is checked, since the
    // rest of the message comes from the I/O error.
    List<String> unreadable = validate(new File(folder, "missing.json").toURI().toString(), "doc.json", "{}");
    assertEquals(1, unreadable.size());
    assertTrue(unreadable.get(0).matches("-1:-1 .*missing\\.json.*"), unreadable.toString());
  }

  @Test
  public void checksADocumentThatDeclaresSchemaAsASchema() throws IOException {
    String schema = "{\n  \"$schema\": \"https://json-schema.org/draft/2020-12/schema\",\n  \"properties\": {\n"
        + "    \"a\": {\"minimum\": \"x\"}\n  }\n}\n";
    // With no schema set, a document that declares "$schema" is checked as a schema; 4:22 is the
    // quote that opens "x", the value of minimum.
    assertEquals(List.of("4:22 #/properties/a/minimum: expected number, found string"),
        validate(null, "schema.json", schema));
    // Without "$schema", the same content gives no problem, and neither does an empty object.
    assertEquals(List.of(), validate(null, "plain.json", "{\"a\": {\"minimum\": \"x\"}}"));
    assertEquals(List.of(), validate(null, "empty.json", "{ }"));
  }

  @Test
  public void validatesTheEditedContentNotTheSavedFile() throws IOException {
    // The saved file holds a syntax error, but the validator reads the edited text from the
    // reader, so only that text's schema error is reported.
    String systemId = write("edited.json", "{\n  \"a\": \n}\n");
    String edited = "{\n  \"$schema\": \"https://json-schema.org/draft/2020-12/schema\",\n  \"properties\": {\n"
        + "    \"a\": {\"minimum\": \"x\"}\n  }\n}\n";
    List<DocumentPositionedInfo> errors = new JsonSchemaDraft2020Validator()
        .validate(systemId, new StringReader(edited), ValidationType.VALIDATE, ValidationMode.AUTOMATIC);
    assertEquals(1, errors.size());
    assertEquals("#/properties/a/minimum: expected number, found string", errors.get(0).getMessage());
  }

  @Test
  public void validatesJsonAndJsonSchemaContent() {
    JsonSchemaDraft2020Validator validator = new JsonSchemaDraft2020Validator();
    // allowsValidation accepts the JSON and JSON Schema content types and refuses others, such as
    // XML.
    assertTrue(validator.allowsValidation("text/json"));
    assertTrue(validator.allowsValidation("text/json-schema"));
    assertFalse(validator.allowsValidation("text/xml"));
  }
}
