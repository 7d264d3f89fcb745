/*
 * Turns the list of parsed schema types into one XML string that an HTML template reads.
 * getXMLFileContent first drops types with repeated ids, then picks one of three layouts from the
 * options: one wrapper per top-level component, one wrapper per source file, or a single body
 * ordered as root, properties, definitions, then the rest. Each type renders its own XML through
 * formatDataInXML; this class only groups, orders and wraps that output and builds a table of
 * contents for the split layouts. In the split layouts the group keys are stored on the shared
 * options object before any type is rendered.
 */
package com.valtevik.json.schema.doc.plugin;

import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

public class SchemaDocumentationSerializer {

	/**
	 * Shared tag fragments: each closes a quoted attribute value and then either an opening tag or
	 * a self-closing tag, followed by a newline.
	 */
	private static final String END_OF_TAG = "\">\n";
	
	private static final String NAME_ATTRIBUTE = "\" name=\"";
	
	private static final String END_OF_ENCLOSING_TAG = "\"/>\n";

	private static final String SCHEMA_KEYWORD = "schema";

	private static final String HTML_EXTENSION = ".html";

	private static final String DIEZ_PROPERTIES = "#/properties";

	/**
	 * Replaced by a copy without repeated ids at the start of getXMLFileContent; every grouping
	 * method below iterates this list in its order.
	 */
	private List<JSONType> inputDocumentSchemasList = new ArrayList<>();
	
	private String draft;
	
	private String inputSystemId;

	/**
	 * Body placed between the JSON doc tags; in the single-page layout the root schema's XML is
	 * inserted at its front.
	 */
	private StringBuilder finalFormat = new StringBuilder();
	
	/**
	 * Buckets used only by the single-page layout and appended after finalFormat in the order
	 * properties, definitions, others.
	 */
	private StringBuilder propertiesElements = new StringBuilder();
	
	private StringBuilder definitionsElements = new StringBuilder();
	
	private StringBuilder unseparatedElements = new StringBuilder();
	
	private JSONSchemaDocGeneratorOptions options;
	
	/**
	 * Serializator constructor.
	 * 
	 * @param propertiesList Properties list.
	 * @param options Options for the doc generator.
	 */
	public SchemaDocumentationSerializer(List<JSONType> propertiesList, JSONSchemaDocGeneratorOptions options) {
		this.inputDocumentSchemasList = propertiesList;
		this.options = options;
		this.inputSystemId = options.getJsonSchemaSystemId();
		this.draft = options.getSchemaDraft();
	}

	/**
	 * Generates the XML file with the formatted data.
	 * 
	 * @return A string with the XML data.
	 * 
	 * @throws IOException
	 */
	public String getXMLFileContent() throws IOException {
		// distinct relies on JSONType.equals and hashCode, which compare only the id, so of two
		// types with the same id the first in the list is kept.
		inputDocumentSchemasList = inputDocumentSchemasList.stream().distinct().collect(Collectors.toList());
		// Component splitting wins when both split options are set.
		if (options.isSplitComponents()) {
			finalFormat.append(splitDocumentInComponents()); // Group and split JSON Document into global schema components.
		} else if(options.isSplitLocation()) {
			finalFormat.append(splitDocumentByLocation()); //Group and split the JSON document by a location on disk.
		} else {
			separatePropertiesFromDefinitions(finalFormat, propertiesElements, definitionsElements, unseparatedElements);// Generates a single HTML page containing all locations.
			finalFormat.append(propertiesElements).append(definitionsElements).append(unseparatedElements);
		}
		// The version and path elements go right after the first root schema's opening tag; if no
		// such tag exists nothing is added. Backslashes become slashes, so "C:\s\main.json" is
		// written as "C:/s/main.json".
		String rootSchemaPattern = "<JSONType id=\"#/schema\">";
		if (finalFormat.toString().contains(rootSchemaPattern)) {
			finalFormat.insert(finalFormat.toString().indexOf(rootSchemaPattern) + rootSchemaPattern.length(),
					new StringBuilder("\n").append(EngineKeys.VERSION_TAG).append(draft).append(EngineKeys.VERSION_CLOSE_TAG).append(EngineKeys.PATH_TAG)
							.append(inputSystemId.replace("\\", "/")).append(EngineKeys.PATH_CLOSE_TAG).toString());
		}
		
		return EngineKeys.XML_GENERAL_TAG
			+ EngineKeys.JSON_DOC_TAG + finalFormat + EngineKeys.JSON_DOC_CLOSE_TAG;
	}

	/**
	 * Groups types by the file they come from, renders each group inside a jsonSourceFile element
	 * and appends a table of contents. The LinkedHashMap keeps files in first-seen order, which
	 * sets the order of both the wrappers and the table entries.
	 */
	private StringBuilder splitDocumentByLocation() {
		Map<String, ArrayList<JSONType>> globalLocationKeys = new LinkedHashMap<>();
		
		StringBuilder splittedDocument = new StringBuilder();
		
		for (JSONType schema : inputDocumentSchemasList) {
			
			// Ids starting with "#/" belong to the input file itself; its key is the last "/"
			// segment of the system id, so "dir/main.json" gives "main.json", and an id with no
			// "/" is used whole.
			if (schema.getId().startsWith("#/")) {
				String fileName = options.getJsonSchemaSystemId().substring(options.getJsonSchemaSystemId().lastIndexOf('/') + 1);

				if (globalLocationKeys.containsKey(fileName)) {
					globalLocationKeys.get(fileName).add(schema);
					
				} else {
					ArrayList<JSONType> fileSchemas = new ArrayList<>();
					fileSchemas.add(schema);
					globalLocationKeys.put(fileName, fileSchemas);
				}
			} else {
				// The id of another file's root, such as "other.json", holds no "#/" and is the
				// file itself.
				String tempFileName = schema.getId().contains("#/") ? schema.getId().substring(0, schema.getId().indexOf("#/")) : schema.getId();
				// For "../common/types.json#/definitions/x" the part before "#/" is
				// "../common/types.json" and the key becomes "types.json".
				String fileName = tempFileName.substring(tempFileName.lastIndexOf('/') + 1);
				
				if (globalLocationKeys.containsKey(fileName)) {
					globalLocationKeys.get(fileName).add(schema);
				} else {
					ArrayList<JSONType> fileSchemas = new ArrayList<>();
					fileSchemas.add(schema);
					globalLocationKeys.put(fileName, fileSchemas);
				}
			}
		}
		// Must run before the table is built, because getFileNameSplitLocation reads these keys
		// back from the options.
		options.setGlobalLocationKeys(globalLocationKeys.keySet());
		
		for (Map.Entry<String, ArrayList<JSONType>> entry : globalLocationKeys.entrySet()) {

			// A key of "main.json" yields the page name "main.json.html".
			splittedDocument.append("<jsonSourceFile name=\"" + entry.getKey().concat(HTML_EXTENSION) + END_OF_TAG);
			
			for (JSONType schema : entry.getValue()) {
				splittedDocument.append(schema.formatDataInXML(options));
			}
			splittedDocument.append("</jsonSourceFile>\n");
		}
		splittedDocument.append(getTOCforSplitLocation(globalLocationKeys));
		return splittedDocument;
	}

	private String getTOCforSplitLocation(Map<String, ArrayList<JSONType>> globalLocationKeys) {
		
		StringBuilder tableOfContents = new StringBuilder("<tableOfContents>\n");
		
		for (Map.Entry<String, ArrayList<JSONType>> entry : globalLocationKeys.entrySet()) {
			tableOfContents.append("<jsonLocation name=\"").append(entry.getKey().concat(HTML_EXTENSION)).append("\"  hasProperties=\"").append(hasProperties(entry.getValue()))
			.append("\" hasDefinitions=\"").append(hasDefinitions(entry.getValue())).append(END_OF_TAG);
			
			for (JSONType schema : entry.getValue()) {
					// Only top-level components get an entry; its href is the page name followed
					// by the anchor, its name is the last id segment, and property is true when
					// the id contains "#/properties" or "schema".
					if (isGlobalSchemaElement(schema.getId())) {
						tableOfContents.append("<jsonLocationComponent href=\"")
								.append(getFileNameSplitLocation(schema.getId()))
								.append(changeIdToHyperLink(schema.getId()))
								.append(NAME_ATTRIBUTE)
								.append(schema.getId().substring(schema.getId().lastIndexOf('/') + 1)).append("\" property=\"")
								.append(schema.getId().contains(DIEZ_PROPERTIES)
										|| schema.getId().contains(SCHEMA_KEYWORD))
								.append(END_OF_ENCLOSING_TAG);
					}
			}
			tableOfContents.append("</jsonLocation>\n");
		}
		tableOfContents.append("</tableOfContents>");
		return tableOfContents.toString();
	}

	/**
	 * Substring tests, so any id containing "schema" anywhere, such as the root "#/schema", marks
	 * the location as having properties.
	 */
	private boolean hasProperties(ArrayList<JSONType> locationComponents) {
		for (JSONType component : locationComponents) {
			if (component.getId().contains(DIEZ_PROPERTIES) || component.getId().contains(SCHEMA_KEYWORD)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasDefinitions(ArrayList<JSONType> locationComponents) {
		for (JSONType component : locationComponents) {
			if (component.getId().contains("#/definitions")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A top-level component has at most three "/" tokens, for example "#/definitions/address". For
	 * ids starting with "..", only the part from "#/" on is counted, or the whole id of a file's root.
	 */
	private boolean isGlobalSchemaElement(String id) {
		StringTokenizer tokenizer;
		if (id.startsWith("..")) {
			// Math.max handles an id with no "#/": indexOf gives -1 and the whole id is tokenized.
			// By contrast "#/properties/a/properties/b" yields five tokens and is not top-level.
			tokenizer = new StringTokenizer(id.substring(Math.max(0, id.indexOf("#/"))), "/");
		} else {
			tokenizer = new StringTokenizer(id, "/");
		}
		
		return tokenizer.countTokens() <= 3;
	}
	
	private String changeIdToHyperLink(String id) {
		if (id.startsWith("..")) {
			// replace changes every "..", so "../../a.json" becomes "#./#./a.json".
			return id.replace("..", "#.");
		} else if (id.startsWith("#/")){
			return id;
		} else {
			// Ids of other files' roots get a leading "#", so "other.json" becomes "#other.json".
			return "#" + id;
		}
	}

	private String getFileNameSplitLocation(String id) {
		String thisComponent = "";
		// Substring match over all stored keys, where a later matching key overwrites an earlier
		// one; if none matches, the input file's own name is used.
		for(String component : options.getGlobalLocationKeys()) {
			if (id.contains(component)) {
				thisComponent = component;
			}
		}
		if (thisComponent.isEmpty()) {
			thisComponent = options.getJsonSchemaSystemId().substring(options.getJsonSchemaSystemId().lastIndexOf('/') + 1);
		}
		return thisComponent.concat(HTML_EXTENSION);
	}

	/**
	 * Collects the top-level ids as group keys, then fills each group, stores the keys on the
	 * options and renders each group inside a jsonComponent element, followed by the table of
	 * contents.
	 */
	private StringBuilder splitDocumentInComponents() {
		Map<String, ArrayList<JSONType>> globalComponents = new LinkedHashMap<>();
		
		StringBuilder splittedDocument = new StringBuilder();
		
		collectGlobalComponents(globalComponents);
		addChildrenToGlobalComponents(globalComponents);
		options.setGlobalComponentKeys(globalComponents.keySet());
		for (Map.Entry<String, ArrayList<JSONType>> entry : globalComponents.entrySet()) {
			splittedDocument.append("<jsonComponent name=\"" + entry.getKey() + END_OF_TAG);
			for (JSONType schema : entry.getValue()) {
				splittedDocument.append(schema.formatDataInXML(options));
			}
			splittedDocument.append("</jsonComponent>\n");
		}
		splittedDocument.append(getTOCforSplitComponents(globalComponents.keySet()));
		return splittedDocument;
	}

	private String getTOCforSplitComponents(Set<String> set) {
		StringBuilder tableOfContents = new StringBuilder("<tableOfContents>\n");
		StringBuilder properties = new StringBuilder("<properties>\n");
		StringBuilder definitions = new StringBuilder("<definitions>\n");
		
		for (String globalComponent : set) {
			// Ids under "#/properties" and the exact root "#/schema" go under properties; every
			// other key, including ids from other files, goes under definitions.
			// "#/definitions/address" gives href "#/definitions/address.html" and name "address".
			if (globalComponent.contains(DIEZ_PROPERTIES) || (globalComponent.equals("#/schema"))) {
				properties.append("<propertyComponent href=\"").append(globalComponent.concat(HTML_EXTENSION)).append(NAME_ATTRIBUTE)
						.append(globalComponent.substring(globalComponent.lastIndexOf('/') + 1)).append(END_OF_ENCLOSING_TAG);
			} else {
				definitions.append("<definitionsComponent href=\"").append(globalComponent.concat(HTML_EXTENSION)).append(NAME_ATTRIBUTE)
				.append(globalComponent.substring(globalComponent.lastIndexOf('/') + 1)).append(END_OF_ENCLOSING_TAG);
			}
		}
		properties.append("</properties>\n");
		definitions.append("</definitions>\n");
		tableOfContents.append(properties).append(definitions).append("</tableOfContents>\n ");
		return tableOfContents.toString();
	}

	/**
	 * A schema joins every group whose key is a substring of its id, so a component is in its own
	 * group and may also land in other groups whose key it contains.
	 */
	private void addChildrenToGlobalComponents(Map<String, ArrayList<JSONType>> globalComponents) {
		
		for (Map.Entry<String, ArrayList<JSONType>> entry : globalComponents.entrySet()) {
			for (JSONType schema : inputDocumentSchemasList) {
				if (schema.getId().contains(entry.getKey())) {
					entry.getValue().add(schema);
				}
			}
		}
	}

	/**
	 * Uses the same three-token rule as isGlobalSchemaElement; keys are unique because the list
	 * was made distinct by id.
	 */
	private void collectGlobalComponents(Map<String, ArrayList<JSONType>> globalComponents) {
		
		for (JSONType schema : inputDocumentSchemasList) {
			StringTokenizer tokenizer;
			if (schema.getId().startsWith("..")) {
				tokenizer = new StringTokenizer(schema.getId().substring(Math.max(0, schema.getId().indexOf("#/"))), "/");
			} else {
				tokenizer = new StringTokenizer(schema.getId(), "/");
			}
			if (tokenizer.countTokens() <= 3) {
				globalComponents.put(schema.getId(), new ArrayList<>());
			}
		}
	}
	
	/**
	 * Sorts each type by the second "/" segment of its id. A type named "schema" that is neither a
	 * property nor a definition is inserted at position 0 of finalFormat, so it precedes the
	 * buckets appended afterward; a later such type would go in front of an earlier one.
	 */
	private void separatePropertiesFromDefinitions(StringBuilder finalFormat, StringBuilder propertiesElements, StringBuilder definitionsElements, StringBuilder unseparatedElements) {
		for (JSONType itemToPrint : inputDocumentSchemasList) {
			if (isProperty(itemToPrint)) {
				propertiesElements.append(itemToPrint.formatDataInXML(options));
				continue;
			}
			else if (isDefinition(itemToPrint)) {
				definitionsElements.append(itemToPrint.formatDataInXML(options));
				continue;
			} 
			else if (itemToPrint.getSchemaName().equals(SCHEMA_KEYWORD)) {
				finalFormat.insert(0, itemToPrint.formatDataInXML(options));
			} 
			else {
				unseparatedElements.append(itemToPrint.formatDataInXML(options));
			}
		}
		
	}
	
	/**
	 * "#/properties/name" splits into "#", "properties", "name" and returns "properties".
	 * "../a.json#/definitions/x" returns "a.json#", so ids from other files match neither key. An
	 * id without "/" returns a string that equals neither key.
	 */
	private static String getElementSeparator(JSONType itemToSeparate) {
		String pointer = itemToSeparate.getId();
		String[] keySeparator = pointer.split("/");
		if(keySeparator.length >= 2) {
			return keySeparator[1];
		} else {
			return "there is no separator";
		}
	}
	
	private boolean isDefinition(JSONType item) {
		return getElementSeparator(item).equals(EngineKeys.DEFINITIONS_KEY);
	}
	
	private boolean isProperty(JSONType item) {
		return getElementSeparator(item).equals(EngineKeys.PROPERTIES_KEY);
	}
}
