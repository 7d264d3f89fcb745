/*
 * Tests the generation end to end. generate points an OpenApiOptions at a resource of the test
 * folder and at an output path, then calls parseFile and, only when the input was recognised as
 * OpenAPI, editJsonSchemaDocumentation and then generateHTMLFiles. Each test then reads the
 * written pages, checks for expected texts in their HTML-escaped form, and lets HtmlPages follow
 * every link. Tests that install a workspace read its results manager for warnings, and the
 * workspace is cleared after each test.
 */
package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.openapi.doc.generator.plugin.resources.OpenApiKeywords;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The OpenAPI documentation job, through FormatJsonToHtmlOpenApi as OpenApiEngine drives it.
 */
public class FormatJsonToHtmlOpenApiTest {

  @TempDir
  File outputFolder;

  @AfterEach
  public void removeWorkspace() {
    // The provider keeps the workspace statically, so a workspace set by one test would otherwise
    // reach the next.
    PluginWorkspaceProvider.setPluginWorkspace(null);
  }

  /**
   * Runs the steps of the engine on an input of the test folder.
   */
  static OpenApiOptions generate(String input, File output) throws Exception {
    return generate(input, output, new OpenApiOptions());
  }

  static OpenApiOptions generate(String input, File output, OpenApiOptions options) throws Exception {
    // getResource returns null for a missing resource, so a misspelt input name fails here; the
    // input is passed as a URL string.
    options.setInputFilePath(FormatJsonToHtmlOpenApiTest.class.getResource("/openapi/" + input).toExternalForm());
    options.setOutputFilePath(output.getPath());
    // No progress tracker is passed.
    FormatJsonToHtmlOpenApi formatter = new FormatJsonToHtmlOpenApi(options, null);
    formatter.parseFile();
    // parseFile decides whether the input is OpenAPI; for a plain JSON input the later steps are
    // skipped and no page is written.
    if (options.isOpenAPI()) {
      formatter.editJsonSchemaDocumentation();
      formatter.generateHTMLFiles();
    }
    return options;
  }

  /**
   * Generates one page from an input of the test folder, checks that it holds each text and that
   * its links resolve.
   */
  private String assertDocuments(String input, String... expected) throws Exception {
    // Swaps the last extension: petstore.yaml gives petstore.html.
    File html = new File(outputFolder, input.replaceAll("\\.\\w+$", ".html"));
    generate(input, html);
    String page = Files.readString(html.toPath());
    for (String text : expected) {
      // The text doubles as the failure message, so a failed check names the missing text.
      assertTrue(page.contains(text), text);
    }
    HtmlPages.assertLinksResolve(html);
    return page;
  }

  @Test
  public void documentsAYamlOpenApi30File() throws Exception {
    // Texts holding & or < are expected in escaped form, such as &amp; and &lt;API&gt;.
    String page = assertDocuments("petstore.yaml", "3.0.3", "Petstore &amp; Co", "A sample pet store &lt;API&gt;", "team@example.com",
        "https://{host}:{port}/v1", "api.example.com", "8443", ">/pets/{petId}<", ">POST<", "listPets", "How many items",
        "The pet to add", "A list of pets", "application/json", "Unexpected error", "api_key", "Everything about pets",
        "https://example.com/docs", "href=\"#/components/responses/Error\"", "href=\"#tag-pets\"", "enumeration",
        "<span class=\"type\">number</span>", "class=\"source\"");
    // The schemas are documented with their properties and types.
    assertTrue(page.matches("(?s).*<h5>Pet <span class=\"type\">object</span>.*<h5>name <span class=\"type\">string</span>.*"));
    // The stylesheet and the img folder are written beside the page; the count pins the number of
    // files in img at 9.
    assertTrue(new File(outputFolder, "docHtmlOpenApi.css").isFile());
    assertEquals(9, new File(outputFolder, "img").list().length);
  }

  @Test
  public void documentsAJsonOpenApi31FileAndWarnsOfAMissingReference() throws Exception {
    StandalonePluginWorkspace workspace = new StandalonePluginWorkspace();
    // A workspace is installed so the warning about the unreadable missing.json has a results
    // manager to go to.
    PluginWorkspaceProvider.setPluginWorkspace(workspace);
    assertDocuments("webhooks.json", "3.1.0", "id=\"webhooks\"", "A pet was added", "petName",
        "https://json-schema.org/draft/2020-12/schema", "Owner", "email", "missing.json");
    List<DocumentPositionedInfo> warnings = workspace.getResultsManager().getAllResults(OpenApiKeywords.REFERENCED_TAB_KEY);
    // Exactly one warning is expected under the REFERENCED_TAB_KEY tab, and its message ends with
    // the missing file's name.
    assertEquals(1, warnings.size());
    assertTrue(warnings.get(0).getMessage().endsWith("missing.json"), warnings.get(0).getMessage());
  }

  @Test
  public void documentsExtensionsParameterContentAndTags() throws Exception {
    // The tag whose name holds & is linked with &amp; in the anchor; HtmlPages accepts the id in
    // either form.
    assertDocuments("extended.yaml", "The items", "Done", "A tag with no name", "href=\"#tag-Pets &amp; Owners\"",
        "filter", "color", "^[A-Z]+$");
  }

  @Test
  public void recognisesAnInputThatIsNotOpenApi() throws Exception {
    File html = new File(outputFolder, "plain.html");
    assertFalse(generate("plain.json", html).isOpenAPI());
    // A non-OpenAPI input leaves no output file at all.
    assertFalse(html.exists());
  }

  @Test
  public void splitsByComponent() throws Exception {
    OpenApiOptions options = new OpenApiOptions();
    // Both settings are made: single-file output off and split by component on.
    options.setCreateOneFile(false);
    options.setSplitByComponent(true);
    File html = new File(outputFolder, "petstore.html");
    generate("petstore.yaml", html, options);
    for (String page : new String[] {"paths.html", "components.html", "info.html", "servers.html", "security.html",
        "tags.html", "externalDocs.html", "versionApi.html", "properties_Pet.html", "properties_Tag.html"}) {
      assertTrue(new File(outputFolder, page).isFile(), page);
    }
    assertTrue(Files.readString(new File(outputFolder, "properties_Pet.html").toPath())
        .contains("href=\"components.html#/components/schemas/Pet\""));
    // Thirteen pages are reached by following links, the start page included.
    assertEquals(13, HtmlPages.assertLinksResolve(html).size());
  }

  @Test
  public void splitsByLocation() throws Exception {
    OpenApiOptions options = new OpenApiOptions();
    options.setCreateOneFile(false);
    options.setSplitByLocation(true);
    File html = new File(outputFolder, "webhooks.html");
    generate("webhooks.json", html, options);
    // Split by location puts the Owner schema on schemas.json.html and keeps its email property
    // off the main page.
    String location = Files.readString(new File(outputFolder, "schemas.json.html").toPath());
    assertTrue(location.contains("Owner") && location.contains("email"));
    assertFalse(Files.readString(html.toPath()).contains("email"));
    // Only two pages are reached by following links, the start page included.
    assertEquals(2, HtmlPages.assertLinksResolve(html).size());
  }
}
