package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import com.valtevik.openapi.doc.generator.plugin.engine.OpenApiParser;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiCloseException;
import com.valtevik.openapi.doc.generator.plugin.mvc.OpenApiGenerationException;
import com.valtevik.openapi.doc.generator.plugin.translator.Translator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.sync.basic.io.FileSystemUtilBasic;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.io.ProgressTrackerInterface;
import ro.sync.io.TemporaryFilesFactory;

public class FormatJsonToHtmlOpenApi {

	/**
	 * Data formatter used to organize JSON getinput file.
	 */
	private DataFormatter dataFormatter;

	/**
	 * XML file created after the parsing of the JSON file
	 */
	private File xmlFile;

	/**
	 * XML content of the JSON Schema documentation.
	 */
	private String xmlJsonSchemaString;

	/**
	 * Options for the generation of the html file.
	 */
	private OpenApiOptions options = new OpenApiOptions();

	/**
	 * Progress tracker for the generation.
	 */
	private ProgressTrackerInterface progressTracker;
	
	/**
	* Logger for logging.
	*/
	private static final Logger logger = LoggerFactory.getLogger(FormatJsonToHtmlOpenApi.class.getName());

	/**
	 * Images list that will be added inside the folder
	 */
	private static final List<String> IMAGES_LIST = Arrays.asList("grid_view_black_24dp.svg", "route_black_24dp.svg",
			"dns_black_24dp.svg", "lightbulb_black_24dp.svg", "schema_black_24dp.svg", "expand.svg", "collapse.svg",
			"home_black_24dp.svg", "webhook_black_24dp.svg");

	/**
	 * Set all the parameters for html rendering and parse for XML file.
	 * 
	 * @param options         Options for the generation of the html file.
	 * @param progressTracker Progress tracker for the generation of the HTML file
	 *                        document.
	 */
	public FormatJsonToHtmlOpenApi(OpenApiOptions options, ProgressTrackerInterface progressTracker) {
		this.progressTracker = progressTracker;
		this.options = options;
	}

	/**
	 * Parse the input file so you can then transform it into an HTML file
	 * 
	 * @throws OpenApiCloseException      Thrown when the user cancels the operation.
	 * @throws OpenApiGenerationException Thrown if parsing the json from urls/input
	 *                                    file fails or transforming the input stream
	 *                                    to html fails.
	 */
	public void parseFile() throws OpenApiCloseException, OpenApiGenerationException {

		if (progressTracker != null) {
			progressTracker.changeDetailsMessage(Translator.getInstance().getTranslation("Parse_the_file"));
		}
		final OpenApiParser jsonParser = new OpenApiParser(options);
		if (progressTracker != null && progressTracker.isCanceled()) {
			throw new OpenApiCloseException();
		}
		// The parser is built before the first cancellation check, so cancelling cannot interrupt
		// parsing itself.
		options.setOpenAPI(jsonParser.isOpenApi());
		// For input that is not OpenAPI, dataFormatter stays unset and later generation steps have
		// no model.
		if (options.isOpenAPI()) {
			if (progressTracker != null) {
				progressTracker
						.changeDetailsMessage(Translator.getInstance().getTranslation("Creating_document_model"));
			}
			dataFormatter = new DataFormatter(jsonParser);

			if (progressTracker != null && progressTracker.isCanceled()) {
				throw new OpenApiCloseException();
			}
		}
	}

	/**
	 * Generate the HTML folder and its files
	 * 
	 * @throws OpenApiGenerationException Thrown if transforming the input stream to
	 *                                    html fails.
	 * @throws OpenApiCloseException      Thrown when the user cancels the operation.
	 */
	public void generateHTMLFiles() throws OpenApiGenerationException, OpenApiCloseException {
		if (progressTracker != null) {
			progressTracker.changeDetailsMessage(Translator.getInstance().getTranslation("Generate_HTML_files"));
		}
		if (progressTracker != null && progressTracker.isCanceled()) {
			throw new OpenApiCloseException();
		}
		try {
			try (InputStream xslStream = FormatJsonToHtmlOpenApi.class
					.getResourceAsStream("/OpenApiStyleSheet.xsl")) {
				// xmlFile is only set by generateXmlFile, so that method must run first. Otherwise
				// the null file fails here and is reported as a generation failure by the catch
				// below.
				final Source xmlSource = new StreamSource(xmlFile);
				final Source xslSource = new StreamSource(xslStream);
				Transformer transformer = new TransformerFactoryImpl().newTransformer(xslSource);
				// Saxon is instantiated directly, so the stylesheet does not depend on which JAXP
				// transformer factory is on the classpath.
				File htmlFile = new File(options.getOutputFilePath());
				StreamResult sr = new StreamResult(htmlFile);
				transformer.transform(xmlSource, sr);
				// Support files go next to the HTML output. If the output path has no parent,
				// getParent is null and they land relative to the working directory.
				createAdditionalFiles(htmlFile.getParent());
			}
		} catch (Exception e) {
			logger.debug("Generate HTML File failed. {}",e.getMessage());
			throw new OpenApiGenerationException(Translator.getInstance().getTranslation("Generate_HTML_File_failed"));
		}
	}

	/**
	 * Create the css file inside the parent folder and add needed images inside
	 * folder named "img".
	 * 
	 * @param parentFolderPath The path of the parent folder to save the files
	 * 
	 * @throws IOException The files can not be created.
	 */
	public static void createAdditionalFiles(String parentFolderPath) throws IOException {
		// Get the content of css file
		try (InputStream cssStream = FormatJsonToHtmlOpenApi.class
				.getResourceAsStream("/docHtmlOpenApi.css")) {
			String cssContent = IOUtil.readFromStream(false, cssStream, StandardCharsets.UTF_8.toString());
			// Create the css file
			URL cssFileURL = new File(parentFolderPath, "docHtmlOpenApi.css").toURI().toURL();
			IOUtil.saveInURLWithUTF8(cssFileURL, cssContent);

		}
		File imgFolderToGenerate = new File(parentFolderPath, "img");
		// The mkdir result is ignored, so an existing img folder is reused.
		imgFolderToGenerate.mkdir();
		// Add images in the img folder
		for (String imageName : IMAGES_LIST) {
			InputStream image = FormatJsonToHtmlOpenApi.class
					.getResourceAsStream("/img/" + imageName);
			// getName keeps only the last path segment, so every image lands directly in img.
			File outputImageFile = new File(imgFolderToGenerate, FilenameUtils.getName(imageName));
			FileSystemUtilBasic.copyInputStreamToOutputStream(image, new FileOutputStream(outputImageFile), true);
		}
	}

	/**
	 * Generate the Xml file where the parsed OpenApi File is saved.
	 * 
	 * @throws OpenApiGenerationException The generation of the XML file fails.
	 */
	public void generateXmlFile() throws OpenApiGenerationException {
		try {
			xmlFile = TemporaryFilesFactory.createTempFile("xmlFile", ".xml");
			// dataFormatter is created only when parseFile recognised OpenAPI input. This method
			// must follow that call. The builder is closed here with "</openapi>" after the
			// generation flags are appended.
			StringBuilder xmlcomponents = dataFormatter.openApiStringBuilder();
			// The JSON Schema XML is placed before the flag elements, and jsonSchemaUsed records
			// whether it was present.
			if (xmlJsonSchemaString != null) {
				xmlcomponents.append(xmlJsonSchemaString).append("<jsonSchemaUsed>").append(true).append("</jsonSchemaUsed>");
			} else {
				xmlcomponents.append("<jsonSchemaUsed>").append(false).append("</jsonSchemaUsed>");
			}
			xmlcomponents.append("<splitOperationOneFile>").append(options.isCreateOneFile())
			.append("</splitOperationOneFile>").append("<splitOperationComponent>")
			.append(options.isSplitByComponent()).append("</splitOperationComponent>")
			.append("<splitOperationLocation>").append(options.isSplitByLocation())
			.append("</splitOperationLocation>").append("</openapi>");
			
			IOUtil.saveInURLWithUTF8(URLUtil.correct(xmlFile),xmlcomponents.toString());
		} catch (IOException e) {
			logger.debug("Generate XML file failed. {}",e.getMessage());
			throw new OpenApiGenerationException("Generation of the XML file failed.");
		}
	}

	/**
	 * Delete all the usedBy tags inside usedByValues that have the
	 * schema.html#/schema href value.
	 * 
	 * @param doc The xml DOM that needs editing.
	 */
	public void deleteUsedBySchemaSplitComponent(Document doc) {
		doc.getDocumentElement().normalize();
		NodeList jsonTyList = doc.getElementsByTagName("JSONType");
		for (int temp = 0; temp < jsonTyList.getLength(); temp++) {

			Node jsonTypeNode = jsonTyList.item(temp);
			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {

				Element verifElement = (Element) jsonTypeNode;
				// Only the first usedByValues descendant of each JSONType is cleaned.
				if (verifElement.getElementsByTagName("usedByValues").item(0) != null) {
					NodeList nodeList = verifElement.getElementsByTagName("usedByValues").item(0).getChildNodes();
					deleteUsedBySchemaHtml(nodeList);
				}
			}
		}
	}

	/**
	 * Add inside the necessary tag a reference to the $ref that is created because
	 * of the OpenApi file split by component.
	 * 
	 * @param doc The xml DOM where refferences have to be created.
	 */
	public void addReferenceToOpenApiSplitComponents(Document doc) {
		doc.getDocumentElement().normalize();
		NodeList jsonTyList = doc.getElementsByTagName("JSONType");
		for (int temp = 0; temp < jsonTyList.getLength(); temp++) {

			Node jsonTypeNode = jsonTyList.item(temp);
			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {

				Element verifElement = (Element) jsonTypeNode;
				if (verifElement.getAttribute("id").contains("#/properties")) {
					Element newUsedByElement = doc.createElement("usedBy");
					String nameFile = verifElement.getAttribute("id");
					// Example: id "#/properties/path-get-pets" gives name "path-get-pets" and href
					// "paths.html#/definitions/back/path-get-pets". Id "#/properties/Pet" gives
					// href "components.html#/definitions/back/Pet".
					nameFile = nameFile.replace("#/properties/", "");
					newUsedByElement.setAttribute("name", nameFile);
					String href = "";
					if (nameFile.contains("path-")) {
						href = href.concat("paths.html#/definitions/back/").concat(nameFile);
					} else {
						href = href.concat("components.html#/definitions/back/").concat(nameFile);
					}
					newUsedByElement.setAttribute("href", href);
					addUsedByElement(verifElement, newUsedByElement);
				}
			}
		}
	}

	/**
	 * Add inside the necessary JSONType Element the new usedBy Tag
	 * 
	 * @param verifElement     The Element that will be modified
	 * @param newUsedByElement The new Element that needs to be added inside.
	 */
	public void addUsedByElement(Element verifElement, Element newUsedByElement) {
		NodeList childNodes = verifElement.getChildNodes();
		for (int childIterator = 0; childIterator < childNodes.getLength(); childIterator++) {
			Node childNode = childNodes.item(childIterator);

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				if (childElement.getNodeName().equals("usedByValues")) {
					// appendChild moves a node that already has a parent. If a JSONType has
					// several direct usedByValues children, the new element ends up only under the
					// last one. If it has none, the element is never inserted.
					childNode.appendChild(newUsedByElement);
				}

			}
		}
	}

	/**
	 * Delete only the usedBy tags that have the schema.html#/schema
	 * href value.
	 * 
	 * @param nodeList The list of children (usedBy) of a JSONType Node.
	 */
	public void deleteUsedBySchemaHtml(NodeList nodeList) {
		for (int iterator = 0; iterator < nodeList.getLength(); iterator++) {
			Node usedByNode = nodeList.item(iterator);
			if (usedByNode.getNodeType() == Node.ELEMENT_NODE) {
				Element usedByElement = (Element) usedByNode;
				String schemaHref = usedByElement.getAttribute("href");
				if (schemaHref.equals("schema.html#/schema")) {
					usedByElement.getParentNode().removeChild(usedByElement);
				}
			}
		}
	}

	/**
	 * Delete all JsonSchemas that are intermediating between the properties from
	 * the OpenApi->Definitions->JsonSchemaName_Properties. They appeared when we
	 * referenced the $ref inside properties and have a JsonSchema refer to the
	 * original location in OpenApi->Definitions->JsonSchemaName_Properties.
	 * 
	 * @param doc The DOM XML where the JSONType elements that refer to the
	 *            properties that reference the Jsonschema that is used have to be
	 *            removed.
	 */
	public void deleteIntermediaryJsonSchemas(Document doc) {
		doc.getDocumentElement().normalize();
		NodeList jsonTypeList = doc.getElementsByTagName("JSONType");
		Node root = doc.getElementsByTagName("jsonDoc").item(0);
		for (int temp = 0; temp < jsonTypeList.getLength(); temp++) {
			Node jsonTypeNode = jsonTypeList.item(temp);
			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {

				Element verifElement = (Element) jsonTypeNode;
				if (verifElement.getElementsByTagName("refers").item(0) != null) {
					String idValue = verifElement.getAttribute("id");
					String refValue = verifElement.getElementsByTagName("refers").item(0).getTextContent();
					// Every "definitions" becomes "properties". For example, refers
					// "#/definitions/Pet" becomes "#/properties/Pet", and a JSONType whose id is
					// exactly that is treated as an intermediary and dropped.
					refValue = refValue.replace("definitions", "properties");
					if (idValue.equals(refValue)) {
						// The removal assumes each matching JSONType is a direct child of the
						// first jsonDoc element. getElementsByTagName returns a live list, so the
						// removed node shifts later items down one index. temp-- makes the loop
						// revisit that index.
						root.removeChild(jsonTypeNode);
						temp--;
					}
				}

			}
		}
	}

	/**
	 * Remove the first usedByValues element from each JSONType element.
	 * 
	 * @param doc The DOM XML where the usedByValues elements have to be removed.
	 */
	public void createReferenceBackToOpenApi(Document doc) {
		doc.getDocumentElement().normalize();

		NodeList usedByList = doc.getElementsByTagName("JSONType");
		for (int temp = 0; temp < usedByList.getLength(); temp++) {

			Node jsonTypeNode = usedByList.item(temp);
			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {
				Element verifElement = (Element) jsonTypeNode;
				if (verifElement.getElementsByTagName("usedByValues").item(0) != null) {
					// removeChild requires the first usedByValues descendant to be a direct child
					// of this JSONType. Otherwise the DOM throws.
					verifElement.removeChild(verifElement.getElementsByTagName("usedByValues").item(0));
				}
			}

		}
	}

	/**
	 * Delete all usedBy Tags that have references to definitions of the components
	 * from a split by component generation.
	 * 
	 * @param doc The DOM XML where the tags usedBy that refer to splitByComponent
	 *            files like the href "#/definitions/path-" or
	 *            "#/definitions/components" have to be removed.
	 */
	public void deleteDuplicateUsedBy(Document doc) {
		doc.getDocumentElement().normalize();
		// The href tests match both "#/definitions/path-" and "#/definitions/components" wherever
		// they appear in the value.
		NodeList usedByList = doc.getElementsByTagName("usedBy");
		for (int temp = 0; temp < usedByList.getLength(); temp++) {
			Node usedByNode = usedByList.item(temp);

			if (usedByNode.getNodeType() == Node.ELEMENT_NODE) {

				Element usedByElement = (Element) usedByNode;
				String href = usedByElement.getAttribute("href");
				if (href.contains("#/definitions/path-") || href.contains("#/definitions/components")) {
					usedByNode.getParentNode().removeChild(usedByNode);
					temp--;
				}

			}
		}
	}

	/**
	 * Changing the internal references that are inside the "usedByValues". A
	 * "usedByValues" element without a second child is removed.
	 * 
	 * @param doc The DOM XML where the href attributes have to be changed to refer
	 *            to "definitions" instead of "properties".
	 */
	public void changeInternReferenceJsonSchemaDoc(Document doc) {
		doc.getDocumentElement().normalize();
		NodeList jsonTyList = doc.getElementsByTagName("JSONType");
		for (int temp = 0; temp < jsonTyList.getLength(); temp++) {

			Node jsonTypeNode = jsonTyList.item(temp);

			if (jsonTypeNode.getNodeType() == Node.ELEMENT_NODE) {

				Element verifElement = (Element) jsonTypeNode;
				if (verifElement.getElementsByTagName("usedByValues").item(0) != null) {
					// Child nodes include whitespace text nodes, so index 1 is the second node of
					// any kind, not the second usedBy element.
					if (verifElement.getElementsByTagName("usedByValues").item(0).getChildNodes().item(1) == null) {
						verifElement.removeChild(verifElement.getElementsByTagName("usedByValues").item(0));
					} else {
						NodeList usedByValuesList = verifElement.getElementsByTagName("usedByValues").item(0)
								.getChildNodes();
						changeReference(usedByValuesList);
					}

				}
			}
		}
	}

	/**
	 * Change the value of the href attribute to reference "definitions" instead
	 * of "properties", if it does not already contain "definitions".
	 * 
	 * @param usedByValuesList The nodeList of children of usedByValues
	 */
	public void changeReference(NodeList usedByValuesList) {
		for (int iterator = 0; iterator < usedByValuesList.getLength(); iterator++) {
			Node usedByNode = usedByValuesList.item(iterator);
			if (usedByNode.getNodeType() == Node.ELEMENT_NODE) {
				Element usedByElement = (Element) usedByNode;
				String href = usedByElement.getAttribute("href");
				if (!href.contains("definitions")) {
					// Example: "schema.html#/properties/Pet" becomes
					// "schema.html#/definitions/Pet". An href already containing "definitions" is
					// left unchanged.
					href = href.replace("properties", "definitions");
					usedByElement.setAttribute("href", href);
				}
			}
		}
	}

	/**
	 * Edit the the XML documentation for the JSONSchema after the xml file has been
	 * generated.
	 */
	public void editJsonSchemaDocumentation() throws OpenApiGenerationException, OpenApiCloseException {
		generateXmlFile();
		// One-file and split-by-location share the same edits. If no generation option is set, the
		// XML is left as generated and its declaration is not rewritten.
		if (options.isCreateOneFile() || options.isSplitByLocation()) {
			necessaryEditingOneFileGeneration();
			changeEncodingXml();
		} else if (options.isSplitByComponent()) {
			necessaryEditingSplitByComponentGeneration();
			changeEncodingXml();
		}
		// Cancellation is checked only after all editing; an edit already started is not
		// interrupted.
		if (progressTracker != null && progressTracker.isCanceled()) {
			throw new OpenApiCloseException();
		}
	}

	/**
	 * Method that changes the encoding of the xml to UTF8 to be able to save the
	 * files in other languages too.
	 * 
	 * @throws OpenApiGenerationException If an IOException is thrown read or write
	 *                                    in the xmlDocumentation Object.
	 */
	public void changeEncodingXml() throws OpenApiGenerationException {

		try {
			String changeEncoding = IOUtil.readFile(xmlFile);
			// Only this exact Cp1252 declaration is rewritten. Any other declaration passes
			// through unchanged, while the content is always saved as UTF-8.
			changeEncoding = changeEncoding.replace("<?xml version=\"1.0\" encoding=\"Cp1252\"?>",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			IOUtil.saveInURLWithUTF8(URLUtil.correct(xmlFile), changeEncoding);
		} catch (IOException e) {
			logger.debug("Invalid encoding in temp XML file.",e);
			throw new OpenApiGenerationException("Change the Encoding of the XML failed.");
		}

	}

	/**
	 * Method that edits the XML file created so that we can have references to
	 * OpenApi file in the JSONSchema created
	 * 
	 * @throws OpenApiGenerationException If the XML file can not be parsed or
	 *                                    edited.
	 */
	public void necessaryEditingOneFileGeneration() throws OpenApiGenerationException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(xmlFile);
			// Order matters. Intermediary types are removed before their usedBy data is touched.
			// changeInternReferenceJsonSchemaDoc runs last because it drops usedByValues that the
			// earlier deletions may have left with fewer than two child nodes.
			deleteIntermediaryJsonSchemas(doc);
			createReferenceBackToOpenApi(doc);
			deleteDuplicateUsedBy(doc);
			changeInternReferenceJsonSchemaDoc(doc);

			DOMSource domSource = new DOMSource(doc);
			// The parse above has finished reading, so the edited DOM can be written back over the
			// same temporary file.
			FileWriter writer = new FileWriter(xmlFile);
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.transform(domSource, result);
			writer.close();
		} catch (IOException | ParserConfigurationException | SAXException | TransformerException e) {
			logger.debug("Parsing XML File failed {}",e.getMessage());
			throw new OpenApiGenerationException("Editing of the XML file failed.");
		}
	}

	/**
	 * Generation with all jsonSchemas split by component. We delete usedBy that are
	 * referring to schema.html#/schema and add references to paths.html and
	 * components.html in the definitions that appear in the OpenApi Documentation
	 * @throws OpenApiGenerationException The generation of the XML file fails.
	 */
	public void necessaryEditingSplitByComponentGeneration() throws OpenApiGenerationException{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(xmlFile);
			deleteUsedBySchemaSplitComponent(doc);
			addReferenceToOpenApiSplitComponents(doc);

			DOMSource domSource = new DOMSource(doc);
			FileWriter writer = new FileWriter(xmlFile);
			StreamResult result = new StreamResult(writer);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.transform(domSource, result);
			writer.close();

		} catch (IOException | ParserConfigurationException | SAXException | TransformerException e) {
			logger.debug("Parsing XML File failed {}",e.getMessage());
			throw new OpenApiGenerationException("Editing of the XML file failed.");
		}
	}

	/**
	 * Open the main html file after the generation is done.
	 * 
	 * @throws OpenApiGenerationException The html file can not be opened.
	 */
	public void openFileAfterRender() throws OpenApiGenerationException {
		try {
			File htmlFile = new File(options.getOutputFilePath());
			PluginWorkspaceProvider.getPluginWorkspace().openInExternalApplication(URLUtil.correct(htmlFile), false);
		} catch (IOException e) {
			logger.debug("HTML file does not exists. {}", e.getMessage());
			throw new OpenApiGenerationException(
					Translator.getInstance().getTranslation("can_not_open_open_in_browser_file_does_not_exists"));
		}
	}

	/**
	 * Get the XML file to verify the results obtained.
	 * 
	 * @return The generated XML file.
	 */
	public File getXmlFile() {
		return xmlFile;
	}
}
