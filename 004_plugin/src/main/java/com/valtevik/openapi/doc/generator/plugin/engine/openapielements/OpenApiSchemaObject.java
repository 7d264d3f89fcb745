package com.valtevik.openapi.doc.generator.plugin.engine.openapielements;

import com.valtevik.json.schema.doc.plugin.DocGeneratorException;
import com.valtevik.json.schema.doc.plugin.JSONSchemaDocGenerator;
import com.valtevik.json.schema.doc.plugin.JSONSchemaDocGeneratorOptions;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiOptions;
import com.valtevik.openapi.doc.generator.plugin.dataformatter.OpenApiSchemaTransformer;
import com.valtevik.openapi.doc.generator.plugin.engine.OpenApiParser;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;

/**
 * Converts one OpenAPI schema object into XML documentation text by using JSONSchemaDocGenerator.
 * The text is produced in the constructor, and it stays null when the schema is empty.
 */
public class OpenApiSchemaObject implements IOpenApiElements {
	/**
	 * The string of the transformed schema
	 */
	private String schemaObject;
	/**
	 * The logger of the current object.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OpenApiSchemaObject.class.getName());
	
	/**
	 * Create the XML format of the schema field in OpenApi
	 * @param mainSchemaObject the schema object
	 * @param schemaTransformer the open api schema transformer object
	 * @param name the schema name 
	 * @throws OpenApiGenerationException Thrown when there is a problem.
	 */
	public OpenApiSchemaObject(JSONObject mainSchemaObject, OpenApiSchemaTransformer schemaTransformer, String name) throws OpenApiGenerationException {
		// All work happens here, and schemaTransformer must not be null.
		createXMLfromSchema(mainSchemaObject, schemaTransformer.getOptions(), name);
	}

	/**
	 * Generate the xml file content from the json schema
	 * @param schema The JSON Object schema from OpenApi
	 * @param options OpenAPI transformation options
	 * @param name the schema name
	 * @throws OpenApiGenerationException related to the exception message it displays
	 */
	private void createXMLfromSchema(JSONObject schema, OpenApiOptions options, String name) throws OpenApiGenerationException {
		
		try {
			// The generator reads the schema from a file URL, so the JSON is written to a
			// temporary file first.
			File jsonFile = File.createTempFile("jsonContent", ".json");	
			
			// Only the "$" that starts a key, as in "$ref" or "$schema", is dropped.
			String schemaString = schema.toString().replaceAll("\"\\$([^\"]*)\":", "\"$1\":");
			// Names from path operations, components or parameters are documented as they are. Any
			// other name, such as a raw schema name like "Pet" from OpenApiSchemasMap, gets
			// wrapped.
			boolean isSpecificSchema = !name.contains("path-") && !name.contains("components_") && !name.contains("_parameter");
			
			// Wrap a standalone schema in a root schema so that it can be documented as a property
			if(isSpecificSchema && !schemaString.contains("title")) {
				// For example, name "Pet" yields a draft-07 root schema with properties {"Pet":
				// <schema>}. The name is inserted into the JSON text as given.
				StringBuilder specificStringBuilder = new StringBuilder("{\"$schema\": \"http://json-schema.org/draft-07/schema#\",\"title\": \"JSON Schema for OpenApi \",\"description\": \"This schema is used to create the json schemas of the OpenApi\",\"type\": \"object\",\"properties\": { \"");
				specificStringBuilder.append(name);
				specificStringBuilder.append("\" :");
				specificStringBuilder.append(schemaString);
				specificStringBuilder.append("}}");
				schemaString = specificStringBuilder.toString();
			}
			
			// The check uses the original object, not the stripped string. A wrapped string always
			// contains "#" from the draft-07 URI, so only unwrapped schemas with a file "$ref" are
			// resolved here. The resolved content replaces the string, which drops the "$"
			// stripping.
			if(schema.has("$ref") && !schemaString.contains("#")) {
				schema = resolveReferenceSchema(schema, options);
				schemaString = schema.toString();
			}
				
			// An empty schema leaves schemaObject null and writes nothing to the file.
			if(!schema.isEmpty()) {
				
				FileUtils.writeStringToFile(jsonFile, schemaString, StandardCharsets.UTF_8);
				JSONSchemaDocGenerator docGenerator = new JSONSchemaDocGenerator(null);
				JSONSchemaDocGeneratorOptions jsonDocOptions = createJsonSchemaOptions(jsonFile, options);
				String xmlSchema = docGenerator.generateXMLContentWithDiagrams(jsonDocOptions);

				refactorSchemaObject(xmlSchema, isSpecificSchema);
			} 
			// Reached only when no exception was thrown above.
			FileUtils.deleteQuietly(jsonFile);
		} catch (IOException | DocGeneratorException e) {
			throw new OpenApiGenerationException(Translator.getInstance().getTranslation("JSON_Schema_Transformation_Failed"), e);
		}
	}
	
	/**
	 * Resolve reference schemas
	 * @param schema The JSON Schema
	 * @param options OpenAPI transformation options
	 * 
	 * @return newSchema
	 * @throws DocGeneratorException 
	 */
	private JSONObject resolveReferenceSchema(JSONObject schema, OpenApiOptions options) throws DocGeneratorException {
		// The "$ref" value is taken as a file name in the directory of the input file. For
		// example, "/specs/api.json" with "$ref" "pet.json" gives "/specs/pet.json".
		// String.replace changes every occurrence of the main file name in the path.
		JSONObject newSchema = new JSONObject();
		try {
			String referenceFileName = schema.get("$ref").toString();
			String inputFilePath = options.getInputFilePath();
			String mainFileName = FilenameUtils.getName(inputFilePath);
			inputFilePath = inputFilePath.replace(mainFileName, referenceFileName);
			String referenceSchemaContent = OpenApiParser.extractInputContent(inputFilePath);
			// A file that is not a JSON object throws an unchecked JSONException, which the
			// IOException handler does not catch.
			newSchema = new JSONObject(referenceSchemaContent);
		} catch (IOException e) {
			throw new DocGeneratorException("Schema not found", e); 
		}
		return newSchema;
	}
	
	/**
	 * Creates the Json Schema options
	 * @param jsonFile The Json temporary file
	 * @param options OpenAPI transformation options
	 * @return Json Schema Options
	 * @throws OpenApiGenerationException 
	 */
	private JSONSchemaDocGeneratorOptions createJsonSchemaOptions(File jsonFile, OpenApiOptions options) throws OpenApiGenerationException {
		JSONSchemaDocGeneratorOptions jsonDocOptions = new JSONSchemaDocGeneratorOptions();
		jsonDocOptions.setSplitComponents(options.isSplitByComponent());
		
		try {
			jsonDocOptions.setJsonSchemaSystemId(URLUtil.correct(jsonFile).toExternalForm());
			jsonDocOptions.setOutputFile(new File(options.getOutputFilePath()));
			jsonDocOptions.setIncludeAnnotations(options.isAnnotations());
			jsonDocOptions.setIncludeComposition(options.isComposition());
			jsonDocOptions.setIncludeConstraints(options.isConstraints());
			jsonDocOptions.setIncludeDiagram(options.isDiagram());
			jsonDocOptions.setIncludeEnumerations(options.isEnumerations());
			jsonDocOptions.setIncludeLocation(options.isLocation());
			jsonDocOptions.setIncludePatternProperties(options.isPatternProperties());
			jsonDocOptions.setIncludeProperties(options.isProperties());
			jsonDocOptions.setIncludeSource(options.isSource());
			jsonDocOptions.setIncludeUsedBy(options.isUsedBy());
			jsonDocOptions.setGenerateImageMaps(options.isImageMapping());
		} catch (MalformedURLException e) {
			throw new OpenApiGenerationException("URL of the JSON Schema file is not working.");
		}
		
		return jsonDocOptions;
	}

	/**
	 * Remove the root JSON Schema element from the given XML content.
	 * @param xmlString the XML content
	 * @return the edited XML content
	 * @throws OpenApiGenerationException Thrown when there is a problem.
	 */
	public String removeJsonSchemaRootDomParser(String xmlString) throws OpenApiGenerationException {
		try {

			File xmlFile = File.createTempFile("xmlSchema", ".xml");
			FileUtils.writeStringToFile(xmlFile, xmlString, StandardCharsets.UTF_8);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off so that parsing does not
			// load external entity content.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document xmlDocument = builder.parse(xmlFile);

			removeRootJsonSchema(xmlDocument);

			DOMSource domSource = new DOMSource(xmlDocument);
			FileWriter writer = new FileWriter(xmlFile);
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// The serializer writes its own XML declaration. refactorSchemaObject strips it
			// afterwards.
			transformer.transform(domSource, result);
			writer.close();
			String content = IOUtil.readFile(xmlFile);
			FileUtils.deleteQuietly(xmlFile);
			return content;
		} catch (IOException | ParserConfigurationException | SAXException | TransformerException e) {
			logger.debug("Parsing XML File failed {}", e.getMessage());
			throw new OpenApiGenerationException("Editing of the XML file failed.");
		}
	}
	
	/**
	 * Remove the root of the transformed schema
	 * @param xmlDocument the transformed schema in xml document format 
	 */
	private void removeRootJsonSchema(Document xmlDocument) {
		xmlDocument.getDocumentElement().normalize();

		NodeList jsonTyList = xmlDocument.getElementsByTagName("JSONType");

		// getElementsByTagName returns a live list. Removing a node shifts later items down, so
		// temp-- makes the loop check the same index again.
		for (int temp = 0; temp < jsonTyList.getLength(); temp++) {

			Node jsonTypeNode = jsonTyList.item(temp);

			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {

				Element verifElement = (Element) jsonTypeNode;
				if("#/schema".equals(verifElement.getAttribute("id"))) {

					jsonTypeNode.getParentNode().removeChild(jsonTypeNode);
					temp--;

				}	   
			}
		}
	}
	
	/**
	 * 
	 * Remove the xml header and  version and path elements
	 *
	 * @param xmlSchema the transformed string of schema
	 * @param isSpecificSchema whether the schema was wrapped in a root schema
	 * @throws OpenApiGenerationException Thrown when there is a problem.
	 */
	private void refactorSchemaObject(String xmlSchema, boolean isSpecificSchema) throws OpenApiGenerationException {

		// The patterns run without DOTALL, so ".*?" does not cross line breaks and only
		// single-line elements are removed.
		xmlSchema = xmlSchema.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
		xmlSchema = xmlSchema.replaceAll("<version>.*?</version>", "");
		xmlSchema = xmlSchema.replaceAll("<path>.*?</path>", "");
		xmlSchema = xmlSchema.replaceAll("<schemaLocation [^>]*>.*?</schemaLocation>", "");
		xmlSchema = xmlSchema.replaceAll("<title>.*?</title>", "");
		// Unwrapped schemas lose their diagrams. Wrapped schemas keep their diagrams but lose the
		// root element with id "#/schema".
		if(!isSpecificSchema) {
			xmlSchema = xmlSchema.replaceAll("<diagram>.*?</diagram>", "");
		} else {
			xmlSchema = removeJsonSchemaRootDomParser(xmlSchema);
			// Both casings are stripped, because the declaration may come from the generator or
			// from the serializer.
			xmlSchema = xmlSchema.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");
			xmlSchema = xmlSchema.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
		}

		schemaObject = xmlSchema;
		
	}
	
	/**
	 * A no-op, because the constructor already does the conversion.
	 */
	@Override
	public void createElement() throws OpenApiGenerationException {
		//Not used in current class
	}
	
	/**
	 * Get schemaObject field.
	 * 
	 * @return schemaObject.
	 */
	public String getMainSchemaObject() {
		return schemaObject;
	}



}
