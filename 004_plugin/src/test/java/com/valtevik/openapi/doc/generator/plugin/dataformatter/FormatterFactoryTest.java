/*
 * Tests the XML rules of FormatterFactory and DataFormatter. createTemplate writes nothing for
 * null, an element for an empty string, and escapes text without escaping entities again.
 * createServerObject is checked for a server without a url and one with it. A small input written
 * to a temporary folder shows how DataFormatter lists operation tags that the document does not
 * declare.
 */
package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valtevik.openapi.doc.generator.plugin.engine.OpenApiParser;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the XML that DataFormatter and the stylesheet rely on.
 */
public class FormatterFactoryTest {

  private final FormatterFactory factory = new FormatterFactory();

  @Test
  public void writesNothingForANullValueAndEscapesText() {
    // null gives an empty string, while an empty string still gives an empty element.
    assertEquals("", factory.createTemplate("title", null));
    assertEquals("<jsonSchemaDialect></jsonSchemaDialect>", factory.createTemplate("jsonSchemaDialect", ""));
    // Text the element classes escaped already is not escaped twice.
    assertEquals("<name>a &amp; b &lt;c&gt; &amp; d</name>", factory.createTemplate("name", "a &amp; b <c> & d"));
  }

  @Test
  public void writesEmptySectionsAsDataFormatterDropsThem() throws Exception {
    // With a table component name, a server without url yields only a TableName holding the
    // /Servers path; with null the server's url is written.
    assertEquals("<servers type=\"array\"><TableName>/Servers</TableName></servers>",
        factory.createServerObject(new OpenApiServersArray(new JSONArray("[{}]")), "TableComponent"));
    assertEquals("<servers type=\"array\"><server><url>/v1</url></server></servers>",
        factory.createServerObject(new OpenApiServersArray(new JSONArray("[{\"url\": \"/v1\"}]")), null));
  }

  @Test
  public void collectsTheOperationTagsThatAreNotDeclared(@TempDir File folder) throws Exception {
    File input = new File(folder, "api.json");
    // get uses pets, which is declared, and admin, which is not; put repeats admin.
    Files.writeString(input.toPath(), "{\"openapi\": \"3.0.0\", \"info\": {\"title\": \"t\"},"
        + "\"tags\": [{\"name\": \"pets\"}],"
        + "\"paths\": {\"/a\": {\"get\": {\"tags\": [\"pets\", \"admin\"], \"responses\": {}},"
        + " \"put\": {\"tags\": [\"admin\"], \"responses\": {}}}}}");
    OpenApiOptions options = new OpenApiOptions();
    options.setInputFilePath(input.getPath());
    String xml = new DataFormatter(new OpenApiParser(options)).openApiStringBuilder().toString();
    // The substring runs to the end, so the tags must close the XML; admin appears once, after the
    // declared pets.
    assertEquals("<tags><tag><name>pets</name></tag><tag><name>admin</name></tag></tags>",
        xml.substring(xml.indexOf("<tags><tag><name>")));
  }
}
