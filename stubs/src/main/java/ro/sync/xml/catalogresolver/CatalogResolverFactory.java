/*
 * Stand-in for the host editor's catalog resolver factory.
 */
package ro.sync.xml.catalogresolver;

/**
 * Gives the catalog resolvers.
 */
public class CatalogResolverFactory {

  private static final CatalogURIResolver URI_RESOLVER = new CatalogURIResolver();

  /**
   * @return The URI resolver.
   */
  public static Object getURIResolver() {
    return URI_RESOLVER;
  }
}
