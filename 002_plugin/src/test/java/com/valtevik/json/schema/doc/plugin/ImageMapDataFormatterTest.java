/*
 * Runs the documentation job on main.json through the helpers of JSONSchemaDocGeneratorTest and
 * checks the HTML image maps of the result. Every area link must be among the links that resolve,
 * and each kind of schema part must get a link to its own page and anchor. The two boolean flags
 * passed to generate select the output mode; the first test covers three of their combinations.
 * The output folder is a JUnit temporary directory.
 */
package com.valtevik.json.schema.doc.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The documentation job through 002's formatter, which adds the image maps of the diagrams.
 */
public class ImageMapDataFormatterTest {

  @TempDir
  File outputFolder;

  /**
   * Collects the href of each area element, in document order.
   */
  private static List<String> areaLinks(Document doc) {
    List<String> links = new ArrayList<>();
    NodeList areas = doc.getElementsByTagName("area");
    for (int i = 0; i < areas.getLength(); i++) {
      links.add(((Element) areas.item(i)).getAttribute("href"));
    }
    return links;
  }

  @Test
  public void linksEveryImageMapAreaInEachMode() throws Exception {
    // Each pair gives the two flags passed to generate: neither set, only the first, or only the
    // second.
    for (boolean[] split : new boolean[][] {{false, false}, {true, false}, {false, true}}) {
      Document doc = JSONSchemaDocGeneratorTest.parse(
          JSONSchemaDocGeneratorTest.generate("main.json", outputFolder, split[0], split[1]));
      // assertLinksResolve returns the links it checked, so containsAll proves that every area
      // href was among the resolved ones.
      List<String> checked = JSONSchemaDocGeneratorTest.assertLinksResolve(doc);
      assertTrue(checked.containsAll(areaLinks(doc)));
      // Requires more than 20 areas, because containsAll alone would also pass on a page with no
      // image maps.
      assertTrue(areaLinks(doc).size() > 20);
      NodeList tokens = doc.getElementsByTagName("token");
      for (int i = 0; i < tokens.getLength(); i++) {
        // Each token color must be three comma-separated decimal numbers, such as "12,200,7".
        assertTrue(((Element) tokens.item(i)).getAttribute("color").matches("\\d+,\\d+,\\d+"));
      }
    }
  }

  @Test
  public void escapesMarkupAndLinksAWholeFileReference() throws Exception {
    JSONSchemaDocGeneratorTest.assertEscapedAndLinked(outputFolder);
  }

  @Test
  public void rewritesEachKindOfAreaIntoALink() throws Exception {
    List<String> links = areaLinks(JSONSchemaDocGeneratorTest.parse(
        JSONSchemaDocGeneratorTest.generate("main.json", outputFolder, true, false)));
    // properties, items, pattern properties
    assertTrue(links.contains("properties_name.html#/properties/name"), links.toString());
    // With the first flag set, the page name is the id of the top-level part with its slashes
    // turned into underscores, followed by "#" and the full id. Items therefore land on their
    // property's page.
    assertTrue(links.contains("properties_tags.html#/properties/tags/items"), links.toString());
    // The pattern key ^x- is kept as it is in the anchor.
    assertTrue(links.contains("definitions_base.html#/definitions/base/patternProperties/^x-"), links.toString());
    // a reference to another file, if/then/else and composition
    assertTrue(links.contains("other.json_definitions_address.html#other.json#/definitions/address"), links.toString());
    assertTrue(links.contains("then.html#/then"), links.toString());
    assertTrue(links.contains("properties_base.html#/properties/base/allOf/1"), links.toString());

    links = areaLinks(JSONSchemaDocGeneratorTest.parse(
        JSONSchemaDocGeneratorTest.generate("main.json", outputFolder, false, true)));
    // With the second flag set, the page is named after the schema file. Parts of third.json link
    // into third.json.html, and the main file's if links into main.json.html.
    assertTrue(links.contains("third.json.html#third.json#/definitions/account"), links.toString());
    assertTrue(links.contains("main.json.html#/if"), links.toString());
  }
}
