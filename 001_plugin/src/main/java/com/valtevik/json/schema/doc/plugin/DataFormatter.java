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

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.everit.json.schema.Schema;
import org.everit.json.schema.StringSchema;
import org.everit.json.schema.internal.JSONPrinter;
import org.everit.json.schema.regexp.Regexp;
import org.json.JSONObject;
import org.json.XML;
import org.json.oxygen.JSONUtil;

import ro.sync.basic.util.URLUtil;
import ro.sync.exml.options.Options;
import ro.sync.exml.view.graphics.Color;
import ro.sync.syntaxhighlight.marker.LineInfoTokens;
import ro.sync.syntaxhighlight.marker.TokenInfo;

/**
 * Class used for formatting the obtained data.
 */
public class DataFormatter {

  private static final String ENCLOSING_BRACE_WITH_ATTRIBUTE = "\"/>\n";
  private static final String CONSTRAINTS = "<constraints>\n";
  private static final String END_TAG_CONSTRAINTS = "</constraints>\n";

  private static final String DEFAULT_VALUE = "<defaultValue>";
  private static final String END_TAG_DEFAULT_VALUE = "</defaultValue>\n";
  private static final String ITEMS = "items";
  /**
   * String builder used to store the formatted data.
   */
  private StringBuilder formattedData;
  /**
   * If the source should be reduced
   */
  private boolean reducedSource = true;
  /**
   * The plugin options.
   */
  private JSONSchemaDocGeneratorOptions options;
  /**
   * Logger to use.
   */
  private static final Logger logger = LogManager.getLogger(DataFormatter.class.getName());


  /**
   * Constructor used for formatting data.
   *
   * @param typeObject   - the type object that will be formatted
   * @param options      - plugin options
   */
  public DataFormatter(JSONType typeObject, JSONSchemaDocGeneratorOptions options) {

    this.options = options;

    // Depending on the type, a specific format will be applied and
    // the generated schemas will be appended to the data to be formatted.
    if (typeObject instanceof ArrayType) {
      formattedData = formatArrayTypeAsXML((ArrayType) typeObject);
    } else if (typeObject instanceof BooleanType) {
      formattedData = formatBooleanTypeAsXML((BooleanType) typeObject);
    } else if (typeObject instanceof ConstType) {
      formattedData = formatConstTypeAsXML((ConstType) typeObject);
    } else if (typeObject instanceof NullType) {
      formattedData = formatNullTypeAsXML((NullType) typeObject);
    } else if (typeObject instanceof NumberType) {
      formattedData = formatNumberTypeAsXML((NumberType) typeObject);
    } else if (typeObject instanceof ObjectType) {
      formattedData = formatObjectTypeAsXML((ObjectType) typeObject);
    } else if (typeObject instanceof ReferenceType) {
      formattedData = formatReferenceTypeAsXML((ReferenceType) typeObject);
    } else if (typeObject instanceof StringType) {
      formattedData = formatStringTypeAsXML((StringType) typeObject);
    } else if (typeObject instanceof NotSchemaType) {
      formattedData = formatNotSchemaTypeAsXML((NotSchemaType) typeObject);
    } else if (typeObject instanceof EmptySchemaType) {
      formattedData = formatEmptySchemaTypeAsXML((EmptySchemaType) typeObject);
    }
  }

  /**
   * Formats the information from an EmptySchemaType object into a String.
   *
   * @param formattableType the Empty Schema whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatEmptySchemaTypeAsXML(EmptySchemaType formattableType) {
    StringBuilder emptySchemaInfos = new StringBuilder();

    emptySchemaInfos.append(formatCommonElements(formattableType));
    emptySchemaInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    this.formatUsedByValues(formattableType, emptySchemaInfos);
    emptySchemaInfos.append(addSourceCode(formattableType));
    emptySchemaInfos.append(addSchemaLocation(formattableType));

    emptySchemaInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");
    return emptySchemaInfos;
  }

  /**
   * Formats the information from an NotSchemaType object into a String.
   *
   * @param formattableType the Not Schema whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatNotSchemaTypeAsXML(NotSchemaType formattableType) {
    StringBuilder notSchemaInfos = new StringBuilder();

    notSchemaInfos.append(formatCommonElements(formattableType));
    notSchemaInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    this.formatUsedByValues(formattableType, notSchemaInfos);
    notSchemaInfos.append(addSourceCode(formattableType));
    notSchemaInfos.append(addSchemaLocation(formattableType));

    notSchemaInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");
    return notSchemaInfos;
  }

  /**
   * Formats the information from a ConstType object into a String.
   *
   * @param formattableType the Const Type whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatConstTypeAsXML(ConstType formattableType) {
    StringBuilder constInfos = new StringBuilder();

    constInfos.append(formatCommonElements(formattableType));
    constInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    if (formattableType.getPermittedValue() != null) {
      constInfos.append(" <permittedValue>"); //permitted value is enclosed in <permittedValue> tags
      constInfos.append(XML.escape(String.valueOf(formattableType.getPermittedValue())));
      constInfos.append(" </permittedValue>\n");
    }
    constInfos.append(getExamples(formattableType));

    this.formatUsedByValues(formattableType, constInfos);
    constInfos.append(addSourceCode(formattableType));
    constInfos.append(addSchemaLocation(formattableType));

    constInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");

    return constInfos;
  }

  /**
   * Formats the information from a NumberType object into a String.
   *
   * @param formattableType the Number Type whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatNumberTypeAsXML(NumberType formattableType) {
    StringBuilder numberInfos = new StringBuilder(formatCommonElements(formattableType));
    numberInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    // The constraints block is written only when it is enabled and at least one constraint or
    // default is set, so no empty block appears.
    if ((formattableType.getMinimum() != null || formattableType.getMaximum() != null
            || formattableType.getExclusiveMinLimit() != null || formattableType.getExclusiveMaxLimit() != null
            || formattableType.getMultipleOf() != null || formattableType.getDefaultValue() != null)
            && options.isIncludeConstraints()) {
      numberInfos.append(CONSTRAINTS);
      if (formattableType.getMinimum() != null) {
        numberInfos.append("<minimum>")
                .append(formattableType.getMinimum())
                .append("</minimum> \n ");
      }
      if (formattableType.getMaximum() != null) {
        numberInfos.append("<maximum>")
                .append(formattableType.getMaximum())
                .append("</maximum> \n ");
      }
      if (formattableType.getExclusiveMinLimit() != null) {
        numberInfos.append("<exclusiveMinimum>")
                .append(formattableType.getExclusiveMinLimit())
                .append("</exclusiveMinimum>\n");
      }
      if (formattableType.getExclusiveMaxLimit() != null) {
        numberInfos.append("<exclusiveMaximum>")
                .append(formattableType.getExclusiveMaxLimit())
                .append("</exclusiveMaximum>\n");
      }
      if (formattableType.getMultipleOf() != null) {
        numberInfos.append("<multipleOf>")
                .append(formattableType.getMultipleOf())
                .append("</multipleOf>\n");
      }
      if (formattableType.getDefaultValue() != null) {
        // Default values are escaped because they can contain XML markup characters, while numeric
        // limits cannot.
        numberInfos.append(DEFAULT_VALUE)
                .append(XML.escape(formattableType.getDefaultValue()))
                .append(END_TAG_DEFAULT_VALUE);
      }
      numberInfos.append(END_TAG_CONSTRAINTS);
    }
    numberInfos.append(getExamples(formattableType));

    this.formatUsedByValues(formattableType, numberInfos);
    numberInfos.append(addSourceCode(formattableType));
    numberInfos.append(addSchemaLocation(formattableType));

    numberInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");

    return numberInfos;
  }

  /**
   * Formats the information from a BooleanType object into a String.
   *
   * @param formattableType the Boolean Type whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatBooleanTypeAsXML(BooleanType formattableType) {
    StringBuilder booleanInfos = new StringBuilder();
    booleanInfos.append(formatCommonElements(formattableType));
    booleanInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    if (formattableType.getDefaultValue() != null) {
      booleanInfos.append(DEFAULT_VALUE)
              .append(XML.escape(formattableType.getDefaultValue()))
              .append(END_TAG_DEFAULT_VALUE);
    }

    booleanInfos.append(getExamples(formattableType));

    this.formatUsedByValues(formattableType, booleanInfos);
    booleanInfos.append(addSourceCode(formattableType));
    booleanInfos.append(addSchemaLocation(formattableType));

    booleanInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");


    return booleanInfos;
  }

  /**
   * Formats the information from a NullType object into a String.
   *
   * @param formattableType the Null Type whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatNullTypeAsXML(NullType formattableType) {
    StringBuilder nullInfos = new StringBuilder();
    nullInfos.append(formatCommonElements(formattableType));
    nullInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    nullInfos.append(getExamples(formattableType));

    this.formatUsedByValues(formattableType, nullInfos);
    nullInfos.append(addSourceCode(formattableType));
    nullInfos.append(addSchemaLocation(formattableType));

    nullInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");

    return nullInfos;
  }

  /**
   * Formats the information from an ArrayType object into a String.
   *
   * @param formattableType the Array Type whose information will be formatted
   * @return a String containing the formatted information
   */
  private StringBuilder formatArrayTypeAsXML(ArrayType formattableType) {

    StringBuilder arrayInfos = new StringBuilder();

    arrayInfos.append(this.formatCommonElements(formattableType));
    arrayInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);


    // Same rule as for numbers: the array constraints block is written only when enabled and at
    // least one limit is set.
    if ((formattableType.getMinItems() != null || formattableType.getMaxItems() != null
            || formattableType.getUniqueItems() != null) && options.isIncludeConstraints()) {
      arrayInfos.append(" <").append("constraints").append(">\n");
      if (formattableType.getMinItems() != null) {
        arrayInfos.append("  <").append("minItems").append(">")
                .append(formattableType.getMinItems())
                .append("</").append("minItems").append(">").append(" \n ");
      }
      if (formattableType.getMaxItems() != null) {
        arrayInfos.append("  <").append("maxItems").append(">")
                .append(formattableType.getMaxItems())
                .append("</").append("maxItems").append("> ").append("\n ");
      }
      if (formattableType.getUniqueItems() != null) {
        arrayInfos.append("  <").append("uniqueItems").append(">")
                .append(formattableType.getUniqueItems())
                .append("</").append("uniqueItems").append("> ").append("\n");
      }
      arrayInfos.append(" </").append("constraints").append(">\n");
    }
    arrayInfos.append(this.formatArrayItems(formattableType));
    arrayInfos.append(getExamples(formattableType));
    arrayInfos.append(this.formatAdditionalItems(formattableType));

    this.formatUsedByValues(formattableType, arrayInfos);
    arrayInfos.append(addSourceCode(formattableType));
    arrayInfos.append(addSchemaLocation(formattableType));

    arrayInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");

    return arrayInfos;
  }

  /**
   * Formats the information from an ArrayType object about its Array Items into a String.
   *
   * @param formattableType the ArrayType whose information will be formatted
   * @return a String containing the formatted information
   */
  private String formatArrayItems(ArrayType formattableType) {
    Schema tempArrayItemsSchema = formattableType.getArrayItems();
    StringBuilder arrayItems = new StringBuilder();
    // A single items schema gives one ref; otherwise each items schema in the list is written as a
    // numbered entry, "Item0", "Item1" and so on.
    if (tempArrayItemsSchema != null) {
      String splitFileName = "";
      // Split components take precedence over split location; with neither, no file name is put in
      // front of the link.
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(generateLocation(formattableType, tempArrayItemsSchema));
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(generateLocation(formattableType, tempArrayItemsSchema));
      }

      arrayItems.append("<")
              .append("arrayItems")
              .append(" ref=\"")
              .append(splitFileName)
              .append(changeIdToHyperLink(generateLocation(formattableType, tempArrayItemsSchema)))
              .append("\"/>")
              .append("\n");

    } else if (formattableType.getItemsSchema() != null && !formattableType.getItemsSchema().isEmpty()) {
      arrayItems.append("<arrayItems>\n");
      int index = 0;
      for (Schema arrayItem : formattableType.getItemsSchema()) {
        String splitFileName = "";
        if (options.isSplitComponents()) {
          splitFileName = getFileNameSplitComponent(generateLocation(formattableType, arrayItem));
        } else if (options.isSplitLocation()) {
          splitFileName = getFileNameSplitLocation(generateLocation(formattableType, arrayItem));
        }
        arrayItems.append("<arrayItem name=\"Item").append(index).append("\"")
                .append(" location=\"")
                .append(splitFileName)
                .append(changeIdToHyperLink(generateLocation(formattableType, arrayItem)))
                .append("\"/>")
                .append("\n");
        index++;
      }
      arrayItems.append("</arrayItems>\n");
    }

    return arrayItems.toString();

  }

  /**
   * Formats the information from a StringType object into a String.
   *
   * @param formattableType the StringType whose information will be formatted
   * @return a String containing the formatted information
   */
  public StringBuilder formatStringTypeAsXML(StringType formattableType) {

    StringBuilder stringInfos = new StringBuilder(this.formatCommonElements(formattableType));
    stringInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);
    // A format alone is enough to produce the constraints block for strings.
    if ((formattableType.getMinLength() != null || formattableType.getMaxLength() != null
            || formattableType.getPattern() != null || formattableType.getDefaultValue() != null
            || formattableType.getFormat() != null) && options.isIncludeConstraints()) {
      stringInfos.append(CONSTRAINTS);
      if (formattableType.getDefaultValue() != null) {
        stringInfos.append(DEFAULT_VALUE)
                .append(XML.escape(formattableType.getDefaultValue()))
                .append(END_TAG_DEFAULT_VALUE);
      }
      if (formattableType.getMinLength() != null) {
        stringInfos.append("<minlength>")
                .append(formattableType.getMinLength())
                .append("</minlength> \n ");
      }
      if (formattableType.getMaxLength() != null) {
        stringInfos.append("<maxlength>")
                .append(formattableType.getMaxLength())
                .append("</maxlength> \n ");
      }
      if (formattableType.getPattern() != null) {
        // Patterns are escaped because regular expressions often contain "<", ">" or "&".
        stringInfos.append("<pattern>")
                .append(XML.escape(formattableType.getPattern().toString()))
                .append("</pattern>\n");
      }
      if (formattableType.getFormat() != null) {
        stringInfos.append("<format>")
                .append(formattableType.getFormat())
                .append("</format>\n");
      }
      stringInfos.append(END_TAG_CONSTRAINTS);
    }

    this.formatEnumerations(formattableType, stringInfos);

    stringInfos.append(getExamples(formattableType));

    this.formatUsedByValues(formattableType, stringInfos);
    stringInfos.append(addSourceCode(formattableType));
    stringInfos.append(addSchemaLocation(formattableType));

    stringInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");

    return stringInfos;

  }

  /**
   * Formats the information from a StringType Object regarding Enumerations into a String.
   *
   * @param formattableType - the StringType that is formatted
   * @param stringInfos     - the builder in which the formatted type will be appended.
   */
  private void formatEnumerations(StringType formattableType, StringBuilder stringInfos) {
    // Enumerations are written only when they exist and are enabled; each value is turned into
    // text and escaped.
    if (formattableType.getEnumeration() != null
            && options.isIncludeEnumerations()) {
      stringInfos.append("<enumeration>\n");

      Set<Object> enumerationValues = formattableType.getEnumeration();

      for (Object enumValue : enumerationValues) {

        stringInfos.append("<enumValue>")
                .append(XML.escape(String.valueOf(enumValue)))
                .append("</enumValue>\n");
      }
      stringInfos.append("</enumeration>\n");
    }
  }

  /**
   * Formats the information from an ObjectType object into a String.
   *
   * @param formattableType the Object Type whose information will be formatted
   * @return a String containing the formatted information
   */
  public StringBuilder formatObjectTypeAsXML(ObjectType formattableType) {
    StringBuilder objectInfos = new StringBuilder(this.formatCommonElements(formattableType));
    StringBuilder requiredPropertiesTemp = new StringBuilder("");
    StringBuilder patternPropertiesTemp = new StringBuilder("");

    objectInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);

    if ((formattableType.getMinProperties() != null || formattableType.getMaxProperties() != null
            || formattableType.getPropertyNameSchema() != null
            || formattableType.getDefaultValue() != null) && options.isIncludeConstraints()) {
      objectInfos.append(CONSTRAINTS);
      if (formattableType.getMinProperties() != null) {
        // Property counts reuse the minlength and maxlength element names used for string lengths.
        objectInfos.append("<minlength>")
                .append(formattableType.getMinProperties())
                .append("</minlength> \n ");
      }
      if (formattableType.getMaxProperties() != null) {
        objectInfos.append("<maxlength>")
                .append(formattableType.getMaxProperties())
                .append("</maxlength> \n ");
      }
      if (formattableType.getDefaultValue() != null) {
        objectInfos.append(DEFAULT_VALUE)
                .append(XML.escape(formattableType.getDefaultValue()))
                .append(END_TAG_DEFAULT_VALUE);
      }
      this.formatPropertyNameSchema(formattableType, objectInfos);

      objectInfos.append(END_TAG_CONSTRAINTS);
    }
    // The subschema XML is built twice: once for the null check and once for the appended text.
    if (getObjectSubschemasInXML(formattableType) != null) {
      objectInfos.append(getObjectSubschemasInXML(formattableType));
    }
    if (formattableType.getConditionalSchema() != null) {
      objectInfos.append(getConditionalSchemasInXML(formattableType));
    }

    // Properties go into their own builder, which is appended empty when properties are not
    // included.
    if (options.isIncludeProperties()) {
      this.formatObjectProperties(formattableType, requiredPropertiesTemp);
    }
    objectInfos.append(requiredPropertiesTemp);
    objectInfos.append(getPropertiesDependencyInXML(formattableType));
    if (options.isIncludePatternProperties()) {
      this.formatObjectPatternProperties(formattableType, patternPropertiesTemp);
    }
    objectInfos.append(patternPropertiesTemp);
    objectInfos.append(this.formatAdditionalProperties(formattableType));

    objectInfos.append(getExamples(formattableType));

    objectInfos.append(getSchemaDependencyInXML(formattableType));

    this.formatUsedByValues(formattableType, objectInfos);
    objectInfos.append(addSourceCode(formattableType));
    objectInfos.append(addSchemaLocation(formattableType));

    objectInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");
    return objectInfos;
  }

  /**
   * Format the schema for propertyNameSchema.
   * @param formattableType The Object type whose propertyNameSchema is to be formatted.
   * @param objectInfos StringBuilder to pour the data in to be returned.
   */
  private void formatPropertyNameSchema(ObjectType formattableType, StringBuilder objectInfos) {
    Schema propertyNameSchema = formattableType.getPropertyNameSchema();
    // Only string schemas for property names are described; any other property-name schema
    // produces nothing here.
    if (propertyNameSchema instanceof StringSchema) {
      StringSchema stringSchema = (StringSchema) propertyNameSchema;
      if (stringSchema.getPattern() != null) {
        objectInfos.append("<propertyNamePattern>")
          .append(XML.escape(stringSchema.getPattern().toString()))
          .append("</propertyNamePattern>\n");
      }
      // "unnamed-format" is the format name when the string schema has no format, so no format
      // element is written then.
      if (!stringSchema.getFormatValidator().formatName().equals("unnamed-format")) {
        objectInfos.append("<propertyNameFormat>")
          .append(stringSchema.getFormatValidator().formatName())
          .append("</propertyNameFormat>\n");
      }
    }
  }

  /**
   * Adds the schema location.
   *
   * @param formattableType - the formattable type that will be formatted
   * @return - the formatted string
   */
  private String addSchemaLocation(JSONType formattableType) {
    if (options.isIncludeLocation()) {
      StringBuilder stringBuilder = new StringBuilder();
      try {
        // The type id is resolved against the schema system id, and the link is made relative to
        // the canonical output file so it works from where the documentation is written.
        URL schemaURL = new URL(new URL(options.getJsonSchemaSystemId()), formattableType.getId());
        String relativeUrlToOutputFile = URLUtil.makeRelative(URLUtil.correct(options.getOutputFile().getCanonicalFile()), schemaURL);

        stringBuilder.append("<schemaLocation href=\"")
                .append(relativeUrlToOutputFile)
                .append("\">")
                .append(relativeUrlToOutputFile)
                .append("</schemaLocation>\n");

        return stringBuilder.toString();
      } catch (IOException e) {
        logger.log(Level.FATAL, e);
      }
      return stringBuilder.toString();
    }
    return "";
  }

  /**
   * Formats the information from an ObjectType object regarding its Properties into a String.
   *
   * @param formattableType     - the Object Type whose information will be formatted
   * @param requiredPropertiesTemp the String to be returned
   */
  private void formatObjectProperties(ObjectType formattableType,
                                      StringBuilder requiredPropertiesTemp) {
    if (formattableType.getPropertySchemas() != null && formattableType.getRequiredProperties() != null) {
      if (!formattableType.getPropertySchemas().isEmpty()) {
        // The properties wrapper is written only when there is at least one property; with no
        // required list nothing is written at all.
        requiredPropertiesTemp.append(" <properties>\n");
      }
      for (Map.Entry<String, Schema> properties : formattableType.getPropertySchemas().entrySet()) {
        boolean isRequiredFlag = false;
        for (String requiredItem : formattableType.getRequiredProperties()) {
          // Both names are compared after the same escaping, so the match holds exactly as the
          // names appear as element names.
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

  /**
   * Prints Properties on different sections in XML
   * @param formattableType ObjectType informations are being printed from.
   * @param requiredPropertiesTemp the String to be returned
   * @param isRequiredFlag Flag indicator for required property.
   * @param properties Property key value entity to be printed.
   */
  private void printProperties(ObjectType formattableType,
                               StringBuilder requiredPropertiesTemp,
                               boolean isRequiredFlag,
                               Map.Entry<String, Schema> properties) {
    String splitFileName = "";
    String uniqueId = generateLocation(formattableType, properties.getValue());
    if (options.isSplitComponents()) {
      splitFileName = getFileNameSplitComponent(uniqueId);
    } else if (options.isSplitLocation()) {
      splitFileName = getFileNameSplitLocation(uniqueId);
    }

    // The key becomes the element name after escaping illegal XML characters, while the name
    // attribute keeps the escaped original key.
    requiredPropertiesTemp.append("<").append(JSONUtil.escapeIllegalXMLChars(properties.getKey()))
            .append(" ref=\"")
            .append(splitFileName)
            .append(changeIdToHyperLink(uniqueId)).append("\"")
            .append(" name=\"").append(XML.escape(properties.getKey())).append("\"")
            .append(" required=\"").append(isRequiredFlag).append("\">").append("</")
            .append(JSONUtil.escapeIllegalXMLChars(properties.getKey())).append(">\n");
  }

  /**
   * Generates the unique id of a schema, relative to the id of the given type.
   *
   * @param formattableType the type whose id is used as base
   * @param schema          the schema whose id is generated
   * @return the unique id of the schema
   */
  private String generateLocation(JSONType formattableType, Schema schema) {
    return formattableType.getUniqueIdGenerator().generateUniqueId(schema, formattableType.getId());
  }

  /**
   * Formats the information from an ObjectType object regarding its Pattern Properties into a String.
   *
   * @param formattableType       - the Object Type whose information will be formatted
   * @param propertiesTemp the String to be returned
   */
  private void formatObjectPatternProperties(ObjectType formattableType,
                                             StringBuilder propertiesTemp) {
    Map<Regexp, Schema> patternProperties = formattableType.getPatternProperties();
    if (patternProperties != null && !patternProperties.isEmpty()) {
      propertiesTemp.append(" <patternProperties>\n");

      for (Map.Entry<Regexp, Schema> properties : patternProperties.entrySet()) {
        String splitFileName = "";
        if (options.isSplitComponents()) {
          splitFileName = getFileNameSplitComponent(generateLocation(formattableType, properties.getValue()));
        } else if (options.isSplitLocation()) {
          splitFileName = getFileNameSplitLocation(generateLocation(formattableType, properties.getValue()));
        }
        propertiesTemp.append("<patternProperty")
                .append(" ref=\"")
                .append(splitFileName)
                .append(generateLocation(formattableType, properties.getValue()))
                .append("\"")
                .append(" name=\"")
                .append(XML.escape(String.valueOf(properties.getKey())))
                .append("\">").append("</patternProperty>\n");
      }
      propertiesTemp.append(" </patternProperties>\n");
    }
  }

  /**
   * Collects the dependency property information pertaining to a certain object
   *
   * @param formattableType ObjectType from which the information will be taken
   * @return String containing the collected information
   */
  private String getPropertiesDependencyInXML(ObjectType formattableType) {
    Map<String, Set<String>> propertiesDependency = formattableType.getPropertyDependencies();
    StringBuilder dependencySb = new StringBuilder();

    if (propertiesDependency != null && !propertiesDependency.isEmpty()) {
      dependencySb.append("<propertyDependencies>\n");
      for (Map.Entry<String, Set<String>> dependency : propertiesDependency.entrySet()) {
        StringBuilder setValues = new StringBuilder();
        // The dependent names are joined with ", " and no trailing separator; the set {"a","b"}
        // gives "a, b" in the set's own iteration order.
        Iterator<String> iterator = dependency.getValue().iterator();
        while (iterator.hasNext()) {
          String valueOfSet = iterator.next();
          if (!iterator.hasNext()) {
            setValues.append(valueOfSet);
          } else {
            setValues.append(valueOfSet).append(", ");
          }
        }
        dependencySb.append("<propertyDependency entity =\"")
                .append(XML.escape(dependency.getKey())).append("\" depends=\"")
                .append(XML.escape(setValues.toString())).append("\"/>\n");
      }
      dependencySb.append("</propertyDependencies>\n");
    }

    return dependencySb.toString();
  }

  /**
   * Collects the schema property information pertaining to a certain object
   *
   * @param formattableType ObjectType from which the information will be taken
   * @return String containing the collected information
   */
  private String getSchemaDependencyInXML(ObjectType formattableType) {
    Map<String, Schema> propertiesDependency = formattableType.getSchemaDependencies();
    StringBuilder dependencySb = new StringBuilder();

    // The section is written only when the map holds at least one entry.
    if (propertiesDependency != null && !propertiesDependency.isEmpty()) {
      dependencySb.append("<schemaDependencies>\n");
      for (Map.Entry<String, Schema> dependency : propertiesDependency.entrySet()) {
        String splitFileName = "";
        if (options.isSplitComponents()) {
          splitFileName = getFileNameSplitComponent(generateLocation(formattableType, dependency.getValue()));
        } else if (options.isSplitLocation()) {
          splitFileName = getFileNameSplitLocation(generateLocation(formattableType, dependency.getValue()));
        }
        dependencySb.append("<schemaDependency dependencyName =\"")
                .append(dependency.getKey())
                .append("\" dependencyLocation=\"")
                .append(splitFileName)
                .append(generateLocation(formattableType, dependency.getValue()))
                .append("\"/>\n");
      }
      dependencySb.append("</schemaDependencies>\n");
    }

    return dependencySb.toString();
  }

  /**
   * Formats the information from an ObjectType object regarding its Additional Properties into a String.
   *
   * @param formattableType the Object Type whose information will be formatted
   * @return a String that represents the formatted additional properties.
   */
  private String formatAdditionalProperties(ObjectType formattableType) {
    boolean permitsAdditionalProperties = formattableType.permitsAdditionalProperties();
    // The tag holds a link to the additional-properties schema when one is allowed and given;
    // otherwise it holds the boolean true or false.
    StringBuilder additionalPropertiesTag = new StringBuilder(" <additionalProperties value =\"");
    if (permitsAdditionalProperties && formattableType.getAdditionalProperties() != null) {
      String splitFileName = "";
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(formattableType.getAdditionalProperties().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(formattableType.getAdditionalProperties().getLocation().toString());
      }
      return additionalPropertiesTag.append(splitFileName)
              .append(changeIdToHyperLink(formattableType.getAdditionalProperties().getLocation().toString()))
              .append(ENCLOSING_BRACE_WITH_ATTRIBUTE).toString();
    }
    return additionalPropertiesTag.append(permitsAdditionalProperties)
            .append(ENCLOSING_BRACE_WITH_ATTRIBUTE).toString();
  }

  /**
   * Formats the information from an ArrayType object regarding its Additional Items into a String.
   *
   * @param formattableType the Array Type whose information will be formatted
   * @return a String that represents the formatted additional items.
   */
  private String formatAdditionalItems(ArrayType formattableType) {
    boolean permitsAdditionalItems = formattableType.isPermitsAdditionalItems();
    // Same rule as for additional properties: a schema link when allowed and present, else the
    // boolean.
    StringBuilder additionalItemsTag = new StringBuilder(" <additionalItems value =\"");
    if (permitsAdditionalItems && formattableType.getAdditionalItems() != null) {
      String splitFileName = "";
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(formattableType.getAdditionalItems().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(formattableType.getAdditionalItems().getLocation().toString());
      }
      return additionalItemsTag.append(splitFileName)
              .append(changeIdToHyperLink(formattableType.getAdditionalItems().getLocation().toString()))
              .append(ENCLOSING_BRACE_WITH_ATTRIBUTE).toString();
    }
    return additionalItemsTag.append(permitsAdditionalItems)
            .append(ENCLOSING_BRACE_WITH_ATTRIBUTE).toString();
  }

  /**
   * Formats the information from a ReferenceType object into a String.
   *
   * @param formattableType the Reference Type whose information will be formatted
   * @return a String containing the formatted information
   */
  public StringBuilder formatReferenceTypeAsXML(ReferenceType formattableType) {

    StringBuilder referenceInfos = new StringBuilder(this.formatCommonElements(formattableType));
    referenceInfos.append(EngineKeys.TYPE_TAG).append(formattableType.getType()).append(EngineKeys.TYPE_CLOSE_TAG);

    if (formattableType.getReferredSchema() != null) {
      String splitFileName = "";
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(formattableType.getReferredSchema().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(formattableType.getReferredSchema().getLocation().toString());
      }
      referenceInfos.append("<refers>")
              .append(splitFileName)
              .append(changeIdToHyperLink(formattableType.getReferredSchema().getLocation().toString()))
              .append("</refers>\n");
    }
    this.formatUsedByValues(formattableType, referenceInfos);
    referenceInfos.append(addSourceCode(formattableType));
    referenceInfos.append(addSchemaLocation(formattableType));

    referenceInfos.append("</").append(formattableType.getJsonTypeName()).append(">\n");
    return referenceInfos;
  }

  /**
   * Formats the information that is common through all formattable types (the opening tag with the id,
   * the annotations and the diagram).
   *
   * @param formattableType the Formattable Type that is currently being processed.
   * @return the formatted String containing the information
   */
  public String formatCommonElements(JSONType formattableType) {
    StringBuilder commonInfos = new StringBuilder();

    // The opening tag is written only when both name and id are known; every format method still
    // writes the closing tag.
    if (formattableType.getJsonTypeName() != null && formattableType.getId() != null) {
      commonInfos.append("<")
              .append(formattableType.getJsonTypeName())
              .append(" id=\"").append(formattableType.getId()).append("\"> \n ");
    }
    // Annotations are written only when included in the options and the type has a title or a
    // description.
    if (options.isIncludeAnnotations() && (formattableType.getFieldTitle() != null || formattableType.getFieldDescription() != null)) {
      this.formatAnnotations(formattableType, commonInfos);
    }
    // The diagram is written only when it is included in the options and exists.
    if (options.isIncludeDiagram()) {
      if (formattableType.getSchemaDiagram() != null) {
        commonInfos.append("<diagram>")
                .append(formattableType.getSchemaDiagram())
                .append("</diagram>");
      }
    }

    return commonInfos.toString();
  }

  /**
   * Formats the information from a Formattable Type Object regarding its Annotations
   * into a String.
   *
   * @param formattableType - the Formattable Type that is formatted
   * @param commonInfos     - the builder in which the formatted type will be appended.
   */
  private void formatAnnotations(JSONType formattableType, StringBuilder commonInfos) {
    commonInfos.append("<annotations>  \n");
    if (formattableType.getFieldTitle() != null) {
      commonInfos.append("<title>")
              .append(XML.escape(formattableType.getFieldTitle()))
              .append("</title> \n ");
    }
    if (formattableType.getFieldDescription() != null) {
      commonInfos.append("<description>")
              .append(XML.escape(formattableType.getFieldDescription()))
              .append("</description> \n ");
    }

    commonInfos.append("</annotations>\n");

  }

  /**
   * Adds the source code.
   *
   * @param formattableType -  the formattable type
   * @return the source code
   */
  private String addSourceCode(JSONType formattableType) {
    if (options.isIncludeSource()) {
      String serializeSchema = serializeSchema(formattableType.getSerializedSchema());
      JSONObject formatterObject = new JSONObject(serializeSchema);
      // Definitions are shown on their own pages, so they are removed from every source snippet.
      formatterObject.remove("definitions");
      // Nested "properties" and "items" of each property are replaced by empty objects, so the
      // snippet shows one level of structure and not the whole subtree.
      if (reducedSource && formatterObject.has("properties")) {
        JSONObject propertiesObject = formatterObject.getJSONObject("properties");
        JSONObject reducedObject = new JSONObject();
        Iterator<String> it = propertiesObject.keys();
        while (it.hasNext()) {
          String objectKey = it.next();
          // Properties whose value is not a JSON object are left out of reducedObject, so they are
          // dropped from the reduced snippet.
          if (propertiesObject.get(objectKey) instanceof JSONObject) {
            JSONObject reductionObject = (JSONObject) propertiesObject.get(objectKey);
            if (reductionObject.has("properties")) {
              reductionObject.remove("properties");
              reductionObject.put("properties", new JSONObject());
            } else if (reductionObject.has(ITEMS)) {
              reductionObject.remove(ITEMS);
              reductionObject.put(ITEMS, new JSONObject());
            }
            reducedObject.put(objectKey, reductionObject);
          }
          // The "properties" entry is replaced on every pass of the loop; the final pass leaves
          // the fully built reducedObject in place.
          formatterObject.remove("properties");
          formatterObject.put("properties", reducedObject);
        }
      }
      // Indent of 2 keeps the printed snippet readable; the resulting lines are then split one by
      // one for highlighting.
      return writeSourceCodeToBuilder(formattableType, formatterObject.toString(2)).toString();

    }
    return "";
  }

  /**
   * Highlights syntax of source code snippets.
   *
   * @param formatterObject the investigated snippet
   * @return String containing the highlighted code
   */
  private String syntaxHighlightSource(String formatterObject) {
    StringBuilder coloredSB = new StringBuilder();
    JSONLexerTokenMarker tokenMarker = new JSONLexerTokenMarker();
    // The text is split on "\n", so each line is tokenized on its own, with its index as the line
    // number in the marker.
    String[] lines = formatterObject.split("\n");
    // The marker must know about all lines before markTokensSync is called for each of them.
    tokenMarker.insertLines(0, lines.length);
    //Individually analyze lines to pick up tokens and their types
    for (int i = 0; i < lines.length; i++) {
      tokenMarker.markTokensSync(lines[i], i);
      LineInfoTokens lineTokens = tokenMarker.getFirstLevelLineTokens(i);
      // One TokenInfo is reused and filled again for each token of the line.
      TokenInfo tokenInfo = new TokenInfo();


      for (int j = 0; j < lineTokens.getSize(); j++) {
        lineTokens.getTokenInfo(j, tokenInfo);
        // A token with no color option set is written in black.
        Color tokenColor = getForegroundColor(tokenMarker.getName(), tokenInfo);
        if (tokenColor == null) {
          tokenColor = Color.decodeColor("0,0,0");
        }
        coloredSB.append("<token color=\"")
                .append(tokenColor.getRed())
                .append(",")
                .append(tokenColor.getGreen()).append(",")
                .append(tokenColor.getBlue())
                .append("\">")
                .append(XML.escape(lines[i].substring(tokenInfo.offsetInLine, tokenInfo.offsetInLine + tokenInfo.length)))
                .append("</token>");
      }
      coloredSB.append("\n");
    }
    return coloredSB.toString();
  }

  /**
   * Obtains the token color associated to a token
   *
   * @param tokenMarkerName name of the tokenMaker which is being used
   * @param tokenInfo       token of which color information is being obtained
   * @return the color of the token
   */
  Color getForegroundColor(String tokenMarkerName, TokenInfo tokenInfo) {
    String usedTokenMarker = tokenMarkerName;
    byte usedTokenID = tokenInfo.id;
    // A token that carries its own marker name and id, with an id other than -1, uses those
    // instead of the outer marker's name and the token's id.
    if (tokenInfo.sTokenMarkerName != null && tokenInfo.sId != -1) {
      usedTokenMarker = tokenInfo.sTokenMarkerName;
      usedTokenID = tokenInfo.sId;
    }
    StringBuilder builderCl = new StringBuilder();
    builderCl.append("color.");
    builderCl.append(usedTokenMarker);
    builderCl.append(".");
    builderCl.append(usedTokenID);
    // The color is read from an option key built as "color.<marker>.<id>".
    String value = Options.getInstance().getStringProperty(builderCl.toString());
    if (value == null) {
      return null;
    } else {
      return Color.decodeColor(value);
    }
  }

  /**
   * Writes the source code to the builder used for formatting
   *
   * @param formattableType JSONType form where the information for writing the code snippet will
   *                        be sourced
   * @param shSourceCode    the source code
   * @return String containing the collected information
   */
  private StringBuilder writeSourceCodeToBuilder(JSONType formattableType, String shSourceCode) {

    StringBuilder tempBuilder = new StringBuilder(shSourceCode);
    boolean hasArtificialName = false;
    // A schema name that is not an integer is shown under its own name unless it contains
    // "schema".
    if (!isInt(formattableType.getSchemaName())) {
      if (!formattableType.getSchemaName().contains("schema")) {
        tempBuilder.insert(0, "{ \"" + formattableType.getSchemaName() + "\": ");
        hasArtificialName = true;
      }
    } else if (!formattableType.getId().contains("anyOf") && !formattableType.getId().contains("allOf")
            && !formattableType.getId().contains("oneOf") && !formattableType.getId().contains(ITEMS)) {
      tempBuilder.insert(0, "{ \"" + formattableType.getSchemaName() + "\": ");
      hasArtificialName = true;
    }
    if (hasArtificialName) {
      // The artificial name is wrapped in an extra pair of braces so the text parses as one JSON
      // object for the lexer; the closing brace is appended before highlighting.
      tempBuilder = new StringBuilder(syntaxHighlightSource(tempBuilder.append("}").toString()));
      // The first "{" and last "}" are removed after highlighting, so the wrapper braces never
      // appear in the output while the highlighted name stays.
      tempBuilder.deleteCharAt(tempBuilder.indexOf("{"));
      tempBuilder.deleteCharAt(tempBuilder.lastIndexOf("}"));
    } else {
      tempBuilder = new StringBuilder(syntaxHighlightSource(tempBuilder.toString()));
    }
    // Wrap the highlighted code in sourceCode tags.
    tempBuilder.insert(0, "<sourceCode>\n").append("\n")
            .append("</sourceCode>\n");
    return tempBuilder;
  }

  /**
   * Serializes a schema.
   *
   * @param schema the schema to serialize
   * @return the serialized schema
   */
  private String serializeSchema(Schema schema) {
    String documentId = options.getSchemaId();
    if (documentId == null) {
      // Without a document id the schema is printed as is, so "$ref" values keep their full
      // prefix.
      return schema.toString();
    }
    // When the document id ends with "#", one character less is stripped so the "#" stays; for id
    // "a.json#" and "$ref" "a.json#/definitions/x" the printed value becomes "#/definitions/x".
    final boolean endsWithHash = documentId.endsWith("#");
    // Print the schema, stripping the document id prefix from the $ref values.
    StringWriter writer = new StringWriter();
    // The anonymous printer remembers the last key so that value() can tell when it is writing the
    // value of a "$ref".
    schema.describeTo(new JSONPrinter(writer) {
      private String key;

      @Override
      public JSONPrinter key(String key) {
        this.key = key;
        return super.key(key);
      }

      @Override
      public JSONPrinter value(Object value) {
        // Only string values under a "$ref" key are rewritten; every other value passes through
        // unchanged.
        if ("$ref".equals(key) && value instanceof String) {
          String string = (String) value;
          // A "$ref" that does not start with the document id keeps its full text.
          if (string.startsWith(documentId)) {
            int beginIndex = documentId.length();
            if (endsWithHash) {
              beginIndex--;
            }
            value = string.substring(beginIndex);
          }
        }
        return super.value(value);
      }
    });

    return writer.toString();
  }

  /**
   * Obtains all the examples associated with a formattable type
   *
   * @param formattableType JSONType form where the information for writing the code snippet will
   *                        be sourced
   * @return String containing the examples
   */
  private String getExamples(JSONType formattableType) {

    String[] examples = formattableType.findExamples(formattableType.getSerializedSchema());

    StringBuilder examplesFound = new StringBuilder();

    // A null result means no examples and gives an empty string; each example has its double
    // quotes removed before escaping.
    if (examples != null) {
      examplesFound.append("<examples> \n");

      // Each example becomes one item element, in the order findExamples returns them.
      for (int i = 0; i < examples.length; i++) {
        examplesFound.append("<item>")
                .append(XML.escape(examples[i].replace("\"", "")))
                .append("</item>\n");
      }

      examplesFound.append("</examples>\n");

    }
    return examplesFound.toString();
  }

  /**
   * Obtains the formatted information.
   *
   * @return - a string that is represented by the formatted data.
   */
  public StringBuilder getFormattedData() {
    return formattedData;
  }

  /**
   * @return - if the source should  be reduced.
   */
  public boolean isReducedSource() {
    return reducedSource;
  }

  /**
   * Sets if the source code should be reduced.
   *
   * @param reducedSource true if the source code should be reduced, false otherwise.
   */
  public void setReducedSource(boolean reducedSource) {
    this.reducedSource = reducedSource;
  }

  /**
   * Check if a String can be parsed as an Integer.
   *
   * @param string - string that will be checked
   * @return - true if it can be parsed, false otherwise
   */
  static boolean isInt(String string) {

    // Text outside the int range, such as "99999999999", counts as not an integer.
    try {
      Integer.parseInt(string);
    } catch (NumberFormatException er) {
      return false;
    }
    return true;
  }

  /**
   * Formats the information regarding a JSONType's usedBy Values.
   *
   * @param formattableType the type whose information will be formatted.
   * @param formatterBuilder            the StringBuilder holding the formatted data.
   */
  private void formatUsedByValues(JSONType formattableType, StringBuilder formatterBuilder) {
    if (options.isIncludeUsedBy()) {
      // The list is read without a null check, so getUsedBy must not return null when usedBy
      // output is on.
      List<String> usedByValues = formattableType.getUsedBy();
      // A type whose id is "#/schema" and that has exactly one user gets no usedBy section at all.
      if (usedByValues.size() == 1 && formattableType.getId().equals("#/schema")) {
        formatterBuilder.append("");
      } else {
        formatterBuilder.append("<usedByValues>\n");
        for (String item : usedByValues) {
          String splitFileName = "";
          if (options.isSplitComponents()) {
            splitFileName = getFileNameSplitComponent(item);
          } else if (options.isSplitLocation()) {
            splitFileName = getFileNameSplitLocation(item);
          }
          formatterBuilder.append("<usedBy href=\"").append(splitFileName)
                  .append(changeIdToHyperLink(item))
                  .append("\" name=\"")
                  .append(reduceLocationLength(item)).append("\">")
                  .append("</usedBy>\n");
        }
        formatterBuilder.append("</usedByValues>\n");
      }
    }
  }


  /**
   * Reduce the length of a String.
   *
   * @param location - The location that will be reduced.
   * @return - The reduced String, that will always be after the keys:
   * "#/properties/" or "#/definitions/".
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
      // Only the part after the first matching key is kept; for "#/properties/a/b" the name is
      // "a/b". Properties is checked before definitions.
      return location.substring(location.indexOf(containedKey) + containedKey.length(), location.length());
    }
    return location;
  }

  /**
   * Used for changing the id of the href tags to a valid hyperlink.
   *
   * @param id - String to change.
   * @return the modified String.
   */
  private String changeIdToHyperLink(String id) {
    // Every ".." in the id is replaced, not only the leading one; "../x" becomes "#./x".
    if (id.startsWith("..")) {
      return id.replace("..", "#.");
    } else if (!id.startsWith("#/") && !"#".equals(id)) {
      return "#" + id;
    }
    return id;
  }

  /**
   * Used for accessing the appropriate file, if file splitting component is selected.
   *
   * @param id - the pressed hyperlink id.
   * @return - the name of the file that needs to be opened.
   */
  private String getFileNameSplitComponent(String id) {
    String thisComponent = "";
    // The last matching key wins, so when several component keys occur in the id, their order
    // decides the file name.
    for (String component : options.getGlobalComponentKeys()) {
      if (id.contains(component)) {
        thisComponent = component;
      }
    }
    char slash = '/';
    char underscore = '_';
    String htmlExtension = ".html";
    String standardLocation = "#/";

    // For "#/definitions/a" with a matching key "#/definitions/a", the "#/" is dropped and slashes
    // become underscores: "definitions_a.html".
    if (id.startsWith(standardLocation) && !thisComponent.isEmpty()) {
      return thisComponent.substring(standardLocation.length())
          .replace(slash, underscore)
          .concat(htmlExtension);
    }

    String referredLocation = "../";
    if (id.startsWith(referredLocation)
        && !thisComponent.isEmpty()) {
      // For ids that start with "../", the first three characters of the matched key are cut and
      // "#" is removed before the extension is added.
      return thisComponent.substring(referredLocation.length())
          .replace(slash, underscore)
          .replace("#", "")
          .concat(htmlExtension);
    }

    // An id starting with "#/" that matches no component key is returned whole, and the hyperlink
    // part appended after it repeats it.
    if (id.startsWith(standardLocation)) {
      return id;
    }

    // With no matching key this gives just ".html".
    return thisComponent
        .replace(slash, underscore)
        .replace("#", "")
        .concat(htmlExtension);
  }

  /**
   * Used for accessing the appropriate file, if file splitting location is selected.
   *
   * @param id - the pressed hyperlink id.
   * @return - the name of the file that needs to be opened.
   */
  private String getFileNameSplitLocation(String id) {
    String thisComponent = "";
    // A matching key gives that key's file; the last match in set order wins.
    for (String component : options.getGlobalLocationKeys()) {
      if (id.contains(component)) {
        thisComponent = component;
      }
    }
    // With no matching key, the component is in the input schema's own file.
    if (thisComponent.isEmpty()) {
      thisComponent = options.getJsonSchemaSystemId().substring(options.getJsonSchemaSystemId().lastIndexOf('/') + 1);
    }
    return thisComponent.concat(".html");
  }

  /**
   * Obtains the composition information regarding the subschemas listed in
   * allOf, oneOf, anyOf specifications
   *
   * @param formattableType ObjectType which contains the subschemas
   * @return string with the composition information
   */
  public String getObjectSubschemasInXML(ObjectType formattableType) {

    StringBuilder objectSubschemas = new StringBuilder();
    // The opening and closing criterion tags are written only when a criterion exists, so
    // subschemas can also be listed without a wrapper.
    if (formattableType.getValidationCriterion() != null && options.isIncludeComposition()) {
      objectSubschemas.append("<")
              .append(formattableType.getValidationCriterion())
              .append("Object>\n");
    }

    if (formattableType.getSubschemas() != null && options.isIncludeComposition()) {
      int index = 0;
      for (Schema subschema : formattableType.getSubschemas()) {
        String splitFileName = "";
        // A subschema without a location is linked by a generated unique id instead of its
        // location.
        if (subschema.getLocation() != null) {
          if (options.isSplitComponents()) {
            splitFileName = getFileNameSplitComponent(subschema.getLocation().toString());
          } else if (options.isSplitLocation()) {
            splitFileName = getFileNameSplitLocation(subschema.getLocation().toString());
          }
          objectSubschemas.append("<subschema ref=\"")
                  .append(splitFileName)
                  .append(changeIdToHyperLink(subschema.getLocation().toString())).append("\">")
                  .append(formattableType.getSchemaName())
                  .append(" : ")
                  .append("Schema (")
                  .append(index)
                  .append(")</subschema>\n");
        } else {
          String uniqueId = formattableType.getUniqueIdGenerator().generateUniqueId(subschema, formattableType.getId());
          if (options.isSplitComponents()) {
            splitFileName = getFileNameSplitComponent(uniqueId);
          } else if (options.isSplitLocation()) {
            splitFileName = getFileNameSplitLocation(uniqueId);
          }

          objectSubschemas.append("<subschema ref=\"")
                  .append(splitFileName).append(uniqueId).append("\">")
                  .append(formattableType.getSchemaName())
                  .append(" : ")
                  .append("Schema (")
                  .append(uniqueId)
                  .append(")</subschema>\n");
        }

        index++;
      }

      if (formattableType.getValidationCriterion() != null && options.isIncludeComposition()) {
        objectSubschemas.append("</")
                .append(formattableType.getValidationCriterion())
                .append("Object>\n");
      }
    }
    return objectSubschemas.toString();
  }


  /**
   * Obtains the conditional information regarding the subschemas listed in
   * if, then, else specifications
   *
   * @param formattableType ObjectType which contains the subschemas
   * @return string which contains the information
   */
  public String getConditionalSchemasInXML(ObjectType formattableType) {

    StringBuilder conditionalSchemas = new StringBuilder();
    // The conditional wrapper is always written, even when if, then and else are all absent.
    conditionalSchemas.append("<conditional>\n");

    Optional<Schema> conditionalValue;

    conditionalValue = formattableType.getConditionalSchema().getIfSchema();
    // splitFileName is shared by the if, then and else branches; it is overwritten only while a
    // split option is set, otherwise it stays empty.
    String splitFileName = "";
    if (conditionalValue.isPresent()) {
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
      }
      conditionalSchemas.append("<if ref=\"")
              .append(splitFileName)
              .append(changeIdToHyperLink(conditionalValue.get().getLocation().toString())).append("\">")
              .append("</if>\n");
    }

    conditionalValue = formattableType.getConditionalSchema().getThenSchema();
    if (conditionalValue.isPresent()) {
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
      }
      conditionalSchemas.append("<then ref=\"")
              .append(splitFileName)
              .append(changeIdToHyperLink(conditionalValue.get().getLocation().toString())).append("\"")
              .append("></then>\n");
    }

    conditionalValue = formattableType.getConditionalSchema().getElseSchema();
    if (conditionalValue.isPresent()) {
      if (options.isSplitComponents()) {
        splitFileName = getFileNameSplitComponent(conditionalValue.get().getLocation().toString());
      } else if (options.isSplitLocation()) {
        splitFileName = getFileNameSplitLocation(conditionalValue.get().getLocation().toString());
      }
      conditionalSchemas.append("<else ref=\"")
              .append(splitFileName)
              .append(changeIdToHyperLink(conditionalValue.get().getLocation().toString())).append("\"")
              .append("></else>\n");
    }

    conditionalSchemas.append("</conditional>\n");

    return conditionalSchemas.toString();
  }
}
