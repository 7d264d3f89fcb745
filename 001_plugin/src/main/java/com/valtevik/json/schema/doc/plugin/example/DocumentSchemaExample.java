package com.valtevik.json.schema.doc.plugin.example;

import com.valtevik.json.schema.doc.plugin.DocGeneratorException;
import com.valtevik.json.schema.doc.plugin.JSONSchemaDocGenerator;
import com.valtevik.json.schema.doc.plugin.JSONSchemaDocGeneratorOptions;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ro.sync.basic.util.URLUtil;

/**
 * Does the host's part for the JSON Schema documentation add-on: fills the options from the
 * arguments, generates the documentation XML with diagrams and image maps and writes it.
 * <p>
 * Arguments: schema path or URL, output XML file, and one of one-page, components, location.
 */
public class DocumentSchemaExample {

  public static void main(String[] args) throws IOException {
    // Exits with status 2 on a wrong argument count, and with 1 when generation fails.
    if (args.length != 3) {
      System.err.println("Usage: <schema path or URL> <output XML file> one-page|components|location");
      System.exit(2);
    }
    JSONSchemaDocGeneratorOptions options = new JSONSchemaDocGeneratorOptions();
    options.setJsonSchemaSystemId(toURL(args[0]).toExternalForm());
    options.setOutputFile(new File(args[1]));
    // Any third argument other than "components" or "location" leaves both splits off, which gives
    // one page.
    options.setSplitComponents("components".equals(args[2]));
    options.setSplitLocation("location".equals(args[2]));
    options.setGenerateImageMaps(true);
    try {
      // A null tracker means the run can never be canceled.
      String xml = new JSONSchemaDocGenerator(null).generateXMLContentWithDiagrams(options);
      Files.writeString(options.getOutputFile().toPath(), xml, StandardCharsets.UTF_8);
      System.out.println("Wrote " + options.getOutputFile());
    } catch (DocGeneratorException e) {
      System.err.println(e.getMessage());
      System.exit(1);
    }
  }

  private static URL toURL(String pathOrURL) throws MalformedURLException {
    return pathOrURL.contains(":/") ? new URL(pathOrURL) : URLUtil.correct(new File(pathOrURL).getAbsoluteFile());
  }
}
