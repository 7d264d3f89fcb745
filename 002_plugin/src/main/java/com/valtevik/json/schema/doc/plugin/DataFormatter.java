package com.valtevik.json.schema.doc.plugin;

import com.valtevik.json.schema.doc.plugin.datatypes.ArrayType;
import com.valtevik.json.schema.doc.plugin.datatypes.BooleanType;
import com.valtevik.json.schema.doc.plugin.datatypes.ConstType;
import com.valtevik.json.schema.doc.plugin.datatypes.EmptySchemaType;
import com.valtevik.json.schema.doc.plugin.datatypes.JSONType;
import com.valtevik.json.schema.doc.plugin.datatypes.NotSchemaType;
import com.valtevik.json.schema.doc.plugin.datatypes.NullType;
import com.valtevik.json.schema.doc.plugin.datatypes.NumberType;
import com.valtevik.json.schema.doc.plugin.datatypes.ObjectType;
import com.valtevik.json.schema.doc.plugin.datatypes.ReferenceType;
import com.valtevik.json.schema.doc.plugin.datatypes.StringType;
import com.valtevik.tokenmarker.json.JSONLexerTokenMarker;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.everit.json.schema.internal.JSONPrinter;
import org.everit.json.schema.regexp.Regexp;
import org.json.JSONObject;
import org.json.XML;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.exml.options.Options;
import ro.sync.exml.view.graphics.Color;
import ro.sync.syntaxhighlight.marker.LineInfoTokens;
import ro.sync.syntaxhighlight.marker.TokenInfo;

/**
 * Converts the pre-generated data from format Java pre-generated classes to an
 * XML representation format.
 */
public class DataFormatter {

	/**
	 * HTML file extension
	 */
	private static final String HTML_EXTENSION = ".html";
	/**
	 * Underscore character, used mainly in file name split option
	 */
	private static final char UNDERSCORE = '_';
	/**
	 * Forward slash character, used in file name split option.
	 */
	private static final char SLASH = '/';
	/**
	 * Constant used at the end of a tag, which contains an attribute.
	 */
	private static final String ENCLOSING_BRACE_WITH_ATTRIBUTE = "\"/>\n";
	/**
	 * Constant used as a starting tag for the Constraints element.
	 */
	private static final String CONSTRAINTS = "<constraints>\n";
	/**
	 * Constant used as an ending tag for the Constraints element.
	 */
	private static final String END_TAG_CONSTRAINTS = "</constraints>\n";
	/**
	 * Constant used as a starting tag for the Default Value element.
	 */
	private static final String DEFAULT_VALUE = "<defaultValue>";
	/**
	 * Constant used as an ending tag for the Default Value element.
	 */
	private static final String END_TAG_DEFAULT_VALUE = "</defaultValue>\n";
	/**
	 * "items" used when printing the reduced source code
	 */
	private static final String ITEMS = "items";
	/**
	 * StringBuilder that contains the formatted data of each JSON object, as an
	 * XML representation.
	 */
	private StringBuilder formattedData;
	/**
	 * Flag used to specify if a reduced source code should be displayed.
	 */
	private boolean reducedSource = true;
	/**
	 * JSONSchemaDocGeneratorOptions instance that stores the application
	 * configuration options.
	 */
	private JSONSchemaDocGeneratorOptions options;
	/**
	 * Logger object that prints logging events.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DataFormatter.class.getName());

	/**
	 * Instantiate the Format Data Handler - its job is to convert the
	 * pre-generated data to XML representation.
	 *
	 * @param typeObject
	 *            a JSON Type object - a pre-generated instance of a JSON Type.
	 *            Ex) ArrayType, StringType, etc.
	 * @param options
	 *            JSONSchemaDocGeneratorOptions instance that registers the
	 *            application configuration options.
	 */
	public DataFormatter(JSONType typeObject, JSONSchemaDocGeneratorOptions options) {
		// Options must be set before any formatter runs, since every formatter reads them; an
		// unknown type leaves formattedData null.
		this.options = options;
		if (typeObject instanceof ArrayType) {
			this.formattedData = formatArrayTypeAsXML((ArrayType) typeObject);
		} else if (typeObject instanceof BooleanType) {
			this.formattedData = formatBooleanTypeAsXML((BooleanType) typeObject);
		} else if (typeObject instanceof ConstType) {
			this.formattedData = formatConstTypeAsXML((ConstType) typeObject);
		} else if (typeObject instanceof NullType) {
			this.formattedData = formatNullTypeAsXML((NullType) typeObject);
		} else if (typeObject instanceof NumberType) {
			this.formattedData = formatNumberTypeAsXML((NumberType) typeObject);
		} else if (typeObject instanceof ObjectType) {
			this.formattedData = formatObjectTypeAsXML((ObjectType) typeObject);
		} else if (typeObject instanceof ReferenceType) {
			this.formattedData = formatReferenceTypeAsXML((ReferenceType) typeObject);
		} else if (typeObject instanceof StringType) {
			this.formattedData = formatStringTypeAsXML((StringType) typeObject);
		} else if (typeObject instanceof NotSchemaType) {
			this.formattedData = formatNotSchemaTypeAsXML((NotSchemaType) typeObject);
		} else if (typeObject instanceof EmptySchemaType) {
			this.formattedData = formatEmptySchemaTypeAsXML((EmptySchemaType) typeObject);
		}
	}

	/**
	 * Takes a JSON Type object and converts it to XML. The fields of the JSON
	 * Type object are written in XML format, tabulated according to its
	 * hierarchy level. <br>
	 * The method performs the following steps: <br>
	 * a) checks if the object fields are not null <br>
	 * b) checks if the user's value of the flag options notifies that this
	 * field should be included
	 *
	 * The method is used for the Empty Schema {}.
	 *
	 * @param formattableType
	 *            an Empty Schema instance
	 * @return an XML representation format of the Empty Schema instance
	 */
	private StringBuilder formatEmptySchemaTypeAsXML(EmptySchemaType formattableType) {
		StringBuilder emptySchemaInfos = new StringBuilder();

		emptySchemaInfos.append(formatCommonElements(formattableType)); // common
																		// elements
																		// for
																		// each
																		// JSON
																		// type
																		// object

		emptySchemaInfos.append(EngineKeys.TYPE_TAG);
		emptySchemaInfos.append(formattableType.getType());
		emptySchemaInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		formatUsedByValues(formattableType, emptySchemaInfos); // used by
																// values

		emptySchemaInfos.append(addSourceCode(formattableType));

		emptySchemaInfos.append(addSchemaLocation(formattableType));

		emptySchemaInfos.append("</");
		emptySchemaInfos.append(formattableType.getJsonTypeName());
		emptySchemaInfos.append(">\n");

		return emptySchemaInfos;
	}

	/**
	 * Converts a NOT JSON Schema instance to an XML representation, according
	 * to the configuration options specified by the user. Below are presented
	 * only the essential elements, with the others being inherited and
	 * described in the parent class:
	 * <ul>
	 * <li>NOT Schema can't be described without the use of a JSON Schema source
	 * code.</li>
	 * </ul>
	 *
	 * The method is used for the Not JSON Schema.
	 *
	 * @param formattableType
	 *            a NotSchemaType instance
	 * @return an XML representation format of the Not JSON Schema instance.
	 */
	private StringBuilder formatNotSchemaTypeAsXML(NotSchemaType formattableType) {
		StringBuilder notSchemaInfos = new StringBuilder();

		notSchemaInfos.append(formatCommonElements(formattableType)); // common
																		// elements
																		// for
																		// each
																		// JSON
																		// type
																		// object

		notSchemaInfos.append(EngineKeys.TYPE_TAG);
		notSchemaInfos.append(formattableType.getType());
		notSchemaInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		formatUsedByValues(formattableType, notSchemaInfos); // used by values

		notSchemaInfos.append(addSourceCode(formattableType));

		notSchemaInfos.append(addSchemaLocation(formattableType));

		notSchemaInfos.append("</");
		notSchemaInfos.append(formattableType.getJsonTypeName());
		notSchemaInfos.append(">\n");

		return notSchemaInfos;
	}

	/**
	 * Converts a Const Property Schema instance to an XML representation,
	 * according to the configuration options specified by the user. Below are
	 * presented only the essential elements, with the others being inherited
	 * and described in the parent class:
	 * <ul>
	 * <li>permittedValue -> If "const" is found, it should be included</li>
	 * </ul>
	 *
	 * The method is used for the Const Property Schemas.
	 *
	 * @param formattableType
	 *            a ConstType instance
	 * @return an XML representation format of the Const Property Schema object.
	 */
	private StringBuilder formatConstTypeAsXML(ConstType formattableType) {
		StringBuilder constInfos = new StringBuilder();

		constInfos.append(formatCommonElements(formattableType)); // common
																	// elements
																	// for each
																	// JSON type
																	// object

		constInfos.append(EngineKeys.TYPE_TAG);
		constInfos.append(formattableType.getType());
		constInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		if (formattableType.getPermittedValue() != null) {
			constInfos.append(" <permittedValue>");
			constInfos.append(XML.escape(String.valueOf(formattableType.getPermittedValue())));
			constInfos.append(" </permittedValue>\n");
		}

		constInfos.append(getExamples(formattableType)); // specific method
															// for returning
															// examples

		formatUsedByValues(formattableType, constInfos); // used by values

		constInfos.append(addSourceCode(formattableType));

		constInfos.append(addSchemaLocation(formattableType));

		constInfos.append("</");
		constInfos.append(formattableType.getJsonTypeName());
		constInfos.append(">\n");

		return constInfos;
	}

	/**
	 * Converts a NumberType instance to an XML representation, according to the
	 * configuration options specified by the user. Below are presented only the
	 * essential elements, with the others being inherited and described in the
	 * parent class:
	 * <ul>
	 * <li>minimum -> Numbers can have a minimum limit</li>
	 * <li>maximum -> Numbers can have a maximum limit</li>
	 * <li>exclusiveMinLimit -> Numbers can have an exclusive minimum limit</li>
	 * <li>exclusiveMaxLimit -> Numbers can have an exclusive maximum limit</li>
	 * <li>multipleOf -> Numbers can have the multipleOf property</li>
	 * <li>defaultValue -> Numbers can have default values</li>
	 * </ul>
	 *
	 * The method is used for the Number JSON Schema type.
	 *
	 * @param formattableType
	 *            a NumberType instance
	 * @return an XML representation format of the Number object.
	 */
	private StringBuilder formatNumberTypeAsXML(NumberType formattableType) {
		StringBuilder numberInfos = new StringBuilder(formatCommonElements(formattableType)); // common
																								// elements
																								// for
																								// each
																								// JSON
																								// type
																								// object

		numberInfos.append(EngineKeys.TYPE_TAG);
		numberInfos.append(formattableType.getType());
		numberInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		// The constraints block opens only when at least one constraint exists and constraints are
		// included, so an empty element is never written.
		if ((formattableType.getMinimum() != null || formattableType.getMaximum() != null
				|| formattableType.getExclusiveMinLimit() != null || formattableType.getExclusiveMaxLimit() != null
				|| formattableType.getMultipleOf() != null || formattableType.getDefaultValue() != null) && options.isIncludeConstraints()) {
			numberInfos.append(CONSTRAINTS);

			if (formattableType.getMinimum() != null) {
				numberInfos.append("<minimum>").append(formattableType.getMinimum()).append("</minimum>")
						.append(" \n ");
			}

			if (formattableType.getMaximum() != null) {
				numberInfos.append("<maximum>").append(formattableType.getMaximum()).append("</maximum>")
						.append(" \n ");
			}

			if (formattableType.getExclusiveMinLimit() != null) {
				numberInfos.append("<exclusiveMinimum>").append(formattableType.getExclusiveMinLimit())
						.append("</exclusiveMinimum>\n");
			}

			if (formattableType.getExclusiveMaxLimit() != null) {
				numberInfos.append("<exclusiveMaximum>").append(formattableType.getExclusiveMaxLimit())
						.append("</exclusiveMaximum>\n");
			}

			if (formattableType.getMultipleOf() != null) {
				numberInfos.append("<multipleOf>").append(formattableType.getMultipleOf()).append("</multipleOf>\n");
			}

			if (formattableType.getDefaultValue() != null) {
				// Default values are escaped, while numeric bounds are appended as they stand.
				numberInfos.append(DEFAULT_VALUE).append(XML.escape(formattableType.getDefaultValue()))
						.append(END_TAG_DEFAULT_VALUE);
			}

			numberInfos.append(END_TAG_CONSTRAINTS);
		}

		numberInfos.append(getExamples(formattableType));

		formatUsedByValues(formattableType, numberInfos); // used by values

		numberInfos.append(addSourceCode(formattableType));

		numberInfos.append(addSchemaLocation(formattableType));

		addImageMapping(formattableType, numberInfos);

		numberInfos.append("</");
		numberInfos.append(formattableType.getJsonTypeName());
		numberInfos.append(">\n");

		return numberInfos;
	}

	/**
	 * Converts a Boolean JSON Schema instance to an XML representation
	 * according to the configuration options specified by the user. Below are
	 * presented only the essential elements, with the others being inherited
	 * and described in the parent class:
	 * <ul>
	 * <li>defaultValue -> Boolean can have default values</li>
	 * </ul>
	 *
	 * The method is used for the Boolean JSON Schema type.
	 *
	 * @param formattableType
	 *            a BooleanType instance
	 * @return an XML representation format of the Boolean JSON Schema object.
	 */
	private StringBuilder formatBooleanTypeAsXML(BooleanType formattableType) {
		StringBuilder booleanInfos = new StringBuilder();

		booleanInfos.append(formatCommonElements(formattableType)); // common
																	// elements
																	// for each
																	// JSON type
																	// object

		booleanInfos.append(EngineKeys.TYPE_TAG);
		booleanInfos.append(formattableType.getType());
		booleanInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		if (formattableType.getDefaultValue() != null) {
			booleanInfos.append(DEFAULT_VALUE).append(XML.escape(formattableType.getDefaultValue()))
					.append(END_TAG_DEFAULT_VALUE);
		}

		booleanInfos.append(getExamples(formattableType));

		formatUsedByValues(formattableType, booleanInfos); // used by values

		booleanInfos.append(addSourceCode(formattableType));

		booleanInfos.append(addSchemaLocation(formattableType));

		addImageMapping(formattableType, booleanInfos);

		booleanInfos.append("</");
		booleanInfos.append(formattableType.getJsonTypeName());
		booleanInfos.append(">\n");

		return booleanInfos;
	}

	/**
	 * Converts a Null JSON Schema instance to an XML representation, according
	 * to the configuration options specified by the user. <br>
	 * A Null JSON Schema instance doesn't have other JSON key properties
	 * attached to it.
	 *
	 * The method is used for the Null JSON Schema type.
	 *
	 * @param formattableType
	 *            a NullType instance
	 * @return an XML representation format of the Null JSON Schema object.
	 */
	private StringBuilder formatNullTypeAsXML(NullType formattableType) {
		StringBuilder nullInfos = new StringBuilder();

		nullInfos.append(formatCommonElements(formattableType)); // common
																	// elements
																	// for each
																	// JSON type
																	// object

		nullInfos.append(EngineKeys.TYPE_TAG);
		nullInfos.append(formattableType.getType());
		nullInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		nullInfos.append(getExamples(formattableType));

		formatUsedByValues(formattableType, nullInfos); // used by values

		nullInfos.append(addSourceCode(formattableType));

		nullInfos.append(addSchemaLocation(formattableType));

		nullInfos.append("</");
		nullInfos.append(formattableType.getJsonTypeName());
		nullInfos.append(">\n");

		return nullInfos;
	}

	/**
	 * Converts an Array JSON Schema instance to an XML representation,
	 * according to the configuration options specified by the user. Below are
	 * presented only the essential elements, with the others being inherited
	 * and described in the parent class:
	 * <ul>
	 * <li>minItems -> defines the minimum items for the array</li>
	 * <li>maxItems -> defines the maximum items for the array</li>
	 * <li>uniqueItems -> defines if the items are unique</li>
	 * <li>arrayItems -> Array items collection</li>
	 * </ul>
	 *
	 * The method is used for the Array JSON Schema type.
	 *
	 * @param formattableType
	 *            an ArrayType instance
	 * @return an XML representation format of the Array object.
	 */
	private StringBuilder formatArrayTypeAsXML(ArrayType formattableType) {
		StringBuilder arrayInfos = new StringBuilder();

		arrayInfos.append(formatCommonElements(formattableType)); // common
																	// elements
																	// for each
																	// JSON type
																	// object

		arrayInfos.append(EngineKeys.TYPE_TAG);
		arrayInfos.append(formattableType.getType());
		arrayInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		if ((formattableType.getMinItems() != null || formattableType.getMaxItems() != null
				|| formattableType.getUniqueItems() != null) && options.isIncludeConstraints()) {
			arrayInfos.append(" ").append(CONSTRAINTS);

			if (formattableType.getMinItems() != null) {
				arrayInfos.append("  <minItems>").append(formattableType.getMinItems()).append("</minItems>")
						.append(" \n ");
			}

			if (formattableType.getMaxItems() != null) {
				arrayInfos.append("  <maxItems>").append(formattableType.getMaxItems()).append("</maxItems>")
						.append(" \n ");
			}

			if (formattableType.getUniqueItems() != null) {
				arrayInfos.append("  <uniqueItems>").append(formattableType.getUniqueItems()).append("</uniqueItems>")
						.append(" \n");
			}

			arrayInfos.append(" ").append(END_TAG_CONSTRAINTS);
		}

		arrayInfos.append(formatArrayItems(formattableType));

		arrayInfos.append(getExamples(formattableType));

		arrayInfos.append(formatAdditionalItems(formattableType));

		formatUsedByValues(formattableType, arrayInfos); // used by values

		arrayInfos.append(addSourceCode(formattableType));

		arrayInfos.append(addSchemaLocation(formattableType));

		addImageMapping(formattableType, arrayInfos);

		arrayInfos.append("</");
		arrayInfos.append(formattableType.getJsonTypeName());
		arrayInfos.append(">\n");

		return arrayInfos;
	}

	/**
	 * Converts an Array instance's attribute - ArrayItem - to
	 * XML representation suitable to be displayed in the documentation page
	 *
	 * @param formattableType
	 *            an ArrayType instance
	 * @return an XML representation format of the ArrayItem object.
	 */
	private String formatArrayItems(ArrayType formattableType) {

		Schema tempArrayItemsSchema = formattableType.getArrayItems();
		StringBuilder arrayItems = new StringBuilder();

		// If the ArrayItem object is an instance of a SubSchema
		if (tempArrayItemsSchema != null) {
			String splitFileName = getSplitFileName(formattableType, tempArrayItemsSchema);
			// The file name is prepended to the in-page anchor, giving for example
			// "definitions_x.html#/definitions/x" when components are split.
			String hyperLink = splitFileName.concat(changeIdToHyperLink(generateLocation(formattableType, tempArrayItemsSchema)));
			arrayItems.append("<arrayItems ref=\"").append(hyperLink).append(ENCLOSING_BRACE_WITH_ATTRIBUTE);

			if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
				formattableType.setImageMap(formattableType.getImageMap().replace(generateLocation(formattableType, tempArrayItemsSchema),
						hyperLink.replace("..", "#.")));
			}

			// If the ArrayItem object is a collection of Schemas
		} else if (formattableType.getItemsSchema() != null && !formattableType.getItemsSchema().isEmpty()) {

			arrayItems.append("<arrayItems>\n");

			int index = 0;
			// The map is updated in a local copy and stored once after the loop, so every item's
			// replacement runs on the result of the previous one.
			String imageMap = formattableType.getImageMap();

			for (Schema arrayItem : formattableType.getItemsSchema()) {
				String splitFileName = getSplitFileName(formattableType, arrayItem);
				String hyperLink = splitFileName.concat(changeIdToHyperLink(generateLocation(formattableType, arrayItem)));

				// Items are named Item0, Item1 and so on, in the iteration order of the items
				// list.
				arrayItems.append("<arrayItem name=\"Item").append(index).append("\" location=\"").append(hyperLink)
						.append(ENCLOSING_BRACE_WITH_ATTRIBUTE);
				index++;

				if (options.isGenerateImageMaps() && imageMap != null) {
					imageMap = imageMap.replace(generateLocation(formattableType, arrayItem), hyperLink);
				}

			}

			if (options.isGenerateImageMaps() && imageMap != null) {
				formattableType.setImageMap(imageMap);
			}

			arrayItems.append("</arrayItems>\n");
		}

		return arrayItems.toString();
	}

	/**
	 * Converts a String JSON Schema instance to an XML representation
	 * according to the configuration options specified by the user. Below are
	 * presented only the essential elements, with the others being inherited
	 * and described in the parent class:
	 * <ul>
	 * <li>minLength -> defines a string's minimum length</li>
	 * <li>maxLength -> defines a string's maximum length</li>
	 * <li>pattern -> defines a regex pattern</li>
	 * <li>enumeration -> defines a collection of possible values of a variable</li>
	 * <li>defaultValue -> defines a default value for the String object</li>
	 * <li>format -> defines a format string requested for the property</li>
	 * </ul>
	 *
	 * The method is used for the String JSON Schema type.
	 *
	 * @param formattableType
	 *            a StringType instance
	 * @return an XML representation format of the String object.
	 */
	public StringBuilder formatStringTypeAsXML(StringType formattableType) {

		StringBuilder stringInfos = new StringBuilder(formatCommonElements(formattableType)); // common
																								// elements
																								// for
																								// each
																								// JSON
																								// type
																								// object

		stringInfos.append(EngineKeys.TYPE_TAG);
		stringInfos.append(formattableType.getType());
		stringInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		// For strings, the default value is written inside constraints and is dropped when
		// constraints are excluded.
		if ((formattableType.getMinLength() != null || formattableType.getMaxLength() != null
				|| formattableType.getPattern() != null || formattableType.getDefaultValue() != null
				|| formattableType.getFormat() != null) && options.isIncludeConstraints()) {
			stringInfos.append(CONSTRAINTS);

			if (formattableType.getDefaultValue() != null) {
				stringInfos.append(DEFAULT_VALUE).append(XML.escape(formattableType.getDefaultValue()))
						.append(END_TAG_DEFAULT_VALUE);
			}

			if (formattableType.getMinLength() != null) {
				stringInfos.append("<minlength>").append(formattableType.getMinLength()).append("</minlength>")
						.append(" \n ");
			}

			if (formattableType.getMaxLength() != null) {
				stringInfos.append("<maxlength>").append(formattableType.getMaxLength()).append("</maxlength>")
						.append(" \n ");
			}

			if (formattableType.getPattern() != null) {
				stringInfos.append("<pattern>").append(XML.escape(formattableType.getPattern().toString()))
						.append("</pattern>\n");
			}

			if (formattableType.getFormat() != null) {
				stringInfos.append("<format>").append(formattableType.getFormat()).append("</format>\n");
			}

			stringInfos.append(END_TAG_CONSTRAINTS);
		}

		formatEnumerations(formattableType, stringInfos);

		stringInfos.append(getExamples(formattableType));

		formatUsedByValues(formattableType, stringInfos); // used by values

		stringInfos.append(addSourceCode(formattableType));

		stringInfos.append(addSchemaLocation(formattableType));

		stringInfos.append("</");
		stringInfos.append(formattableType.getJsonTypeName());
		stringInfos.append(">\n");

		return stringInfos;
	}

	/**
	 * Converts an enumeration property instance's attribute to XML
	 * representation in the documentation page.
	 *
	 * @param formattableType
	 *            a StringType instance.
	 * @param stringInfos
	 *            String Builder
	 */
	private void formatEnumerations(StringType formattableType, StringBuilder stringInfos) {
		if (formattableType.getEnumeration() != null && options.isIncludeEnumerations()) {
			stringInfos.append("<enumeration>\n");
			Set<Object> enumerationValues = formattableType.getEnumeration();
			for (Object enumValue : enumerationValues) {
				stringInfos.append("<enumValue>").append(XML.escape(String.valueOf(enumValue))).append("</enumValue>\n");
			}
			stringInfos.append("</enumeration>\n");
		}
	}

	/**
	 * Converts an Object JSON Schema instance to an XML representation according to the configuration options specified by the user.
	 * Below are presented only the essential elements, with the others being inherited
	 * and described in the parent class:
	 * <ul>
	 * <li>minProperties -> defines the minimum number of properties</li>
	 * <li>maxProperties -> defines the maximum number of properties</li>
	 * <li>subschemas -> defines the subschemas collection</li>
	 * <li>required properties -> defines the required properties collection</li>
	 * <li>property Schemas -> defines the property Schema collection</li>
	 * <li>additional properties -> checks if the object permits additional properties</li>
	 * <li>Examples -> collection of object examples</li>
	 * <li>validationCriterion -> anyOf, oneOf, allOf</li>
	 * <li>conditional -> conditional object</li>
	 * </ul>
	 *
	 * The method is used for the Object JSON Schema type.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @return an XML representation format of the Object.
	 */
	public StringBuilder formatObjectTypeAsXML(ObjectType formattableType) {

		StringBuilder objectInfos = new StringBuilder(formatCommonElements(formattableType)); // common
																								// elements
																								// for
																								// each
																								// JSON
																								// type
																								// object

		StringBuilder requiredPropertiesTemp = new StringBuilder("");
		StringBuilder patternPropertiesTemp = new StringBuilder("");

		objectInfos.append(EngineKeys.TYPE_TAG);
		objectInfos.append(formattableType.getType());
		objectInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		// Object property counts reuse the minlength and maxlength element names.
		if ((formattableType.getMinProperties() != null || formattableType.getMaxProperties() != null
				|| formattableType.getPropertyNameSchema() != null || formattableType.getDefaultValue() != null) && options.isIncludeConstraints()) {
			objectInfos.append(CONSTRAINTS);

			if (formattableType.getMinProperties() != null) {
				objectInfos.append("<minlength>").append(formattableType.getMinProperties()).append("</minlength>")
						.append(" \n ");
			}

			if (formattableType.getMaxProperties() != null) {
				objectInfos.append("<maxlength>").append(formattableType.getMaxProperties()).append("</maxlength>")
						.append(" \n ");
			}
			
			if (formattableType.getDefaultValue() != null) {
				objectInfos.append(DEFAULT_VALUE).append(XML.escape(formattableType.getDefaultValue()))
						.append(END_TAG_DEFAULT_VALUE);
			}

			formatPropertyNameSchema(formattableType, objectInfos);
			objectInfos.append(END_TAG_CONSTRAINTS);
		}

		// Built once, since building also rewrites the image map links of the subschemas.
		objectInfos.append(getObjectSubschemasInXML(formattableType));

		if (formattableType.getConditionalSchema() != null) {
			objectInfos.append(getConditionalSchemasInXML(formattableType));
		}

		if (options.isIncludeProperties()) {
			// Properties are written only when the required list is present as well, even when
			// that list is empty.
			formatObjectProperties(formattableType, requiredPropertiesTemp);
		}

		objectInfos.append(requiredPropertiesTemp);

		objectInfos.append(getPropertiesDependencyInXML(formattableType));

		if (options.isIncludePatternProperties()) {
			formatObjectPatternProperties(formattableType, patternPropertiesTemp);
		}

		objectInfos.append(patternPropertiesTemp);

		objectInfos.append(formatAdditionalProperties(formattableType));

		objectInfos.append(getExamples(formattableType));

		objectInfos.append(getSchemaDependencyInXML(formattableType));

		formatUsedByValues(formattableType, objectInfos); // used by values

		objectInfos.append(addSourceCode(formattableType));

		objectInfos.append(addSchemaLocation(formattableType));

		addImageMapping(formattableType, objectInfos);

		objectInfos.append("</");
		objectInfos.append(formattableType.getJsonTypeName());
		objectInfos.append(">\n");

		return objectInfos;
	}

	private void formatPropertyNameSchema(ObjectType formattableType, StringBuilder objectInfos) {
		Schema propertyNameSchema = formattableType.getPropertyNameSchema();
		if (propertyNameSchema instanceof StringSchema) {
			StringSchema stringSchema = (StringSchema) propertyNameSchema;

			if (stringSchema.getPattern() != null) {
				objectInfos.append("<propertyNamePattern>").append(XML.escape(stringSchema.getPattern().toString())).append("</propertyNamePattern>\n");
			}

			// A format validator named "unnamed-format" stands for no format, so nothing is
			// written in that case.
			if (!stringSchema.getFormatValidator().formatName().equals("unnamed-format")) {
				objectInfos.append("<propertyNameFormat>").append(stringSchema.getFormatValidator().formatName()).append("</propertyNameFormat>\n");
			}
		}
	}

	private String addSchemaLocation(JSONType formattableType) {
		String toReturn = "";
		if (options.isIncludeLocation()) {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				// The type id is resolved against the schema system id; a malformed URL or a
				// canonical file error is logged and leaves the location empty.
				URL schemaURL = new URL(new URL(options.getJsonSchemaSystemId()), formattableType.getId());
				File canonicalFile = options.getOutputFile().getCanonicalFile();
				String relativeUrl = URLUtil.makeRelative(URLUtil.correct(canonicalFile),
						schemaURL);
				stringBuilder.append("<schemaLocation href=\"").append(relativeUrl)
				.append("\">").append(relativeUrl).append("</schemaLocation>\n");
			} catch (IOException e) {
				logger.debug("Wrong location input for schema : {}", formattableType.getNameWithParent(), e);
			}
			toReturn = stringBuilder.toString();
		}
		return toReturn;
	}

	/**
	 * Formats the object's properties as XML, marking the required ones.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @param requiredPropertiesTemp
	 *            the Required Properties Collection
	 */
	private void formatObjectProperties(ObjectType formattableType, StringBuilder requiredPropertiesTemp) {
		if (formattableType.getPropertySchemas() != null && formattableType.getRequiredProperties() != null) {

			if (!formattableType.getPropertySchemas().isEmpty()) {
				requiredPropertiesTemp.append(" <properties>\n");
			}

			for (Map.Entry<String, Schema> properties : formattableType.getPropertySchemas().entrySet()) {
				boolean isRequiredFlag = false;
				for (String requiredItem : formattableType.getRequiredProperties()) {
					// Both names are escaped before comparison so that they are compared in the
					// form used for the element name; the loop does not stop at the first match.
					if (JSONUtil.escapeIllegalXMLChars(properties.getKey()).equals(JSONUtil.escapeIllegalXMLChars(requiredItem))) {
						isRequiredFlag = true;
					}
				}

				printProperties(formattableType, requiredPropertiesTemp, isRequiredFlag, properties);
			}

			if (!formattableType.getPropertySchemas().isEmpty()) {
				requiredPropertiesTemp.append("</properties>\n");
			}
		}
	}

	private void printProperties(ObjectType formattableType, StringBuilder requiredPropertiesTemp, boolean isRequiredFlag,
			Map.Entry<String, Schema> properties) {
		String uniqueId = generateLocation(formattableType, properties.getValue());
		String splitFileName = getSplitFileName(uniqueId);
		String hyperLink = splitFileName.concat(changeIdToHyperLink(uniqueId));

		// The property key becomes the element name after illegal characters are escaped, while
		// the name attribute keeps the XML-escaped original key.
		requiredPropertiesTemp.append("<").append(JSONUtil.escapeIllegalXMLChars(properties.getKey())).append(" ref=\"")
		.append(hyperLink).append("\"").append(" name=\"").append(XML.escape(properties.getKey())).append("\"")
		.append(" required=\"").append(isRequiredFlag).append("\">").append("</")
		.append(JSONUtil.escapeIllegalXMLChars(properties.getKey())).append(">\n");

		resolveImageMappingsForProperties(formattableType, uniqueId, hyperLink);
	}

	/**
	 * Whether is locally the ID or globally, it matches accordingly resources, and the same
	 * goes for the image mapping ID
	 *
	 * @param formattableType an ObjectType instance
	 * @param uniqueId Mainly most of time it is the layout ID, and sometimes it could be according
	 * to its global location
	 * @param hyperLink The hyperlink generated from the previous ID
	 */
	private void resolveImageMappingsForProperties(ObjectType formattableType, String uniqueId, String hyperLink) {
		if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
			formattableType.setImageMap(formattableType.getImageMap().replace(uniqueId, hyperLink.replace("..", "#.")));
		}
	}

	/**
	 * Generates the unique id of the given schema, relative to the id of the
	 * formatted type.
	 *
	 * @param formattableType
	 *            the JSON Type object that contains the schema
	 * @param schema
	 *            the schema for which to generate the id
	 * @return the unique id of the schema
	 */
	private String generateLocation(JSONType formattableType, Schema schema) {
		return formattableType.getUniqueIdGenerator().generateUniqueId(schema, formattableType.getId());
	}

	/**
	 * Formats the object's pattern properties as XML.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @param propertiesTemp
	 *            the properties Collection
	 */
	private void formatObjectPatternProperties(ObjectType formattableType, StringBuilder propertiesTemp) {
		Map<Regexp, Schema> patternProperties = formattableType.getPatternProperties();

		if (patternProperties != null && !patternProperties.isEmpty()) {

			propertiesTemp.append(" <patternProperties>\n");

			for (Map.Entry<Regexp, Schema> properties : patternProperties.entrySet()) {
				String splitFileName = getSplitFileName(formattableType, properties.getValue());
				// Unlike the other links, the pattern property location is not passed through
				// changeIdToHyperLink, so no "#" is added or ".." rewritten.
				String hyperLink = splitFileName.concat(generateLocation(formattableType, properties.getValue()));

				propertiesTemp.append("<patternProperty").append(" ref=\"").append(hyperLink).append("\"")
				.append(" name=\"")
				.append(XML.escape(String.valueOf(properties.getKey()))).append("\">").append("</patternProperty>\n");

				resolveImageMappingsForPatternProperties(formattableType, properties, hyperLink);
			}

			propertiesTemp.append(" </patternProperties>\n");
		}
	}

	private void resolveImageMappingsForPatternProperties(ObjectType formattableType, Map.Entry<Regexp, Schema> properties,
			String hyperLink) {
		if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
			formattableType.setImageMap(
					formattableType.getImageMap().replace(generateLocation(formattableType, properties.getValue()), hyperLink.replace("..", "#.")));
		}
	}

	/**
	 * Correctly formats the dependency String from the ObjectType instance into
	 * XML representation, in order to be displayed in the documentation page.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @return an XML representation format for the Property Dependency
	 */
	private String getPropertiesDependencyInXML(ObjectType formattableType) {
		Map<String, Set<String>> propertiesDependency = formattableType.getPropertyDependencies();
		StringBuilder dependencySb = new StringBuilder();
		if (propertiesDependency != null && !propertiesDependency.isEmpty()) {
			dependencySb.append("<propertyDependencies>\n");

			for (Map.Entry<String, Set<String>> dependency : propertiesDependency.entrySet()) {
				StringBuilder setValues = new StringBuilder();

				// The set's values are joined with ", " and no trailing separator, for example "a,
				// b".
				for (Iterator<String> iterator = dependency.getValue().iterator(); iterator.hasNext();) {
					String valueOfSet = iterator.next();
					if (!iterator.hasNext()) {
						setValues.append(valueOfSet);
					} else {
						setValues.append(valueOfSet).append(", ");
					}
				}
				dependencySb.append("<propertyDependency entity =\"").append(XML.escape(dependency.getKey())).append("\" depends=\"")
				.append(XML.escape(setValues.toString())).append("\"/>\n");
			}
			dependencySb.append("</propertyDependencies>\n");
		}
		return dependencySb.toString();
	}

	/**
	 * Correctly formats the Map of Schemas of the ObjectType instance into XML
	 * representation, in order to be displayed in the documentation page.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @return an XML representation format for the Schema Dependency Section
	 */
	private String getSchemaDependencyInXML(ObjectType formattableType) {
		Map<String, Schema> propertiesDependency = formattableType.getSchemaDependencies();
		StringBuilder dependencySb = new StringBuilder();
		if (propertiesDependency != null && !propertiesDependency.isEmpty()) {
			dependencySb.append("<schemaDependencies>\n");

			for (Map.Entry<String, Schema> dependency : propertiesDependency.entrySet()) {
				String splitFileName = getSplitFileName(formattableType, dependency.getValue());
				String hyperLink = splitFileName.concat(generateLocation(formattableType, dependency.getValue()));

				dependencySb.append("<schemaDependency dependencyName =\"").append(dependency.getKey())
				.append("\" dependencyLocation=\"").append(hyperLink).append("\"/>\n");
			}

			dependencySb.append("</schemaDependencies>\n");
		}
		return dependencySb.toString();
	}

	/**
	 * Converts the Set of property Additional Properties into XML
	 * representation to be displayed in the documentation page.
	 *
	 * @param formattableType
	 *            an ObjectType instance
	 * @return an XML representation format for the Additional Properties
	 *         section
	 */
	private String formatAdditionalProperties(ObjectType formattableType) {

		boolean permitsAdditionalProperties = formattableType.permitsAdditionalProperties();
		StringBuilder additionalPropertiesTag = new StringBuilder(" <additionalProperties value =\"");

		// A schema-valued additionalProperties is written as a link; otherwise the attribute holds
		// the plain true or false.
		if (permitsAdditionalProperties && formattableType.getAdditionalProperties() != null) {
			String splitFileName = "";

			// Component splitting takes precedence over location splitting when both options are
			// on.
			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(
						formattableType.getAdditionalProperties().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(
						formattableType.getAdditionalProperties().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(formattableType.getAdditionalProperties().getLocation().toString()));

			if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
				formattableType.setImageMap(formattableType.getImageMap().replace(
						formattableType.getAdditionalProperties().getLocation().toString(), hyperLink));
			}

			// the hyperlink already starts with the split file name
			return additionalPropertiesTag.append(hyperLink).append(ENCLOSING_BRACE_WITH_ATTRIBUTE)
					.toString();
		} else {
			return additionalPropertiesTag.append(permitsAdditionalProperties).append(ENCLOSING_BRACE_WITH_ATTRIBUTE)
					.toString();
		}
	}

	private String formatAdditionalItems(ArrayType formattableType) {

		boolean permitsAdditionalItems = formattableType.isPermitsAdditionalItems();
		StringBuilder additionalItemsTag = new StringBuilder(" <additionalItems value =\"");

		// The same link-or-boolean rule as for additional properties applies to additional items.
		if (permitsAdditionalItems && formattableType.getAdditionalItems() != null) {
			String splitFileName = "";

			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(
						formattableType.getAdditionalItems().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(
						formattableType.getAdditionalItems().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(formattableType.getAdditionalItems().getLocation().toString()));

			if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
				formattableType.setImageMap(formattableType.getImageMap().replace(formattableType.getAdditionalItems().getLocation().toString(), hyperLink));
			}

			return additionalItemsTag.append(hyperLink).append(ENCLOSING_BRACE_WITH_ATTRIBUTE)
					.toString();
		} else {
			return additionalItemsTag.append(permitsAdditionalItems).append(ENCLOSING_BRACE_WITH_ATTRIBUTE).toString();
		}
	}

	/**
	 * Converts a Reference instance to an XML representation, according to the
	 * configuration options specified by the user. Below are presented only the
	 * essential elements, with the others being inherited and described in the
	 * parent class:
	 * <ul>
	 * <li>refers -> a Reference Schema refers to another Schema</li>
	 * </ul>
	 *
	 * The method is used for resolving Reference JSON Schema type.
	 *
	 * @param formattableType
	 *            a ReferenceType instance
	 * @return an XML representation format of the Reference object.
	 */
	public StringBuilder formatReferenceTypeAsXML(ReferenceType formattableType) {
		StringBuilder referenceInfos = new StringBuilder(formatCommonElements(formattableType)); // common
																								// elements
																								// for
																								// each
																								// JSON
																								// type
																								// object

		referenceInfos.append(EngineKeys.TYPE_TAG);
		referenceInfos.append(formattableType.getType());
		referenceInfos.append(EngineKeys.TYPE_CLOSE_TAG);

		if (formattableType.getReferredSchema() != null) {
			String splitFileName = "";

			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(formattableType.getReferredSchema().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(formattableType.getReferredSchema().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(formattableType.getReferredSchema().getLocation().toString()));

			referenceInfos.append("<refers>").append(hyperLink).append("</refers>\n");

			matchReferenceImageMapHyperLinks(formattableType, hyperLink, splitFileName);
		}

		formatUsedByValues(formattableType, referenceInfos); // used by values

		referenceInfos.append(addSourceCode(formattableType));

		referenceInfos.append(addSchemaLocation(formattableType));

		addImageMapping(formattableType, referenceInfos);

		referenceInfos.append("</");
		referenceInfos.append(formattableType.getJsonTypeName());
		referenceInfos.append(">\n");

		return referenceInfos;
	}

	private void addImageMapping(JSONType formattableType, StringBuilder dataBuilder) {
		if (formattableType.getImageMap() != null) {
			dataBuilder.append("<imageMap>").append(formattableType.getImageMap()).append("</imageMap>\n");
		}
	}

	private void matchReferenceImageMapHyperLinks(ReferenceType formattableType, String hyperLink, String splitFileName) {
		if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
			String schemaLocation = formattableType.getReferredSchema().getLocation().toString();
			if (formattableType.getImageMap().contains(schemaLocation)) {
				formattableType.setImageMap(formattableType.getImageMap().replace(formattableType.getReferredSchema().getLocation().toString(),
						hyperLink.replace("..", "#.")));
			} else if (schemaLocation.contains("#/") && formattableType.getImageMap().contains(schemaLocation.substring(schemaLocation.indexOf("#/")))) {
				String sectionToReplace = getValueOfAttribute(formattableType.getImageMap(), schemaLocation.substring(schemaLocation.indexOf("#/")));
				formattableType.setImageMap(formattableType.getImageMap().replace(sectionToReplace, hyperLink.replace("..", "#.")));
			}
		}
	}

	private String getValueOfAttribute(String imageMap, String theMatchingSequence) {

		int indexOfTheMatch = imageMap.indexOf(theMatchingSequence);
		int endIndex = indexOfTheMatch + theMatchingSequence.length();

		int iteratorIndex = indexOfTheMatch;
		boolean found = false;
		// walk back to the opening quote of the attribute value
		while (iteratorIndex != 0) {

			if (imageMap.charAt(iteratorIndex) == '\'') {
				// The index is moved past the single quote, so the returned value excludes the
				// quote and begins with the attribute text.
				iteratorIndex++;
				found = true;
				break;
			}

			iteratorIndex--;
		}

		if (found) {
			return imageMap.substring(iteratorIndex, endIndex);
		}

		// When no quote lies before the match, only the matched sequence itself is returned.
		return imageMap.substring(indexOfTheMatch, endIndex);
	}

	/**
	 * All the common elements from the Parent's class (JSONType) should be
	 * grouped here, since some of them are shared by most of the JSON Schema
	 * types.
	 *
	 * @param formattableType
	 *            a JSONType instance or one of its correspondent children JSON
	 *            Schema types
	 * @return an XML representation format of the JSON Schema object.
	 */
	public String formatCommonElements(JSONType formattableType) {

		StringBuilder commonInfos = new StringBuilder();

		// Add the start tag and specify the Id of the element
		if (formattableType.getJsonTypeName() != null && formattableType.getId() != null) {
			commonInfos.append("<").append(formattableType.getJsonTypeName()).append(" id=\"")
			.append(formattableType.getId()).append("\"")
					.append("> \n ");
		}

		/* Check field annotations from title and description */
		if (options.isIncludeAnnotations()
				&& (formattableType.getFieldTitle() != null || formattableType.getFieldDescription() != null)) {
			formatAnnotations(formattableType, commonInfos);
		}

		/* Check the diagram existence */
		if (options.isIncludeDiagram() && formattableType.getSchemaDiagram() != null) {
			commonInfos.append("<diagram>").append(formattableType.getSchemaDiagram()).append("</diagram>")
					.append("\n");
		}

		return commonInfos.toString();
	}

	private void formatAnnotations(JSONType formattableType, final StringBuilder commonInfos) {
		commonInfos.append("<annotations>")
		.append("  \n");
		/* INCLUDE TITLE */
		if (formattableType.getFieldTitle() != null) {
			commonInfos.append("<title>")
			.append(XML.escape(formattableType.getFieldTitle())).append("</title>")
					.append(" \n ");
		}

		/* INCLUDE DESCRIPTION */
		if (formattableType.getFieldDescription() != null) {
			commonInfos.append("<description>")
			.append(XML.escape(formattableType.getFieldDescription()))
					.append("</description>").append(" \n ");
		}
		commonInfos.append("</annotations>\n");
	}

	/**
	 * The method checks if the user didn't specify to suppress the source code.
	 * If the string is not suppressed, it should be syntax highlighted in order
	 * to be viewed nice in the documentation page.
	 * If the schema doesn't have a name, it should be added an artificial one, that gets
	 * replaced after the syntax highlighting
	 *
	 * @param formattableType
	 * 			a JSONType object
	 * @return the syntax highlighted String (in XML representation)
	 */
	private String addSourceCode(JSONType formattableType) {
		if (options.isIncludeSource()) {
			String serializeSchema = serializeSchema(formattableType.getSerializedSchema());

			JSONObject formatterObject = new JSONObject(serializeSchema);
			// Definitions are removed so that each component's source shows only its own body and
			// not the whole definitions block of the root.
			formatterObject.remove("definitions");
			
			iterateAndDeleteUnnecessaryData(formatterObject);

			// The source is indented with two spaces per level before highlighting, and
			// syntaxHighlightSource splits it on newlines, so each token is bound to the line it
			// was printed on.
			return writeSourceCodeToBuilder(formattableType, formatterObject.toString(2)).toString();
		}

		/*
		 * if the source code should be suppressed from the final output, return
		 * an empty string
		 */
		return "";
	}

	/**
	 * When the reduced source is enabled, empties the nested "properties" or
	 * "items" of each property of the given object.
	 *
	 * @param formatterObject
	 *            the JSON object of the source code
	 */
	private void iterateAndDeleteUnnecessaryData(JSONObject formatterObject) {
		if (reducedSource && formatterObject.has("properties")) {
			JSONObject propertiesObject = formatterObject.getJSONObject("properties");
			JSONObject reducedObject = new JSONObject();
			Iterator<String> it = propertiesObject.keys();

			while (it.hasNext()) {
				String objectKey = it.next();

				if ((propertiesObject.get(objectKey) instanceof JSONObject)) {

					JSONObject reductionObject = (JSONObject) propertiesObject.get(objectKey);
					// Only one level is emptied; a property with both "properties" and "items"
					// keeps its items, because the else branch is not reached.
					if (reductionObject.has("properties")) {
						reductionObject.remove("properties");
						reductionObject.put("properties", new JSONObject());
					} else if (reductionObject.has(ITEMS)) {
						reductionObject.remove(ITEMS);
						reductionObject.put(ITEMS, new JSONObject());
					}

					reducedObject.put(objectKey, reductionObject);
				}

				// The replacement runs on every key, so after the loop "properties" holds only the
				// entries that are JSON objects; non-object property values are dropped from the
				// reduced source.
				formatterObject.remove("properties");
				formatterObject.put("properties", reducedObject);
			}
		}
	}

	/**
	 * Syntax highlights the source code. The method iterates the colored
	 * tokens, appends the colored source code to the inner StringBuilder and
	 * then returns it.
	 *
	 * @param formatterObject
	 * 			the the source code of the formatted JSONType object
	 * @return colored source code for the given JSONType object.
	 */
	private String syntaxHighlightSource(String formatterObject) {
		StringBuilder coloredSB = new StringBuilder();

		JSONLexerTokenMarker tokenMarker = new JSONLexerTokenMarker();

		// The token marker works line by line, so lines must be registered with insertLines before
		// markTokensSync can address them by index.
		String[] lines = formatterObject.split("\n");

		tokenMarker.insertLines(0, lines.length);

		for (int i = 0; i < lines.length; i++) {

			// Parse the line and create the tokens
			tokenMarker.markTokensSync(lines[i], i);
			LineInfoTokens lineTokens = tokenMarker.getFirstLevelLineTokens(i);

			// Get the colored tokens
			TokenInfo tokenInfo = new TokenInfo();
			for (int j = 0; j < lineTokens.getSize(); j++) {

				lineTokens.getTokenInfo(j, tokenInfo);

				// A token with no color property set is written in black.
				Color tokenColor = getForegroundColor(tokenMarker.getName(), tokenInfo);
				if (tokenColor == null) {
					tokenColor = Color.decodeColor("0,0,0");
				}

				coloredSB.append("<token color=\"")
				.append(tokenColor.getRed()).append(",").append(tokenColor.getGreen())
				.append(",").append(tokenColor.getBlue()).append("\">")
				.append(XML.escape(lines[i].substring(tokenInfo.offsetInLine, tokenInfo.offsetInLine + tokenInfo.length)))
				.append("</token>");
			}
			coloredSB.append("\n");
		}

		return coloredSB.toString();
	}

	Color getForegroundColor(String tokenMarkerName, TokenInfo tokenInfo) {

		String usedTokenMarker = tokenMarkerName;
		byte usedTokenID = tokenInfo.id;

		/*
		 * Use the secondary token marker name and id when they are set
		 */
		if (tokenInfo.sTokenMarkerName != null && tokenInfo.sId != -1) {
			usedTokenMarker = tokenInfo.sTokenMarkerName;
			usedTokenID = tokenInfo.sId;
		}

		StringBuilder builderCl = new StringBuilder();
		
		builderCl.append("color.");
		builderCl.append(usedTokenMarker);
		builderCl.append(".");
		builderCl.append(usedTokenID);

		// The lookup key has the form color.<marker>.<id>, for example "color.json.3" for marker
		// "json" and id 3.
		String value = Options.getInstance().getStringProperty(builderCl.toString());

		if (value == null) {
			return null;
		}
		return Color.decodeColor(value);
	}

	/**
	 * Fetches and writes the source code for a given JSON Type object.
	 *
	 * If the output contains an artificial name, it also takes care to delete
	 * it
	 *
	 * @param formattableType
	 *            the formatted JSON Type object
	 * @return StringBuilder representation of the source code
	 */
	private StringBuilder writeSourceCodeToBuilder(JSONType formattableType, String shSourceCode) {
		StringBuilder tempBuilder = new StringBuilder(shSourceCode);
		boolean hasArtificialName = false;

		// if the schema name is a number (array item) or doesn't contain
		// "schema" then it should be wrapped in a new object, named after the
		// schema
		if (isInt(formattableType.getSchemaName())) {
			/*
			 * if the source code should be displayed in the anyOf type schemas,
			 * the name should not be added, since its not needed.
			 */
			if (!(formattableType.getId().contains("anyOf") || formattableType.getId().contains("allOf")
					|| formattableType.getId().contains("oneOf") || formattableType.getId().contains(ITEMS))) {
				tempBuilder.insert(0, "{ \"" + formattableType.getSchemaName() + "\": ");
				hasArtificialName = true;
			}
		} else if (!formattableType.getSchemaName().contains("schema")) {
			tempBuilder.insert(0, "{ \"" + formattableType.getSchemaName() + "\": ");
			hasArtificialName = true;
		}

		if (hasArtificialName) {
			// The schema is highlighted with the wrapper braces in place, so the lexer sees a
			// complete JSON object; for example, the schema name "3" with the body
			// {"type":"string"} becomes { "3": {"type":"string"}}, and its outer braces are
			// removed only after the tokens are produced.
			tempBuilder = new StringBuilder(syntaxHighlightSource(tempBuilder.append("}").toString()));
			/*
			 * delete the first and last braces, since these are our artificial
			 * brackets that we don't want to be displayed in the final output
			 */
			tempBuilder.deleteCharAt(tempBuilder.indexOf("{"));
			// The leading brace is always the first "{" in the highlighted output, but
			// lastIndexOf("}") can only find the wrapper's closing brace when the closing brace is
			// the final "}" character; the text between tokens is escaped and every line ends with
			// a newline, so the wrapper brace is the last one emitted.
			tempBuilder.deleteCharAt(tempBuilder.lastIndexOf("}"));
		} else {
			tempBuilder = new StringBuilder(syntaxHighlightSource(tempBuilder.toString()));
		}

		// adds tags to the source code
		tempBuilder.insert(0, "<sourceCode>\n").append("\n</sourceCode>\n");
		return tempBuilder;
	}

	/**
	 * Fixes absolute references within the schema on the fly. You can use an
	 * ID, {@code "schema.json#"}, to denote the root schema or just
	 * {@code "#"}. If there is a reference which matches the prefix before the
	 * {@code #} then it is stripped out, then make it relative. For all other
	 * absolute references, they are left unchanged.
	 *
	 * @return fixed JSON Schema representation of the given {@code Schema} object
	 */
	private String serializeSchema(final Schema schema) {
		String documentId = options.getSchemaId();
		// Without a schema id, no $ref is rewritten and the library's own string form is used.
		if (documentId == null) {
			return schema.toString();
		}

		final boolean endsWithHash = documentId.endsWith("#");
		StringWriter writer = new StringWriter();
		// The printer records the last key it saw, so a string value can be rewritten only when it
		// belongs to a "$ref" key.
		schema.describeTo(new JSONPrinter(writer) {
			private String key;

			@Override
			public JSONPrinter key(final String key) {
				this.key = key;
				return super.key(key);
			}

			@Override
			public JSONPrinter value(final Object value) {
				Object toSet = value;
				if ("$ref".equals(this.key) && (value instanceof String)) {
					String string = (String) toSet;
					if (string.startsWith(documentId)) {
						int beginIndex = documentId.length();
						// When the document id ends with "#", the hash is kept in the result; for
						// the id "a.json#", "a.json#/definitions/x" becomes "#/definitions/x".
						// Without a trailing hash, the id "a.json" turns the same ref into
						// "#/definitions/x" as well.
						if (endsWithHash) {
							beginIndex--;
						}
						toSet = string.substring(beginIndex);
					}
				}
				return super.value(toSet);
			}
		});
		return writer.toString();
	}

	/**
	 * Returns the examples from a certain Property, if any examples are
	 * provided in the JSON Schema source code input.
	 *
	 * @param formattableType
	 *            a JSONType object
	 * @return the XML representation of the examples (if found)
	 */
	private String getExamples(JSONType formattableType) {
		String[] examples = formattableType.findExamples(formattableType.getSerializedSchema());
		StringBuilder examplesFound = new StringBuilder();
		if (examples != null) {
			examplesFound.append("<examples> \n");
			for (int i = 0; i < examples.length; i++) {
				// Double quotes are removed from each example before escaping, so the string
				// example "a" shows as a.
				examplesFound.append("<item>")
				.append(XML.escape(examples[i].replace("\"", ""))).append("</item>\n");
			}

			examplesFound.append("</examples>\n");
		}
		return examplesFound.toString();
	}

	/**
	 * Getter for the StringBuilder - formattedData - a string that contains all
	 * the converted JSON Type to XML representation.
	 *
	 * @return the StringBuilder which has the formatted data.
	 */
	public StringBuilder getFormattedData() {
		return formattedData;
	}

	/**
	 * Getter for reduced Source
	 *
	 * @return reducedSource
	 */
	public boolean isReducedSource() {
		return reducedSource;
	}

	/**
	 * Setter for reduced Source
	 *
	 * @param reducedSource
	 *            flag for setting the reduced source visibility
	 */
	public void setReducedSource(boolean reducedSource) {
		this.reducedSource = reducedSource;
	}

	/**
	 * Checks if the given string can be parsed as an integer.
	 *
	 * @param string
	 *            the string to check
	 * @return true if the string is an integer
	 */
	static boolean isInt(String string) {
		try {

			// Values outside the int range, such as "3000000000", fail parsing and count as not an
			// integer.
			Integer.parseInt(string);
		} catch (NumberFormatException er) {
			return false;
		}

		return true;
	}

	/**
	 * Checks if a current JSON Type object is used by other JSON Schema types. 
	 * This can happen when references are involved. <br>
	 * If the Property is used by other JSON Type objects, hyperlinks to
	 * their locations are added.
	 *
	 * @param formattableType
	 *            the JSON Type object
	 * @param formatterBuilder
	 * 				the XML representation tree of the formatted data        
	 */
	private void formatUsedByValues(JSONType formattableType, StringBuilder formatterBuilder) {
		if (options.isIncludeUsedBy()) {
			List<String> usedByValues = formattableType.getUsedBy();
			// The block is skipped only for the root "#/schema" with exactly one user; every other
			// case, including an empty list, writes the usedByValues element.
			if (usedByValues.size() != 1 || !formattableType.getId().equals("#/schema")) {
				formatterBuilder.append("<usedByValues>\n");

				for (String item : usedByValues) {
					String splitFileName = getSplitFileName(item);

					formatterBuilder.append("<usedBy href=\"").append(splitFileName).append(changeIdToHyperLink(item))
							.append("\" name=\"").append(reduceLocationLength(item)).append("\">").append("</usedBy>\n");
				}
				formatterBuilder.append("</usedByValues>\n");
			}
		}
	}

	/**
	 * Cuts off the prefix {@code #/definitions/} or {@code #/properties/} of the
	 * given path. For example, if the parameter of the method is
	 * {@code #/definitions/fruits/Fruit}, the method returns
	 * {@code fruits/Fruit}.
	 *
	 * @param location
	 *            String representing the path to a definition or property.
	 * @return the path after the prefix
	 */
	private String reduceLocationLength(String location) {
		String propertiesKey = "#/properties/";
		String definitionsKey = "#/definitions/";
		String containedKey = null;
		if (location.contains(propertiesKey)) {
			containedKey = propertiesKey;
		} else if (location.contains(definitionsKey)) {
			containedKey = definitionsKey;
		}
		if (containedKey != null) {
			// The cut starts after the first occurrence of the key, and properties are checked
			// before definitions; for "#/definitions/fruits/Fruit" the result is "fruits/Fruit".
			return location.substring(location.indexOf(containedKey) + containedKey.length(), location.length());
		}

		return location;
	}

	/**
	 * Auxiliary method that changes an id to a hyperlink: a leading
	 * "{@code ..}" becomes "{@code #.}", and ids not starting with
	 * "{@code #/}" (other than "{@code #}") are prefixed with "{@code #}".
	 *
	 * @param id
	 *            The URI String path
	 * @return the hyperlink for the given id
	 */
	private String changeIdToHyperLink(String id) {
		// Only a leading ".." is checked, but replace changes every ".." in the id, not just the
		// first.
		if (id.startsWith("..")) {
			id = id.replace("..", "#.");
		} else if (!id.startsWith("#/") && !("#".equals(id))) {
			id = "#".concat(id);
		}
		return id;
	}

	/**
	 * Get file name for components.
	 *
	 * @param id
	 *            String path
	 * @return the new generated name
	 */
	private String getFileNameSplitComponent(String id) {
		String toReturn = id;

		String thisComponent = "";

		// There is no break, so the last matching key wins when several keys are contained in the
		// id.
		for (String component : options.getGlobalComponentKeys()) {

			if (id.contains(component)) {
				thisComponent = component;
			}
		}

		String standardLocation = "#/";
		if (id.startsWith(standardLocation) && !thisComponent.isEmpty()) {
			// For a local id, the "#/" is cut from the component key and slashes become
			// underscores; the key "#/definitions/x" gives "definitions_x.html".
			toReturn = thisComponent.substring(standardLocation.length()).replace(SLASH, UNDERSCORE)
					.concat(DataFormatter.HTML_EXTENSION);
		} else {
			String referredLocation = "../";
			if (id.startsWith(referredLocation) && !thisComponent.isEmpty()) {
				// For a "../" id, three characters are cut from the key and hash signs are removed
				// as well.
				toReturn = thisComponent.substring(referredLocation.length()).replace(SLASH, UNDERSCORE).replace("#", "")
						.concat(DataFormatter.HTML_EXTENSION);
			} else {
				// An id starting with "#/" that matched no component is returned unchanged, so it
				// is used as the file prefix as it stands.
				if (!id.startsWith(standardLocation)) {
					toReturn = thisComponent.replace(SLASH, UNDERSCORE).replace("#", "")
							.concat(DataFormatter.HTML_EXTENSION);
				}
			}
		}

		return toReturn;
	}

	/**
	 * Get file name for Physical Location.
	 *
	 * @param id
	 *            String path
	 * @return a string formatted file name, according to a specified format
	 */
	private String getFileNameSplitLocation(String id) {
		String thisComponent = "";

		for (String component : options.getGlobalLocationKeys()) {
			if (id.contains(component)) {
				thisComponent = component;
				break;
			}
			// This fallback to the last path segment of the schema system id runs on each key that
			// does not match; it is overwritten only when a later key matches, in which case the
			// loop breaks.
			thisComponent = options.getJsonSchemaSystemId().substring(options.getJsonSchemaSystemId().lastIndexOf('/') + 1);
		}
		// With no location keys at all, the loop never runs and the result is just ".html".
		return thisComponent.concat(DataFormatter.HTML_EXTENSION);
	}

	/**
	 * Get subschemas defined by the validation criterion. It is basically a
	 * collection of schemas.
	 *
	 * @param formattableType
	 *            ObjectType instance
	 * @return a string formatted representation of the subschemas collection of
	 *         the current given object
	 */
	public String getObjectSubschemasInXML(ObjectType formattableType) {

		StringBuilder objectSubschemas = new StringBuilder();

		appendValidationCriterionStartTag(formattableType, objectSubschemas);

		if (formattableType.getSubschemas() != null && options.isIncludeComposition()) {
			int index = 0;
			// The image map is updated in a local copy and stored once after the loop.
			String imageMap = formattableType.getImageMap();

			for (Schema subschema : formattableType.getSubschemas()) {

				String hyperLink;
				String toReplace;

				// Subschemas with a location are labelled by their position; those without one get
				// a generated unique id, which is used both as label and link.
				if (subschema.getLocation() != null) {
					String splitFileName = getSplitFileName(subschema);
					hyperLink = splitFileName.concat(changeIdToHyperLink(subschema.getLocation().toString()));
					objectSubschemas.append("<subschema ref=\"").append(hyperLink).append("\">")
							.append(formattableType.getSchemaName()).append(" : ").append("Schema (").append(index)
							.append(")</subschema>\n");
					toReplace = subschema.getLocation().toString();

				} else {

					String uniqueId = formattableType.getUniqueIdGenerator().generateUniqueId(subschema, formattableType.getId());
					String splitFileName = getSplitFileName(uniqueId);

					hyperLink = splitFileName.concat(changeIdToHyperLink(uniqueId));

					objectSubschemas.append("<subschema ref=\"").append(hyperLink).append("\">")
							.append(formattableType.getSchemaName()).append(" : ").append("Schema (").append(uniqueId)
							.append(")</subschema>\n");

					toReplace = uniqueId;
				}

				if (options.isGenerateImageMaps() && imageMap != null) {
					imageMap = imageMap.replace(toReplace, hyperLink);
				}

				index++;
			}
			if (options.isGenerateImageMaps() && imageMap != null) {
				formattableType.setImageMap(imageMap);
			}
			// The end tag is added only inside this branch, while the start tag depends only on
			// the criterion, so null subschemas leave the element unclosed.
			appendValidationCriterionEndTag(formattableType, objectSubschemas);
		}

		return objectSubschemas.toString();
	}

	private void appendValidationCriterionStartTag(ObjectType formattableType, StringBuilder dataBuilder) {
		if (formattableType.getValidationCriterion() != null && options.isIncludeComposition()) {
			dataBuilder.append("<").append(formattableType.getValidationCriterion()).append("Object>\n");
		}
	}

	private void appendValidationCriterionEndTag(ObjectType formattableType, StringBuilder dataBuilder) {
		if (formattableType.getValidationCriterion() != null && options.isIncludeComposition()) {
			dataBuilder.append("</").append(formattableType.getValidationCriterion()).append("Object>\n");
		}
	}

	/**
	 * Creates the split file name from the location of the given schema.
	 *
	 * @param schema
	 *            the schema for which to create the split file name
	 * @return a String representing the generated file name
	 */
	private String getSplitFileName(Schema schema) {
		String splitFileName = "";

		if (options.isSplitComponents()) {
			splitFileName = getFileNameSplitComponent(schema.getLocation().toString());
		} else if (options.isSplitLocation()) {
			splitFileName = getFileNameSplitLocation(schema.getLocation().toString());
		}
		return splitFileName;
	}

	/**
	 *
	 * @param formattableType
	 *            the schema for which to create the split file name
	 * @param theSchema
	 *            the schema built into the given JSONType object
	 * @return a String representing the generated file name
	 */
	private String getSplitFileName(JSONType formattableType, Schema theSchema) {
		String splitFileName = "";

		if (options.isSplitComponents()) {
			splitFileName = getFileNameSplitComponent(generateLocation(formattableType, theSchema));
		} else if (options.isSplitLocation()) {
			splitFileName = getFileNameSplitLocation(generateLocation(formattableType, theSchema));
		}
		return splitFileName;
	}

	/**
	 *
	 * @param locationURL
	 *            the unique id of the schema
	 * @return a String representing the generated file name
	 */
	private String getSplitFileName(String locationURL) {
		String splitFileName = "";

		if (options.isSplitComponents()) {
			splitFileName = getFileNameSplitComponent(locationURL);
		} else if (options.isSplitLocation()) {
			splitFileName = getFileNameSplitLocation(locationURL);
		}
		return splitFileName;

	}

	/**
	 *
	 * Get the conditional Schema defined by the conditional criterion. A
	 * conditional criterion has 3 = {If, Then, Else}
	 *
	 * @param formattableType
	 *            ObjectType instance
	 * @return a string formatted representation of the conditional schema for
	 *         the current given object
	 */
	public String getConditionalSchemasInXML(ObjectType formattableType) {

		StringBuilder conditionalSchemas = new StringBuilder();

		conditionalSchemas.append("<conditional>\n");

		// Each branch of if, then and else is optional; the conditional element is written even
		// when all three are absent.
		Optional<Schema> conditionalValue = formattableType.getConditionalSchema().getIfSchema();

		String splitFileName = "";

		if (conditionalValue.isPresent()) {

			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(conditionalValue.get().getLocation().toString()));
			conditionalSchemas.append("<if ref=\"").append(hyperLink).append("\">").append("</if>\n");

			matchConditionalImageMappingHyperlinks(formattableType, conditionalValue, hyperLink);
		}

		conditionalValue = formattableType.getConditionalSchema().getThenSchema();

		if (conditionalValue.isPresent()) {

			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(conditionalValue.get().getLocation().toString()));
			conditionalSchemas.append("<then ref=\"").append(hyperLink).append("\"></then>\n");

			matchConditionalImageMappingHyperlinks(formattableType, conditionalValue, hyperLink);
		}

		conditionalValue = formattableType.getConditionalSchema().getElseSchema();

		if (conditionalValue.isPresent()) {

			if (options.isSplitComponents()) {
				splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
			} else if (options.isSplitLocation()) {
				splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
			}

			String hyperLink = splitFileName.concat(changeIdToHyperLink(conditionalValue.get().getLocation().toString()));
			conditionalSchemas.append("<else ref=\"").append(hyperLink).append("\"></else>\n");

			matchConditionalImageMappingHyperlinks(formattableType, conditionalValue, hyperLink);
		}

		conditionalSchemas.append("</conditional>\n");

		return conditionalSchemas.toString();
	}

	private void matchConditionalImageMappingHyperlinks(ObjectType formattableType, Optional<Schema> conditionalValue, String hyperLink) {
		if (options.isGenerateImageMaps() && formattableType.getImageMap() != null) {
			String schemaLocation = conditionalValue.get().getLocation().toString();
			if (formattableType.getImageMap().contains(schemaLocation)) {
				formattableType.setImageMap(formattableType.getImageMap().replace(conditionalValue.get().getLocation().toString(),
						hyperLink.replace("..", "#.")));
			} else if (formattableType.getImageMap().contains(schemaLocation.substring(schemaLocation.indexOf("#/")))) {
				formattableType.setImageMap(formattableType.getImageMap().replace(schemaLocation.substring(schemaLocation.indexOf("#/")),
						hyperLink.replace("..", "#.")));
			}
		}
	}
}
