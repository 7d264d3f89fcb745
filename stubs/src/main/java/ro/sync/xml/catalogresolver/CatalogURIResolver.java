/*
 * Stand-in for the host editor's catalog URI resolver. Its catalog maps the JSON Schema draft
 * 2020-12 meta-schema URIs to the copies json-sKema ships on the classpath, as the host's catalog
 * maps them to its own copies; every other URI is returned as it is.
 */
package ro.sync.xml.catalogresolver;

import java.net.URL;

/**
 * Resolves URIs through the catalog.
 */
public class CatalogURIResolver {

  private static final String META_SCHEMAS = "json-schema.org/draft/2020-12/";

  /**
   * @param href The URI.
   * @param base The base URI; unused, the catalog maps absolute URIs.
   * @return The mapped URI, or the URI itself.
   */
  public String resolveURI(String href, String base) {
    String uri = href.replaceFirst("#$", "");
    if (uri.matches("https?://" + META_SCHEMAS + ".*")) {
      String name = uri.substring(uri.indexOf(META_SCHEMAS) + META_SCHEMAS.length()).replaceFirst("^meta/", "");
      URL copy = CatalogURIResolver.class.getClassLoader().getResource("json-meta-schemas/draft2020-12/" + name + ".json");
      if (copy != null) {
        return copy.toExternalForm();
      }
    }
    return href;
  }
}
