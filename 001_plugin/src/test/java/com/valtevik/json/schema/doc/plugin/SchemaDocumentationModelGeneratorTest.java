/*
 * Checks the ids JSONCollector gives schema parts. A schema read from files gets ids from its
 * locations, and parts read from another file carry that file's name before the "#". Parts that
 * have no location of their own get generated ids under their parent. The document id on
 * DocumentInfos is set through a static call and so is shared between tests; each test sets it
 * first, and the second test clears it at the end.
 */
package com.valtevik.json.schema.doc.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;
import com.valtevik.json.schema.doc.plugin.datatypes.ObjectType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.everit.json.schema.CombinedSchema;
import org.everit.json.schema.ObjectSchema;
import org.everit.json.schema.Schema;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.Test;

/**
 * The ids the serializer and the formatters rely on, as JSONCollector gives them.
 */
public class SchemaDocumentationModelGeneratorTest {

  /**
   * Parses the schema JSON read from the URL and resolves each "$ref" against that same URL, so a
   * relative reference such as other.json loads from beside main.json.
   */
  private static Schema load(URL url) throws IOException {
    try (InputStream in = url.openStream()) {
      return SchemaLoader.builder().schemaJson(new JSONObject(new JSONTokener(in))).schemaClient(ref -> {
        try {
          return new URL(url, ref).openStream();
        } catch (IOException e) {
          // The client lambda cannot throw the checked IOException, so the failure is wrapped in
          // UncheckedIOException.
          throw new UncheckedIOException(e);
        }
      }).build().load().build();
    }
  }

  @Test
  public void givesLocationIds() throws IOException {
    // Clears the static document id that the other test sets, so this test does not depend on test
    // order.
    DocumentInfos.setDocumentId(null);
    Schema schema = load(getClass().getResource("/schemas/main.json"));
    JSONCollector collector = new JSONCollector();
    List<JSONType> components = collector.parseSchema(schema, "#");
    // Called before the used-by lists are read below.
    collector.addSecondaryParentRelations(components);
    List<String> ids = components.stream().map(JSONType::getId).collect(Collectors.toList());
    assertEquals("#/schema", ids.get(0));
    assertTrue(ids.contains("#/properties/tags/items"), ids.toString());
    assertTrue(ids.contains("other.json#/definitions/address/properties/street"), ids.toString());
    assertTrue(ids.contains("third.json#/definitions/account"), ids.toString());

    // The root's own object part takes the root's id, so its properties are used by the root.
    JSONType name = components.get(ids.indexOf("#/properties/name"));
    assertEquals(List.of("#/schema"), name.getUsedBy());
    ObjectType root = (ObjectType) components.get(0);
    // The root's own unique id generator must give the name property the same id that the
    // collector gave it.
    assertEquals("#/properties/name", root.getUniqueIdGenerator()
        .generateUniqueId(root.getPropertySchemas().get("name"), root.getId()));
  }

  @Test
  public void givesPartsWithoutLocationOneIdEach() {
    DocumentInfos.setDocumentId("http://example.com/person.json#");
    // Loaded from inline JSON, so the part types of n have no location and get generated ids.
    Schema schema = SchemaLoader.load(new JSONObject(
        "{\"$id\": \"http://example.com/person.json#\", \"properties\": {\"n\": {\"type\": [\"integer\", \"number\", \"null\"]}}}"));
    JSONCollector collector = new JSONCollector();
    List<String> ids = collector.parseSchema(schema, "#").stream().map(JSONType::getId).collect(Collectors.toList());
    // In the everit library integer and number both load as NumberSchema, so the type array
    // ["integer", "number", "null"] gives NumberSchema, NumberSchema1 and NullSchema; the suffix 1
    // keeps the second id distinct.
    assertEquals(List.of("#/schema", "#/properties/n", "#/properties/n/NumberSchema", "#/properties/n/NumberSchema1",
        "#/properties/n/NullSchema"), ids);

    CombinedSchema multi = (CombinedSchema) ((ObjectSchema) schema).getPropertySchemas().get("n");
    SchemaDocumentationModelGenerator generator = new SchemaDocumentationModelGenerator();
    Schema part = multi.getSubschemas().iterator().next();
    String id = generator.generateUniqueId(part, "#/properties/n");
    // A second call for the same part must return the same id rather than a new suffixed one.
    assertEquals(id, generator.generateUniqueId(part, "#/properties/n"));
    DocumentInfos.setDocumentId(null);
  }
}
