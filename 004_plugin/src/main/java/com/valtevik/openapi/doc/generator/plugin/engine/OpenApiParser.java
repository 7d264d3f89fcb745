/*
 * Loads an OpenAPI document from a URL or a disk path and builds element objects for its top-level
 * sections, converting YAML to JSON first where needed. The constructor parses the input named in
 * the options and counts the document as OpenAPI only when its "openapi" field is non-empty; only
 * then does it call extractElements. Read and parse failures are caught and leave isOpenApi false
 * with the element fields null, so callers should check isOpenApi before using the getters.
 * extractElements creates one OpenApiSchemaTransformer shared by webhooks, paths and components,
 * and returnJsonSchemas asks that transformer for the combined schema.
 */
package com.valtevik.openapi.doc.generator.plugin.engine;

import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiWebhooks;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components.OpenApiComponents;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs.OpenApiExternalDocs;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info.OpenApiInfo;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiPaths;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurity;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags.OpenApiTagsArray;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import ro.sync.basic.io.FileSystemUtilBasic;
import ro.sync.basic.io.IOUtil;
import ro.sync.yaml.converter.YamlJsonConverter;

/**
 * Parses the JSON/Yaml schema and creates/transforms all OpenApi 
 * elements in Java Objects. 
 * 
 */
public class OpenApiParser {

	/**
	 * The parsed root object; the constructor sets it, and extractElements reads it, so
	 * extractElements relies on that parse having run first.
	 */
	private JSONObject mainJsonObject;
	private String versionApiObject;
	private OpenApiInfo infoObject;
	private OpenApiExternalDocs externalDocsObject;
	private OpenApiServersArray serversObject;
	private OpenApiSecurity securityObject;
	private OpenApiTagsArray tagsObject;
	private OpenApiPaths pathsObject;
	private OpenApiComponents componentsObject;
	private String jsonSchemaDialect;
	private OpenApiWebhooks webhooksObject;
	private boolean isOpenAPI = false;
	private OpenApiSchemaTransformer schemaTransformer;
	private OpenApiOptions options;
	
	public OpenApiParser(OpenApiOptions options) throws OpenApiGenerationException {
		this.options = options;
		
		try {
			String contentSource = extractInputContent(options.getInputFilePath());
			// parse the content as JSON
			mainJsonObject = new JSONObject(contentSource);
			// optString gives an empty string when the key is absent, so plain JSON without an
			// "openapi" field is not treated as OpenAPI.
			versionApiObject = mainJsonObject.optString("openapi");
			isOpenAPI = !versionApiObject.isEmpty();
			// parse file
			if(isOpenAPI) {
				this.extractElements(options.getInputFilePath());
			}
			
		} catch (JSONException | IOException e) {
			// JSONException covers text that is not a JSON object; IOException covers an
			// unreadable file or an unsupported extension.
			isOpenAPI = false;
		}

	}

	/**
	 * Extracts the content of the file.
	 * 
	 * @param sourcePath : url or path of the file
	 * @return extracted content of the file
	 * @throws IOException
	 */
	public static String extractInputContent(String sourcePath) throws IOException {
		// get the extension of the file
		String fileExtension = FileSystemUtilBasic.getExtension(sourcePath);
		String contentSource = null;

		// The URL is tried first; a plain path such as /tmp/api.yaml has no protocol, so new URL
		// throws MalformedURLException and the disk branch runs instead. Other IOExceptions from
		// reading a URL propagate without a disk fallback.
		try {
			contentSource = getContentFromURL(fileExtension, sourcePath);
		} catch (MalformedURLException e) {
			contentSource = getContentFromDiskFile(fileExtension, sourcePath);
		}

		return contentSource;
	}

	/**
	 * 
	 * Gets the content from a file that is read
	 * 
	 * @param fileExtension Extension of the file
	 * @throws IOException 
	 * 
	 */
	private static String getContentFromDiskFile(String fileExtension, String sourcePath) throws IOException {
		String contentSource = null;
		
		String fileContent = IOUtil.readFile(new File(sourcePath));

		// The extension must match exactly and case-sensitively: json and jschema pass through
		// unchanged, yaml and yml are converted, and anything else, such as "JSON", ends in the
		// IOException below.
		if ("json".equals(fileExtension) || "jschema".equals(fileExtension)) {
			contentSource = fileContent;
		}
		if ("yaml".equals(fileExtension) || "yml".equals(fileExtension)) {
			YamlJsonConverter converter = new YamlJsonConverter();
			contentSource = converter.convertYamlToJson(fileContent, 1, true);
		}
		if (contentSource == null) {
			throw new IOException("The file is not json or yaml file");
		}
		
		return contentSource;
	}

	/**
	 * Gets the content from a url that is read 
	 * 
	 * @param fileExtension Extension of the file
	 * @throws IOException 
	 * 
	 */
	private static String getContentFromURL(String fileExtension, String sourcePath) throws IOException {
		String content = null;

		// read the content from the URL
		String fileContent = IOUtil.readURL(new URL(sourcePath), StandardCharsets.UTF_8.toString());

		if ("json".equals(fileExtension) || "jschema".equals(fileExtension)) {
			content = fileContent;
		}

		if ("yaml".equals(fileExtension) || "yml".equals(fileExtension)) {
		
			YamlJsonConverter converter = new YamlJsonConverter();
			content = converter.convertYamlToJson(fileContent, 1, true);
		}

		if (content == null) {
			throw new IOException("This file is not a file supported by the Doc generator");
		}

		return content;
	}

	/**
	 * Extract all the elements of the OpenApi Schema
	 * @param sourceName : the path of the source
	 * @throws OpenApiGenerationException
	 */
	public void extractElements(String sourceName) throws OpenApiGenerationException {
		// Transform the json content
		schemaTransformer = new OpenApiSchemaTransformer(options);
		
		// parse main elements
		infoObject = new OpenApiInfo(mainJsonObject.optJSONObject("info"));
		// The opt methods return null for absent keys, so each element constructor may receive
		// null for a missing section.
		serversObject = new OpenApiServersArray(mainJsonObject.optJSONArray("servers"));

		// A substring check: version "3.1.0" matches and "3.0.3" does not, so jsonSchemaDialect
		// and webhooksObject stay null for older versions.
		if (mainJsonObject.has("jsonSchemaDialect") && this.versionApiObject.contains("3.1")) {
			jsonSchemaDialect = (String) mainJsonObject.get("jsonSchemaDialect");
		}

		if (mainJsonObject.has("webhooks") && this.versionApiObject.contains("3.1")) {
			// Webhooks, paths and components get the same transformer, so schemas from all three
			// end up in one combined result.
			webhooksObject = new OpenApiWebhooks(mainJsonObject.optJSONObject("webhooks"), schemaTransformer, sourceName);
		}

		pathsObject = new OpenApiPaths(mainJsonObject.optJSONObject("paths"), schemaTransformer, sourceName);
		componentsObject = new OpenApiComponents(mainJsonObject.optJSONObject("components"),
				schemaTransformer, sourceName);
		securityObject = new OpenApiSecurity(mainJsonObject.optJSONArray("security"));
		tagsObject = new OpenApiTagsArray(mainJsonObject.optJSONArray("tags"));
		externalDocsObject = new OpenApiExternalDocs(mainJsonObject.optJSONObject("externalDocs"));
	}

	/**
	 * Returns the json schema in the current OpenApi doc
	 * @return String of the json schema
	 */
	public String returnJsonSchemas() {
		// schemaTransformer is set only by extractElements, so this throws NullPointerException
		// for input that was not recognised as OpenAPI.
		return schemaTransformer.createJsonSchema().toString();
	}

	/*
	 * Getters
	 */
	public boolean isOpenApi() {
		// False when the input could not be read or parsed, or when it has no "openapi" field.
		return isOpenAPI;
	}

	public String getVersionApiObject() {
		return versionApiObject;
	}

	public IOpenApiElements getInfoObject() {
		return infoObject;
	}

	public IOpenApiElements getExternalDocsObject() {
		return externalDocsObject;
	}

	public IOpenApiElements getServersObject() {
		return serversObject;
	}

	public IOpenApiElements getSecurityObject() {
		return securityObject;
	}

	public IOpenApiElements getTagsObject() {
		return tagsObject;
	}

	public IOpenApiElements getPathsObject() {
		return pathsObject;
	}

	public IOpenApiElements getComponentsObject() {
		return componentsObject;
	}

	public String getJsonSchemaDialect() {
		return jsonSchemaDialect;
	}

	/**
	 * Null unless the version contains "3.1" and the document has a "webhooks" key.
	 */
	public OpenApiWebhooks getWebhooksObject() {
		return webhooksObject;
	}

}
