package com.valtevik.json.schema.doc.plugin;

import com.valtevik.json.schema.doc.plugin.datatypes.ArrayType;
import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;
import com.valtevik.json.schema.doc.plugin.datatypes.ObjectType;
import com.valtevik.json.schema.doc.plugin.datatypes.ReferenceType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.everit.json.schema.Schema;
import org.everit.json.schema.SchemaException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.sync.diagram.SchemaDiagramRenderer;
import ro.sync.io.ProgressTrackerInterface;

/**
 * Generates the documentation XML of a JSON Schema: loads the schema, collects one model object per
 * schema component, draws the diagrams and serializes the model.
 */
public class JSONSchemaDocGenerator {

  /**
   * The "usedBy" given to the root schema.
   */
  private static final String ROOT_USER = "#";

  /**
   * Follows the generation; may be null.
   */
  private final ProgressTrackerInterface progressTracker;

  /**
   * Constructor.
   *
   * @param progressTracker Follows the generation and can cancel it; may be null.
   */
  public JSONSchemaDocGenerator(ProgressTrackerInterface progressTracker) {
    this.progressTracker = progressTracker;
  }

  /**
   * Generates the documentation XML of the schema at the options' system id; with the diagram
   * option, each component's diagram is drawn into a PNG file beside the output file.
   *
   * @param options The generator options; the schema draft and id are set from the schema.
   * @return The documentation XML.
   * @throws DocGeneratorException When the schema cannot be read or loaded, or the generation is
   *           canceled.
   */
  public String generateXMLContentWithDiagrams(JSONSchemaDocGeneratorOptions options) throws DocGeneratorException {
    // The system id must be an absolute URL string. A plain file path makes new URL throw a
    // MalformedURLException, an IOException, so it ends as a DocGeneratorException below.
    String systemId = options.getJsonSchemaSystemId();
    try {
      URL schemaURL = new URL(systemId);
      JSONObject schemaJson;
      try (InputStream in = schemaURL.openStream()) {
        schemaJson = new JSONObject(new JSONTokener(in));
      }
      // optString with a null fallback leaves the draft and id null when the schema declares none;
      // values set on the options beforehand are replaced either way.
      options.setSchemaDraft(schemaJson.optString("$schema", null));
      options.setSchemaId(schemaJson.optString("$id", null));
      // These must be set before parseSchema, since createId in SchemaDocumentationModelGenerator
      // reads the document id while the components are collected.
      DocumentInfos.setDocumentDraft(options.getSchemaDraft());
      DocumentInfos.setDocumentId(options.getSchemaId());
      // Cancellation is first checked only after the whole schema file has been read and parsed.
      checkCanceled("Loading " + systemId);
      // Other files are read relative to the schema, so their locations stay relative to it.
      Schema schema = SchemaLoader.builder().schemaJson(schemaJson).schemaClient(url -> {
        try {
          // A relative reference resolves against the schema's own URL, so "other.json" names the
          // file beside it. An absolute reference is used as it stands.
          return new URL(schemaURL, url).openStream();
        } catch (IOException e) {
          // The client lambda cannot throw a checked exception, so the IOException is wrapped and
          // caught again as UncheckedIOException below.
          throw new UncheckedIOException(e);
        }
      }).build().load().build();

      checkCanceled("Collecting the schema components");
      JSONCollector collector = new JSONCollector();
      List<JSONType> components = collector.parseSchema(schema, ROOT_USER);
      // This runs only after parseSchema has returned every component.
      collector.addSecondaryParentRelations(components);
      if (options.isIncludeDiagram()) {
        drawDiagrams(components, options);
      }
      checkCanceled("Writing the documentation");
      return new SchemaDocumentationSerializer(components, options).getXMLFileContent();
    } catch (IOException | UncheckedIOException | JSONException | SchemaException e) {
      throw new DocGeneratorException("Cannot document the JSON Schema " + systemId + ": " + e.getMessage(), e);
    }
  }

  /**
   * Draws one diagram per component, named after the schema file and the component id, into the
   * folder of the output file.
   *
   * @param components The components.
   * @param options The generator options.
   * @throws IOException When a diagram cannot be written.
   * @throws GenerationStoppedException When the generation is canceled.
   */
  private void drawDiagrams(List<JSONType> components, JSONSchemaDocGeneratorOptions options)
      throws IOException, GenerationStoppedException {
    SchemaDiagramRenderer renderer = new SchemaDiagramRenderer();
    // getAbsoluteFile makes sure a bare file name such as "doc.xml" still has a parent folder;
    // getParentFile would be null without it.
    File folder = options.getOutputFile().getAbsoluteFile().getParentFile();
    folder.mkdirs();
    // The last path segment without ".json": "file:/a/schemas/main.json" gives "main".
    String schemaName = options.getJsonSchemaSystemId().substring(options.getJsonSchemaSystemId().lastIndexOf('/') + 1)
        .replaceAll("\\.json$", "");
    // The serializer keeps the first component of each id, so each id is drawn once.
    for (JSONType component : new LinkedHashSet<>(components)) {
      checkCanceled("Drawing " + component.getId());
      // Each run of characters outside letters, digits, dot, underscore and hyphen becomes one
      // "_". "#/definitions/address" gives "main_definitions_address.png", and
      // "other.json#/definitions/address" gives "main_other.json_definitions_address.png".
      String fileName = (schemaName + "_" + component.getId().replaceAll("^#/", "")).replaceAll("[^A-Za-z0-9._-]+", "_")
          + ".png";
      String imageMap = renderer.renderDiagram(fileName, getDiagramChildren(component), new File(folder, fileName));
      component.setSchemaDiagram(fileName);
      // The diagram is drawn and named either way; only the image map depends on this option.
      if (options.isGenerateImageMaps()) {
        component.setImageMap(imageMap);
      }
    }
  }

  /**
   * The children a diagram shows, each with its link: the unique id of a property, pattern
   * property or item, and the location of a referred schema, an if, then or else branch, a
   * composed subschema and an additional properties or items schema.
   *
   * @param component The component.
   * @return The label and link of each child.
   */
  private static Map<String, String> getDiagramChildren(JSONType component) {
    Map<String, String> children = new LinkedHashMap<>();
    if (component instanceof ObjectType) {
      ObjectType object = (ObjectType) component;
      if (object.getPropertySchemas() != null) {
        object.getPropertySchemas().forEach((name, child) -> children.put(name, childId(component, child)));
      }
      if (object.getPatternProperties() != null) {
        object.getPatternProperties().forEach((pattern, child) -> children.put(pattern.toString(), childId(component, child)));
      }
      if (object.getConditionalSchema() != null) {
        putLocation(children, "if", object.getConditionalSchema().getIfSchema());
        putLocation(children, "then", object.getConditionalSchema().getThenSchema());
        putLocation(children, "else", object.getConditionalSchema().getElseSchema());
      }
      if (object.getSubschemas() != null) {
        int index = 0;
        for (Schema child : object.getSubschemas()) {
          // A subschema is linked by its location when it has one, else by its generated id.
          children.put("Schema (" + index++ + ")",
              child.getLocation() != null ? child.getLocation().toString() : childId(component, child));
        }
      }
      // Drawn only when additional properties are permitted and given by a schema.
      if (object.permitsAdditionalProperties() && object.getAdditionalProperties() != null) {
        putLocation(children, "additionalProperties", Optional.of(object.getAdditionalProperties()));
      }
    } else if (component instanceof ArrayType) {
      ArrayType array = (ArrayType) component;
      // A single items schema is shown as "items"; a tuple is shown as "Item0", "Item1" and so on,
      // in order.
      if (array.getArrayItems() != null) {
        children.put("items", childId(component, array.getArrayItems()));
      } else if (array.getItemsSchema() != null) {
        int index = 0;
        for (Schema child : array.getItemsSchema()) {
          children.put("Item" + index++, childId(component, child));
        }
      }
      if (array.isPermitsAdditionalItems() && array.getAdditionalItems() != null) {
        putLocation(children, "additionalItems", Optional.of(array.getAdditionalItems()));
      }
    } else if (component instanceof ReferenceType && ((ReferenceType) component).getReferredSchema() != null) {
      putLocation(children, "$ref", Optional.of(((ReferenceType) component).getReferredSchema()));
    }
    return children;
  }

  /**
   * @return The unique id of a child schema, as the formatter links it.
   */
  private static String childId(JSONType component, Schema child) {
    return component.getUniqueIdGenerator().generateUniqueId(child, component.getId());
  }

  /**
   * Adds a child linked by its schema location, when it is present.
   */
  private static void putLocation(Map<String, String> children, String label, Optional<Schema> child) {
    // The child schema must have a location, because its toString is called here.
    child.ifPresent(schema -> children.put(label, schema.getLocation().toString()));
  }

  /**
   * Reports a step and stops when the user canceled.
   *
   * @param step The step.
   * @throws GenerationStoppedException When the generation is canceled.
   */
  private void checkCanceled(String step) throws GenerationStoppedException {
    // With no tracker, the generation is never canceled and no steps are reported.
    if (progressTracker != null) {
      // Checked before the message is changed, so a canceled step is never reported.
      if (progressTracker.isCanceled()) {
        throw new GenerationStoppedException();
      }
      progressTracker.changeDetailsMessage(step);
    }
  }
}
