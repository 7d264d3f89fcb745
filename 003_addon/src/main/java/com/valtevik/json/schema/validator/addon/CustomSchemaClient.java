package com.valtevik.json.schema.validator.addon;

import com.github.erosb.jsonsKema.IJsonValue;
import com.github.erosb.jsonsKema.JsonParser;
import com.github.erosb.jsonsKema.SchemaClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ro.sync.basic.io.IOUtil;
import ro.sync.xml.catalogresolver.CatalogResolverFactory;
import ro.sync.xml.catalogresolver.CatalogURIResolver;

/**
 * Schema client that resolves referenced documents through the catalog resolver.
 */
public class CustomSchemaClient implements SchemaClient {
  /**
   * Returns an InputStream pointing to the document at the given URI.
   * 
   * @param uri
   *          location of the requested document.
   * 
   * @return The data read from the schema.
   */
  @Override
  public InputStream get(URI uri) {
    // SchemaClient.get declares no checked exceptions, so an IOException is rethrown unchecked.
    // The message names the requested URI.
    try {
      return getInputStreamFromCatalogResolver(uri);
    } catch (IOException e) {
      throw new UncheckedIOException(String.format("URi %s not found in catalog", uri), e);
    }
  }
  
  
  /**
   * Returns the IJsonValue representation of the document at the given URI.
   * 
   * @param uri
   *          location of the requested document.
   *          
   * @return IJsonValue representation of the data.
   */
  @Override
  public IJsonValue getParsed(URI uri) {
    try {
      InputStream draftInputStream = getInputStreamFromCatalogResolver(uri);
      // The whole document is read as UTF-8 text first, because JsonParser takes a complete
      // string.
      String draftContent = IOUtil.readFromStream(false, draftInputStream, StandardCharsets.UTF_8.toString());
      return new JsonParser(draftContent).parse();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  
  /**
   * Retrieves an InputStream for the document at the given URI.
   * 
   * @param uri
   *          location of the requested document.
   * 
   * @return Data read from the schema.
   * 
   * @throws IOException
   */
  private InputStream getInputStreamFromCatalogResolver(URI uri) throws IOException {
    CatalogURIResolver uriResolver = (CatalogURIResolver) CatalogResolverFactory.getURIResolver();
    // The catalog can map the requested URI to another location. The returned string is then
    // opened directly as a URL.
    String source = uriResolver.resolveURI(uri.toString(), null);
    return new URL(source).openStream();
  }

}
