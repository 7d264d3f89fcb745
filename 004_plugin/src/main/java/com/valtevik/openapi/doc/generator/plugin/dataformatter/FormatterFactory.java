package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.IOpenApiElements;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiEcondingMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiEncodingObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiExampleMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiExampleObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiHeadersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiHeadersObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiLinksMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiLinksObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiMediaTypeMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiMediaTypeObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiParameterObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiParametersMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiReferenceObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiRequestBodyMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiSchemaObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiSchemasMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components.OpenApiFlowsObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs.OpenApiExternalDocs;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info.InfoContactObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info.InfoLicenseObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiCallbacksMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiCallbacksObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiRequestBody;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiResponseObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiResponsesMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.SpecificOperation;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.SpecificPath;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurity;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurityMap;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurityObject;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.ServerElement;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags.OpenApiTagElement;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes the XML of each OpenAPI element from the getters of the element classes. An element whose
 * value is null is not written; a map is written as entries named by their keys, and a map read
 * from another file through "$ref" keeps that reference in a reference element.
 */
public class FormatterFactory {

	/**
	 * The table name given to top-level sections.
	 */
	private static final String TABLE_COMPONENT = "TableComponent";

	/**
	 * The names of the tags declared at the top level.
	 */
	private final Set<String> declaredTags = new LinkedHashSet<>();

	/**
	 * The operation tags that are not declared at the top level, in first-seen order.
	 */
	private final Set<String> tagSet = new LinkedHashSet<>();

	/**
	 * @param tagName An element name.
	 * @param value Its value.
	 * @return The element holding the value as text, or an empty string for a null value.
	 */
	public String createTemplate(String tagName, Object value) {
		// Only null is dropped; false, zero and empty strings are still written. Flags therefore
		// pass Boolean.TRUE or null, so a false flag leaves no element.
		if (value == null) {
			return "";
		}
		return "<" + tagName + ">" + escape(value.toString()) + "</" + tagName + ">";
	}

	/**
	 * Escapes markup characters; an entity that is already escaped stays as it is.
	 */
	private static String escape(String text) {
		// An ampersand is escaped unless it starts amp, lt, gt, quot, apos or a decimal character
		// reference. "a & b" becomes "a &amp; b", "&lt;" stays as it is, and "&#x41;" becomes
		// "&amp;#x41;".
		return text.replaceAll("&(?!(amp|lt|gt|quot|apos|#\\d+);)", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @return The tags used by operations and not declared at the top level.
	 */
	public Set<String> getTagSet() {
		// The set is live and is filled as a side effect of createPaths, so it is complete only
		// after every path has been written. Declared and undeclared tags are kept on the
		// instance, so one instance serves one document.
		return tagSet;
	}

	public String createSuperiorPathTag() {
		return "<path>";
	}

	public String createInferiorPathTag() {
		return "</path>";
	}

	/**
	 * @param description A description.
	 * @return Its element.
	 */
	public String createDescription(Object description) {
		return createTemplate("description", description);
	}

	public String createContactObject(InfoContactObject contact) {
		return "<contact>" + createTemplate("name", contact.getName()) + createTemplate("url", contact.getUrl())
				+ createTemplate("email", contact.getEmail()) + "</contact>";
	}

	public String createLicense(InfoLicenseObject license) {
		return "<license>" + createTemplate("name", license.getName()) + createTemplate("url", license.getUrl())
				+ "</license>";
	}

	/**
	 * @param externalDocs External documentation.
	 * @param tableComponent "TableComponent" for the top-level section, which gets a table name.
	 * @return Its element.
	 */
	public String createExternalDocs(OpenApiExternalDocs externalDocs, String tableComponent) {
		if (externalDocs == null) {
			return "";
		}
		// Only the top-level section gets a table name; null or any other value leaves it out.
		return "<externalDocs>" + (TABLE_COMPONENT.equals(tableComponent) ? createTemplate("TableName", "/ExternalDocs") : "")
				+ createDescription(externalDocs.getDescription()) + createTemplate("url", externalDocs.getUrl())
				+ "</externalDocs>";
	}

	/**
	 * @param servers Servers.
	 * @param tableComponent "TableComponent" for the top-level section, which gets a table name.
	 * @return Their element, each server with its URL, description and variables.
	 */
	public String createServerObject(OpenApiServersArray servers, String tableComponent) {
		if (servers == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder("<servers type=\"array\">");
		if (TABLE_COMPONENT.equals(tableComponent)) {
			builder.append(createTemplate("TableName", "/Servers"));
		}
		for (ServerElement server : servers.getServersList()) {
			StringBuilder serverContent = new StringBuilder(createTemplate("url", server.getUrl()))
					.append(createDescription(server.getDescription()));
			if (server.getVariables() != null) {
				serverContent.append("<variables>");
				// opt gives null for a missing key, so a variable without a default, enum or
				// description simply lacks that element.
				for (Map.Entry<String, JSONObject> variable : server.getVariables().getVariablesMap().entrySet()) {
					serverContent.append("<variable name=\"").append(variable.getKey()).append("\">")
							.append(createTemplate("default", variable.getValue().opt("default")))
							.append(createTemplate("enum", variable.getValue().opt("enum")))
							.append(createDescription(variable.getValue().opt("description"))).append("</variable>");
				}
				serverContent.append("</variables>");
			}
			// A server with no URL, description or variables writes no server element.
			if (serverContent.length() > 0) {
				builder.append("<server>").append(serverContent).append("</server>");
			}
		}
		return builder.append("</servers>").toString();
	}

	/**
	 * @param security Security requirements.
	 * @return Their element: each requirement with its schemes and their scopes.
	 */
	public String createBasicSecurity(OpenApiSecurity security) {
		// The security element is always written, and it is empty when there is no requirement
		// array.
		StringBuilder builder = new StringBuilder("<security>");
		JSONArray requirements = security.getMainSecurityArray();
		if (requirements != null) {
			for (Object requirement : requirements) {
				builder.append("<requirement>");
				// A requirement that is not an object still gives an empty requirement element, so
				// the count of requirements is kept.
				if (requirement instanceof JSONObject) {
					JSONObject schemes = (JSONObject) requirement;
					for (String scheme : schemes.keySet()) {
						builder.append("<scheme name=\"").append(escape(scheme)).append("\">");
						// A scheme whose value is not an array is written with no scopes.
						JSONArray scopes = schemes.optJSONArray(scheme);
						if (scopes != null) {
							scopes.forEach(scope -> builder.append(createTemplate("scope", scope)));
						}
						builder.append("</scheme>");
					}
				}
				builder.append("</requirement>");
			}
		}
		return builder.append("</security>").toString();
	}

	/**
	 * @param tag A tag declared at the top level.
	 * @return Its name, description and external documentation.
	 */
	public String createTags(OpenApiTagElement tag) {
		// DataFormatter writes the declared tags before the paths, so no operation tag is collected yet.
		// A declared name comes with its ampersands escaped, so both sides are compared escaped.
		if (tag.getName() != null) {
			declaredTags.add(escape(tag.getName().toString()));
		}
		// Tag external docs get no table name.
		return createTemplate("name", tag.getName()) + createDescription(tag.getDescription())
				+ createExternalDocs(tag.getTagExternalDocs(), null);
	}

	/**
	 * @param path A path item.
	 * @return Its summary, description, servers, parameters and operations.
	 */
	public String createPaths(SpecificPath path) {
		// The path's own parameters come before its operations.
		StringBuilder builder = new StringBuilder(createTemplate("reference", path.getReference()))
				.append(createTemplate("summary", path.getSummary())).append(createDescription(path.getDescription()))
				.append(createServerObject(path.getPathServers(), null))
				.append(createParametersObjectMap(path.getPathParameters()));
		// One operation element is written per method, in the map's iteration order.
		for (Map.Entry<String, SpecificOperation> operation : path.getOperationMap().entrySet()) {
			builder.append("<operation method=\"").append(operation.getKey()).append("\">")
					.append(createOperation(operation.getValue())).append("</operation>");
		}
		return builder.toString();
	}

	/**
	 * @param operation An operation.
	 * @return Its content; its tags are also collected for the tags section.
	 */
	private String createOperation(SpecificOperation operation) {
		StringBuilder builder = new StringBuilder();
		if (operation.getTags() != null) {
			builder.append("<tags>");
			// Declared names are stored escaped, so the operation tag is escaped before the
			// lookup. For example, declared "A&B" is stored as "A&amp;B", and an operation tag
			// "A&B" then matches it. An undeclared tag is kept unescaped.
			for (Object tag : operation.getTags()) {
				builder.append(createTemplate("tag", tag));
				if (!declaredTags.contains(escape(tag.toString()))) {
					tagSet.add(tag.toString());
				}
			}
			builder.append("</tags>");
		}
		builder.append(createTemplate("summary", operation.getSummary()))
				.append(createDescription(operation.getDescription()))
				.append(createTemplate("operationId", operation.getOperationId()))
				.append(createTemplate("deprecated", operation.isDeprecated() ? Boolean.TRUE : null))
				.append(createExternalDocs(operation.getExternalDocs(), null))
				.append(createParametersObjectMap(operation.getParameters()));
		// A requestBody element appears only when the operation has a request body.
		if (operation.getRequestBody() != null) {
			builder.append("<requestBody>").append(createElement(operation.getRequestBody())).append("</requestBody>");
		}
		// Callbacks recurse through createPaths, so operation tags inside callbacks are collected
		// as well.
		builder.append(createResponsesMap(operation.getResponses())).append(createCallbacksMap(operation.getCallbacks()));
		// An operation without security writes no security element.
		if (operation.getSecurity() != null) {
			builder.append(createBasicSecurity(operation.getSecurity()));
		}
		return builder.append(createServerObject(operation.getServers(), null)).toString();
	}

	/**
	 * Writes the content of a map value by its kind.
	 *
	 * @param element A map value.
	 * @return Its content.
	 */
	private String createElement(IOpenApiElements element) {
		// Unknown kinds give an empty string.
		if (element instanceof OpenApiReferenceObject) {
			return createTemplate("reference", ((OpenApiReferenceObject) element).getReference());
		} else if (element instanceof OpenApiSchemaObject) {
			String schema = ((OpenApiSchemaObject) element).getMainSchemaObject();
			// The schema text is inserted without escaping, so it must already be markup that fits
			// at this place.
			return schema == null ? "" : schema;
		} else if (element instanceof OpenApiParameterObject) {
			OpenApiParameterObject parameter = (OpenApiParameterObject) element;
			// The flags below appear only when true.
			return createTemplate("name", parameter.getName()) + createTemplate("in", parameter.getIn())
					+ createDescription(parameter.getDescription())
					+ createTemplate("required", parameter.isRequired() ? Boolean.TRUE : null)
					+ createTemplate("deprecated", parameter.isDeprecated() ? Boolean.TRUE : null)
					+ createTemplate("allowEmptyValue", parameter.isAllowEmptyValue() ? Boolean.TRUE : null)
					+ createTemplate("style", parameter.getStyle())
					+ createTemplate("explode", parameter.isExplode() ? Boolean.TRUE : null)
					+ createTemplate("allowReserved", parameter.isAllowReserved() ? Boolean.TRUE : null)
					+ createSchema(parameter.getParameterSchema()) + createTemplate("example", parameter.getExample())
					+ createExampleMap(parameter.getExamplesMap())
					+ (parameter.getContentMap() == null ? "" : createContent(parameter.getContentMap().getContentMap()));
		} else if (element instanceof OpenApiHeadersObject) {
			// A header is written through its parameter form.
			return createElement(((OpenApiHeadersObject) element).getParameterHeader());
		} else if (element instanceof OpenApiRequestBody) {
			OpenApiRequestBody requestBody = (OpenApiRequestBody) element;
			return createTemplate("reference", requestBody.getReference())
					+ createDescription(requestBody.getDescription())
					+ createTemplate("required", requestBody.isRequired() ? Boolean.TRUE : null)
					+ createMediaTypeMap(requestBody.getContentMediaType());
		} else if (element instanceof OpenApiResponseObject) {
			OpenApiResponseObject response = (OpenApiResponseObject) element;
			return createDescription(response.getDescription()) + createHeadersMap(response.getHeadersMap())
					+ createMediaTypeMap(response.getContent()) + createLinksMap(response.getLinks());
		} else if (element instanceof OpenApiExampleObject) {
			OpenApiExampleObject example = (OpenApiExampleObject) element;
			return createTemplate("summary", example.getSummary()) + createDescription(example.getDescription())
					+ createTemplate("value", example.getValue()) + createTemplate("externalValue", example.getExternalValue());
		} else if (element instanceof OpenApiLinksObject) {
			OpenApiLinksObject link = (OpenApiLinksObject) element;
			return createTemplate("operationRef", link.getOperationRef())
					+ createTemplate("operationId", link.getOperationId()) + createDescription(link.getDescription())
					+ createParametersObjectMap(link.getParameters())
					+ (link.getRequestBody() != null ? "<requestBody>" + createElement(link.getRequestBody()) + "</requestBody>" : "")
					+ createServerObject(link.getServers(), null);
		} else if (element instanceof OpenApiSecurityObject) {
			return createSecurityScheme((OpenApiSecurityObject) element);
		} else if (element instanceof OpenApiCallbacksObject) {
			SpecificPath path = ((OpenApiCallbacksObject) element).getPathsObject();
			// A callback without a path item writes nothing.
			return path == null ? "" : createPaths(path);
		}
		return "";
	}

	/**
	 * @return The schema element of a parameter, or an empty string.
	 */
	private String createSchema(IOpenApiElements schema) {
		return schema == null ? "" : "<schema>" + createElement(schema) + "</schema>";
	}

	/**
	 * Writes a map as a list element holding one entry element per key.
	 *
	 * @param listName The list element name.
	 * @param entryName The entry element name.
	 * @param reference The "$ref" the map was read from, or null.
	 * @param map The map.
	 * @return The list, or an empty string for a null map.
	 */
	private String createMap(String listName, String entryName, Object reference, Map<String, ? extends IOpenApiElements> map) {
		if (map == null) {
			return "";
		}
		// The reference element comes before the entries; an empty map writes the list with only
		// its reference.
		StringBuilder builder = new StringBuilder("<").append(listName).append(">")
				.append(createTemplate("reference", reference));
		for (Map.Entry<String, ? extends IOpenApiElements> entry : map.entrySet()) {
			builder.append("<").append(entryName).append(" name=\"").append(escape(entry.getKey())).append("\">")
					.append(createElement(entry.getValue())).append("</").append(entryName).append(">");
		}
		return builder.append("</").append(listName).append(">").toString();
	}

	public String createSchemaMap(OpenApiSchemasMap schemas) {
		return schemas == null ? "" : createMap("schemas", "schema", schemas.getReference(), schemas.getSchemaMap());
	}

	public String createResponsesMap(OpenApiResponsesMap responses) {
		return responses == null ? "" : createMap("responses", "response", responses.getReference(), responses.getResponsesMap());
	}

	/**
	 * @param parameters The parameters of a path or operation (a list) or of the components (a map).
	 * @return Their element.
	 */
	public String createParametersObjectMap(OpenApiParametersMap parameters) {
		if (parameters == null) {
			return "";
		}
		// A non-empty list wins, and the map and its reference are then not written. With an empty
		// list, a null map gives an empty string.
		if (!parameters.getParametersList().isEmpty()) {
			StringBuilder builder = new StringBuilder("<parameters>");
			for (IOpenApiElements parameter : parameters.getParametersList()) {
				builder.append("<parameter>").append(createElement(parameter)).append("</parameter>");
			}
			return builder.append("</parameters>").toString();
		}
		return createMap("parameters", "parameter", parameters.getReference(), parameters.getParametersMap());
	}

	public String createExampleMap(OpenApiExampleMap examples) {
		return examples == null ? "" : createMap("examples", "example", examples.getReference(), examples.getExamplesMap());
	}

	public String createRequestBodyMap(OpenApiRequestBodyMap requestBodies) {
		return requestBodies == null ? ""
				: createMap("requestBodies", "requestBody", requestBodies.getReference(), requestBodies.getRequestBodyMap());
	}

	public String createHeadersMap(OpenApiHeadersMap headers) {
		return headers == null ? "" : createMap("headers", "header", headers.getReference(), headers.getHeaderMap());
	}

	public String createSecuritySchemeMap(OpenApiSecurityMap securitySchemes) {
		return securitySchemes == null ? ""
				: createMap("securitySchemes", "securityScheme", securitySchemes.getReference(), securitySchemes.getSecurityMap());
	}

	public String createLinksMap(OpenApiLinksMap links) {
		return links == null ? "" : createMap("links", "link", links.getReference(), links.getLinksMap());
	}

	public String createCallbacksMap(OpenApiCallbacksMap callbacks) {
		return callbacks == null ? "" : createMap("callbacks", "callback", callbacks.getReference(), callbacks.getCallbacksMap());
	}

	/**
	 * Path items reuse the callbacks map type and differ only in their element names.
	 */
	public String createPathItemsMap(OpenApiCallbacksMap pathItems) {
		return pathItems == null ? "" : createMap("pathItems", "pathItem", pathItems.getReference(), pathItems.getCallbacksMap());
	}

	/**
	 * @return The content of a media type map.
	 */
	private String createMediaTypeMap(OpenApiMediaTypeMap mediaTypes) {
		// The media types go straight into a content element, the same form used for a parameter's
		// content map.
		return mediaTypes == null ? "" : createContent(mediaTypes.getMediaTypeMap());
	}

	/**
	 * @return The content element of media types by name.
	 */
	private String createContent(Map<String, OpenApiMediaTypeObject> mediaTypes) {
		StringBuilder builder = new StringBuilder("<content>");
		for (Map.Entry<String, OpenApiMediaTypeObject> entry : mediaTypes.entrySet()) {
			OpenApiMediaTypeObject mediaType = entry.getValue();
			builder.append("<mediaType name=\"").append(escape(entry.getKey())).append("\">")
					.append(createSchema(mediaType.getSchemaMediaType())).append(createTemplate("example", mediaType.getExample()))
					.append(createExampleMap(mediaType.getExamplesMap())).append(createEncodingMap(mediaType.getEncodingMap()))
					.append("</mediaType>");
		}
		return builder.append("</content>").toString();
	}

	/**
	 * @return The encodings of a media type.
	 */
	private String createEncodingMap(OpenApiEcondingMap encodings) {
		if (encodings == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder("<encodings>");
		for (Map.Entry<String, OpenApiEncodingObject> entry : encodings.getEncodingMap().entrySet()) {
			OpenApiEncodingObject encoding = entry.getValue();
			builder.append("<encoding name=\"").append(escape(entry.getKey())).append("\">")
					.append(createTemplate("contentType", encoding.getContentType()))
					.append(createHeadersMap(encoding.getHeaderMap())).append(createTemplate("style", encoding.getStyle()))
					.append(createTemplate("explode", encoding.isExplode() ? Boolean.TRUE : null))
					.append(createTemplate("allowReserved", encoding.isAllowReserved() ? Boolean.TRUE : null))
					.append("</encoding>");
		}
		return builder.append("</encodings>").toString();
	}

	/**
	 * @return The content of a security scheme, with its OAuth flows.
	 */
	private String createSecurityScheme(OpenApiSecurityObject scheme) {
		StringBuilder builder = new StringBuilder(createTemplate("type", scheme.getType()))
				.append(createDescription(scheme.getDescription())).append(createTemplate("name", scheme.getName()))
				.append(createTemplate("in", scheme.getIn())).append(createTemplate("scheme", scheme.getScheme()))
				.append(createTemplate("bearerFormat", scheme.getBearerFormat()))
				.append(createTemplate("openIdConnectUrl", scheme.getOpenIdConnectUrl()));
		// A flows element is written only when the scheme has flows; each flow lists its URLs and
		// then its scopes.
		if (scheme.getFlows() != null) {
			builder.append("<flows>");
			for (Map.Entry<String, OpenApiFlowsObject> flow : scheme.getFlows().getFlowsMap().entrySet()) {
				builder.append("<flow name=\"").append(flow.getKey()).append("\">")
						.append(createTemplate("authorizationUrl", flow.getValue().getAuthorizationUrl()))
						.append(createTemplate("tokenUrl", flow.getValue().getTokenUrl()))
						.append(createTemplate("refreshUrl", flow.getValue().getRefreshUrl()));
				// Scope names and their descriptions are both escaped.
				flow.getValue().getScopes().forEach((name, description) -> builder.append("<scope name=\"")
						.append(escape(name)).append("\">").append(escape(description)).append("</scope>"));
				builder.append("</flow>");
			}
			builder.append("</flows>");
		}
		return builder.toString();
	}
}
