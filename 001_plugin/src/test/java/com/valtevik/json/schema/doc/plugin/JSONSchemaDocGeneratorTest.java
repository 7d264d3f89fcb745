/*
 * Runs the whole documentation job on the test schemas under /schemas and checks the XML it
 * returns, parsed as a DOM and as raw text. Each run goes through generate, which resolves a
 * schema name against main.json's resource URL, so sibling schemas such as escaping.json or
 * missing.json are found beside it. assertLinksResolve is the shared check: it maps each split
 * page to the component links it holds and requires every link in the document to land on one of
 * them. The tests cover one-page output, output split by component and by location, option
 * exclusions, failures and cancellation.
 */
package com.valtevik.json.schema.doc.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.io.ProgressTrackerInterface;

/**
 * The documentation job, through JSONSchemaDocGenerator as the host calls it.
 */
public class JSONSchemaDocGeneratorTest {

  /**
   * JUnit gives each test a fresh empty folder; diagrams land here beside doc.xml, which lets
   * leavesOutWhatTheOptionsExclude expect it to stay empty.
   */
  @TempDir
  File outputFolder;

  /**
   * Generates the documentation of the test schema.
   */
  static String generate(String schema, File outputFolder, boolean splitComponents, boolean splitLocation)
      throws DocGeneratorException, MalformedURLException {
    // The generator keeps the document draft and id in static state, and each call sets them again
    // from the schema, so calling it several times in a row gives each run its own values.
    JSONSchemaDocGeneratorOptions options = new JSONSchemaDocGeneratorOptions();
    options.setJsonSchemaSystemId(new URL(JSONSchemaDocGeneratorTest.class.getResource("/schemas/main.json"), schema).toExternalForm());
    options.setOutputFile(new File(outputFolder, "doc.xml"));
    options.setSplitComponents(splitComponents);
    options.setSplitLocation(splitLocation);
    options.setGenerateImageMaps(true);
    return new JSONSchemaDocGenerator(null).generateXMLContentWithDiagrams(options);
  }

  static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * The link the formatter writes to a component id.
   */
  static String hyperLink(String id) {
    // String.replace changes every "..", not only the leading one: "../a.json#/x" becomes
    // "#./a.json#/x".
    if (id.startsWith("..")) {
      return id.replace("..", "#.");
    }
    // Ids outside the "#/" pointer space get a "#" in front: "other.json#/definitions/address"
    // becomes "#other.json#/definitions/address".
    return id.startsWith("#/") ? id : "#" + id;
  }

  /**
   * The page file of a split, from its component id or its file name.
   */
  static String pageFile(Element page) {
    String name = page.getAttribute("name");
    if (page.getTagName().equals("jsonSourceFile")) {
      return name;
    }
    // A component page name comes from the id: "other.json#/definitions/address" turns its slashes
    // into underscores, loses the "#" and gives "other.json_definitions_address.html".
    return name.replaceFirst("^(#/|\\.\\./)", "").replace('/', '_').replace("#", "") + ".html";
  }

  /**
   * Checks that every component appears once and that every link of the documentation names a
   * component that the named page holds.
   *
   * @return The links checked.
   */
  static List<String> assertLinksResolve(Document doc) {
    // Keys are page files; values are the hyperlinks of the JSONType ids inside that page.
    Map<String, Set<String>> pages = new HashMap<>();
    List<String> ids = new ArrayList<>();
    for (String pageTag : new String[] {"jsonComponent", "jsonSourceFile"}) {
      NodeList pageElements = doc.getElementsByTagName(pageTag);
      for (int i = 0; i < pageElements.getLength(); i++) {
        Element page = (Element) pageElements.item(i);
        Set<String> pageLinks = pages.computeIfAbsent(pageFile(page), key -> new HashSet<>());
        NodeList types = page.getElementsByTagName("JSONType");
        for (int j = 0; j < types.getLength(); j++) {
          pageLinks.add(hyperLink(((Element) types.item(j)).getAttribute("id")));
        }
      }
    }
    NodeList types = doc.getElementsByTagName("JSONType");
    for (int i = 0; i < types.getLength(); i++) {
      ids.add(((Element) types.item(i)).getAttribute("id"));
    }
    // A duplicate id would make the set smaller than the list, so this fails when any component is
    // written twice.
    assertEquals(new HashSet<>(ids).size(), ids.size(), "each component once: " + ids);
    // One-page output has no page elements, so a single page with the empty key holds every id; an
    // empty key is a prefix of every link.
    if (pages.isEmpty()) {
      Set<String> links = new HashSet<>();
      ids.forEach(id -> links.add(hyperLink(id)));
      pages.put("", links);
    }
    List<String> checked = new ArrayList<>();
    NodeList all = doc.getElementsByTagName("*");
    for (int i = 0; i < all.getLength(); i++) {
      Element element = (Element) all.item(i);
      List<String> links = new ArrayList<>();
      if (element.getTagName().equals("refers")) {
        links.add(element.getTextContent());
      }
      for (String attribute : new String[] {"ref", "href", "location", "dependencyLocation", "value"}) {
        String link = element.getAttribute(attribute);
        // Table-of-contents entries are left out; this only depends on the element, so it gives
        // the same answer for each attribute.
        boolean tableOfContents = element.getParentNode().getNodeName().matches("tableOfContents|jsonLocation|properties|definitions")
            && element.getTagName().matches("jsonLocationComponent|propertyComponent|definitionsComponent");
        // Boolean values and schemaLocation hrefs are left out because they do not point at
        // components.
        if (!link.isEmpty() && !link.matches("true|false") && !tableOfContents
            && !element.getTagName().equals("schemaLocation")) {
          links.add(link);
        }
      }
      for (String link : links) {
        checked.add(link);
        // A link resolves when it starts with a page key and the rest is a link that page holds,
        // e.g. "other.json.html" plus "#other.json#/definitions/address".
        assertTrue(pages.entrySet().stream().anyMatch(page -> link.startsWith(page.getKey())
            && page.getValue().contains(link.substring(page.getKey().length()))), "link resolves: " + link);
      }
    }
    return checked;
  }

  @Test
  public void documentsOnePageSplitByComponentAndSplitByLocation() throws Exception {
    // Each pair is {splitComponents, splitLocation}: one page, split by component, then split by
    // location.
    for (boolean[] split : new boolean[][] {{false, false}, {true, false}, {false, true}}) {
      Document doc = parse(generate("main.json", outputFolder, split[0], split[1]));
      List<String> links = assertLinksResolve(doc);
      assertTrue(links.contains((split[1] ? "other.json.html" : split[0] ? "other.json_definitions_address.html" : "")
          + "#other.json#/definitions/address"), links.toString());
      // The test schemas give 13 component pages when split by component and 3 source-file pages
      // when split by location; the other modes have none.
      assertEquals(split[0] ? 13 : 0, doc.getElementsByTagName("jsonComponent").getLength());
      assertEquals(split[1] ? 3 : 0, doc.getElementsByTagName("jsonSourceFile").getLength());
      Element root = (Element) doc.getElementsByTagName("JSONType").item(0);
      assertEquals("http://json-schema.org/draft-07/schema#", doc.getElementsByTagName("version").item(0).getTextContent());
      // The root id is checked only in one-page output, where the first JSONType is the root.
      if (!split[0] && !split[1]) {
        assertEquals("#/schema", root.getAttribute("id"));
      }
      NodeList tokens = doc.getElementsByTagName("token");
      assertTrue(tokens.getLength() > 100);
      for (int i = 0; i < tokens.getLength(); i++) {
        // Every syntax-highlight token must have a colour written as three comma-separated
        // integers.
        assertTrue(((Element) tokens.item(i)).getAttribute("color").matches("\\d+,\\d+,\\d+"));
      }
      NodeList diagrams = doc.getElementsByTagName("diagram");
      // Image maps are on and diagrams are on by default, so each component has one diagram, and
      // its PNG must exist in the output folder.
      assertEquals(doc.getElementsByTagName("JSONType").getLength(), diagrams.getLength());
      for (int i = 0; i < diagrams.getLength(); i++) {
        assertTrue(new File(outputFolder, diagrams.item(i).getTextContent()).isFile());
      }
    }
  }

  /**
   * Checks a const value, a property-names pattern and a dependency name that hold markup
   * characters, and a reference to a whole file, in each mode.
   */
  static void assertEscapedAndLinked(File outputFolder) throws Exception {
    for (boolean[] split : new boolean[][] {{false, false}, {true, false}, {false, true}}) {
      Document doc = parse(generate("escaping.json", outputFolder, split[0], split[1]));
      // A reference to a whole file has no pointer, so its link is just "#third.json" on that
      // file's page.
      assertTrue(assertLinksResolve(doc).contains((split[0] || split[1] ? "third.json.html" : "") + "#third.json"));
      // The DOM parser turns entities back into characters, so matching the raw text shows the
      // markup characters were escaped into well-formed XML.
      assertEquals("R&D <dept>", doc.getElementsByTagName("permittedValue").item(0).getTextContent().trim());
      assertEquals("^[a-z<>&]+$", doc.getElementsByTagName("propertyNamePattern").item(0).getTextContent());
      assertEquals("a\"&b", ((Element) doc.getElementsByTagName("propertyDependency").item(0)).getAttribute("entity"));
    }
  }

  @Test
  public void escapesMarkupAndLinksAWholeFileReference() throws Exception {
    assertEscapedAndLinked(outputFolder);
  }

  @Test
  public void documentsEachSchemaKeyword() throws Exception {
    // These checks match the raw XML text, so attribute order and the escaped "&amp;" in the
    // description are part of what is tested.
    String xml = generate("main.json", outputFolder, false, false);
    assertTrue(xml.contains("<name ref=\"#/properties/name\" name=\"name\" required=\"true\">"), xml);
    assertTrue(xml.contains("<tags ref=\"#/properties/tags\" name=\"tags\" required=\"false\">"));
    assertTrue(xml.contains("<enumValue>company</enumValue>"));
    assertTrue(xml.contains("<defaultValue>anon</defaultValue>"));
    assertTrue(xml.contains("<minlength>1</minlength>"));
    assertTrue(xml.contains("<arrayItems ref=\"#/properties/tags/items\"/>"));
    assertTrue(xml.contains("<allOfObject>"));
    assertTrue(xml.contains("<patternProperty ref=\"#/definitions/base/patternProperties/^x-\" name=\"^x-\">"));
    assertTrue(xml.contains("<if ref=\"#/if\"></if>"));
    assertTrue(xml.contains("<refers>#other.json#/definitions/address</refers>"));
    assertTrue(xml.contains("<description>A person &amp; their address</description>"));
    assertTrue(xml.contains("<usedBy href=\"#/properties/address\" name=\"address\">"));
    // Only the end of the location is fixed, because the start depends on where the test resources
    // are on disk.
    assertTrue(xml.matches("(?s).*<schemaLocation href=\"[./]*[^\"]*/schemas/main.json#/definitions/base\">.*"));
    assertTrue(xml.contains("<item> 2</item>"));
  }

  @Test
  public void leavesOutWhatTheOptionsExclude() throws Exception {
    JSONSchemaDocGeneratorOptions options = new JSONSchemaDocGeneratorOptions();
    options.setJsonSchemaSystemId(getClass().getResource("/schemas/main.json").toExternalForm());
    options.setOutputFile(new File(outputFolder, "doc.xml"));
    options.setIncludeAnnotations(false);
    options.setIncludeComposition(false);
    options.setIncludeConstraints(false);
    // With diagrams off no PNG is drawn, and the generator only returns the XML, so the folder
    // stays empty.
    options.setIncludeDiagram(false);
    options.setIncludeEnumerations(false);
    options.setIncludeLocation(false);
    options.setIncludePatternProperties(false);
    options.setIncludeProperties(false);
    options.setIncludeSource(false);
    options.setIncludeUsedBy(false);
    String xml = new JSONSchemaDocGenerator(null).generateXMLContentWithDiagrams(options);
    for (String excluded : new String[] {"<annotations>", "<allOfObject>", "<constraints>", "<diagram>", "<enumeration>",
        "<schemaLocation", "<patternProperties>", "<properties>", "<sourceCode>", "<usedByValues>"}) {
      assertFalse(xml.contains(excluded), excluded);
    }
    assertEquals(0, outputFolder.list().length);
  }

  @Test
  public void failsWithADocGeneratorException() {
    // A schema that cannot be opened, one that is not valid JSON and one with a broken reference
    // all come back as DocGeneratorException with the wrapped cause.
    DocGeneratorException missing = assertThrows(DocGeneratorException.class,
        () -> generate("missing.json", outputFolder, false, false));
    assertTrue(missing.getMessage().startsWith("Cannot document the JSON Schema"), missing.getMessage());
    assertThrows(DocGeneratorException.class, () -> generate("malformed.json", outputFolder, false, false));
    assertThrows(DocGeneratorException.class, () -> generate("brokenRef.json", outputFolder, false, false));
  }

  @Test
  public void stopsWhenCanceled() {
    ProgressTrackerInterface canceled = new ProgressTrackerInterface() {
      @Override
      public void changeDetailsMessage(String message) {
        // nothing to show
      }

      @Override
      public boolean isCanceled() {
        // Canceled from the start, so the first progress check, made after the schema file is read
        // and before its references are loaded, stops the run.
        return true;
      }

      @Override
      public void done() {
        // nothing to close
      }
    };
    JSONSchemaDocGeneratorOptions options = new JSONSchemaDocGeneratorOptions();
    options.setJsonSchemaSystemId(getClass().getResource("/schemas/main.json").toExternalForm());
    options.setOutputFile(new File(outputFolder, "doc.xml"));
    assertThrows(GenerationStoppedException.class,
        () -> new JSONSchemaDocGenerator(canceled).generateXMLContentWithDiagrams(options));
  }
}
