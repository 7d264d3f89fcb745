package com.valtevik.openapi.doc.generator.plugin.dataformatter;

import com.valtevik.openapi.doc.generator.plugin.engine.OpenApiParser;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.OpenApiWebhooks;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.components.OpenApiComponents;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.externaldocs.OpenApiExternalDocs;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.info.OpenApiInfo;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.OpenApiPaths;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.paths.SpecificPath;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.security.OpenApiSecurity;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.server.OpenApiServersArray;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags.OpenApiTagElement;
import com.valtevik.openapi.doc.generator.plugin.engine.openapielements.tags.OpenApiTagsArray;

import java.util.Map;
import java.util.Set;

/**
 * Converts the data collected by the OpenAPI parser into an XML string.
 */
public class DataFormatter {

	private OpenApiParser openApiParser;

	/**
	 * The factory is created for each formatter and keeps its tag set across calls, so
	 * openApiStringBuilder should be called only once for each instance.
	 */
	private FormatterFactory factory = new FormatterFactory();

	public DataFormatter(OpenApiParser openApiParser) {
		this.openApiParser = openApiParser;
	}

	public StringBuilder openApiStringBuilder() {


		// The result is a single XML document with openapi as its root; the order of the appends
		// below sets the order of the child elements.
		StringBuilder openApiBuilder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		openApiBuilder.append("<openapi>");

		// Declared tags are built before the other sections so they come first inside the tags
		// element, ahead of the tag names gathered from the factory.
		StringBuilder tagBuilder = createTagsBuilder();

		openApiBuilder.append(createApiVersion()).append(createInfoBuilder()).append(createServersBuilder())
				.append(createJsonSchemaDialect()).append(createPaths()).append(createWebhooks())
				.append(createComponents()).append(createSecurityBuilder()).append(createExternalDocsBuilder());

		// Tags are wrapped only after every other section has been built, because building them
		// adds entries to the factory's tag set that addSimpleTags then appends after the declared
		// tags.
		openApiBuilder.append(createTagElement(addSimpleTags(tagBuilder)));

		return openApiBuilder;
	}

	/**
	 * Creates a StringBuilder containing an XML representation of the provided tags.
	 *
	 * @param allTags The tags to be included in the XML representation.
	 * @return A StringBuilder containing the XML representation of the tags.
	 */
	private StringBuilder createTagElement(StringBuilder allTags) {

		// Even when no tags exist at all, an empty tags element is still emitted.
		return new StringBuilder("<tags>").append(allTags).append("</tags>");
	}

	/**
	 * Adds simple tag elements to the provided StringBuilder for each tag in the
	 * tag set from the factory.
	 *
	 * @param tagBuilder The StringBuilder to which tag elements are added.
	 * @return A StringBuilder containing XML representations of the simple tags.
	 */
	private StringBuilder addSimpleTags(StringBuilder tagBuilder) {
		Set<String> tagSet = factory.getTagSet();

		// With an empty set nothing is added and tagBuilder is returned unchanged.
		if (!tagSet.isEmpty()) {

			for (String tagName : tagSet) {
				// Each collected tag name becomes a tag element holding only a name, with no
				// description or external docs.
				tagBuilder.append("<tag>").append(factory.createTemplate("name", tagName)).append("</tag>");
			}
		}

		return tagBuilder;
	}

	/**
	 * Creates an XML representation of the JSON Schema Dialect, specifically for
	 * OpenAPI version 3.1.x. If the OpenAPI version does not contain "3.1", it
	 * returns an empty JSON Schema Dialect.
	 *
	 * @return A StringBuilder containing the XML representation of the JSON Schema
	 *         Dialect.
	 */
	public StringBuilder createJsonSchemaDialect() {

		// This is a substring test, so a version such as "3.1.0" matches; the version string must
		// not be null.
		if (openApiParser.getVersionApiObject().contains("3.1")) {

			return new StringBuilder(factory.createTemplate("jsonSchemaDialect", openApiParser.getJsonSchemaDialect()));
		} else {

			// The jsonSchemaDialect element is emitted for every version, with empty content
			// outside 3.1.
			return new StringBuilder(factory.createTemplate("jsonSchemaDialect", ""));
		}
	}

	/**
	 * Creates an XML representation of the Webhooks for OpenAPI version 3.1.x. This
	 * method constructs the XML structure for Webhooks, including Paths. It returns
	 * the resulting StringBuilder. Note: The Webhooks representation is included
	 * only if the OpenAPI version contains "3.1".
	 *
	 * @return A StringBuilder containing the XML representation of Webhooks.
	 */
	public StringBuilder createWebhooks() {

		StringBuilder webhooksBuilder = new StringBuilder();

		// Webhooks exist only for 3.1 documents; for any other version an empty builder is
		// returned even if the parser holds webhooks.
		if (openApiParser.getVersionApiObject().contains("3.1")) {
			OpenApiWebhooks webhooksObject = openApiParser.getWebhooksObject();

			if (webhooksObject != null) {
				webhooksBuilder.append("<webhooks>");

				webhooksBuilder.append("<paths>");
				// The table name is the same "/Paths" used for top-level paths, so webhook paths
				// are laid out like ordinary paths.
				webhooksBuilder.append(factory.createTemplate("TableName", "/Paths"));

				// An empty webhook map still yields webhooks and paths elements that hold only the
				// table name.
				for (Map.Entry<String, SpecificPath> path : webhooksObject.getPathsList().entrySet()) {

					webhooksBuilder.append(factory.createSuperiorPathTag())
							.append(factory.createTemplate("pathName", path.getKey()))
							.append(factory.createPaths(path.getValue())).append(factory.createInferiorPathTag());
				}
				webhooksBuilder.append("</paths>");
				webhooksBuilder.append("</webhooks>");
			}
		}

		return webhooksBuilder;
	}

	/**
	 * Creates an XML representation of the API version.
	 *
	 * @return A StringBuilder containing the XML representation of the API version.
	 */
	public StringBuilder createApiVersion() {

		StringBuilder apiversionBuilder = new StringBuilder();
		apiversionBuilder.append("<versionApi>").append(factory.createTemplate("TableName", "/API_Version"))
				.append(factory.createTemplate("apiversion", openApiParser.getVersionApiObject()))
				.append("</versionApi>");

		return apiversionBuilder;
	}

	/**
	 * Creates an XML representation of the components, including schemas, responses,
	 * parameters, and other sections.
	 *
	 * @return A StringBuilder containing the XML representation of the components.
	 */
	public StringBuilder createComponents() {
		// The parser returns a general type, so the result is cast; a different runtime type would
		// throw ClassCastException.
		OpenApiComponents componentsObject = (OpenApiComponents) openApiParser.getComponentsObject();
		StringBuilder componentsBuilder = new StringBuilder();

		if (componentsObject != null) {

			componentsBuilder.append("<components>").append(factory.createTemplate("TableName", "/Components"))
					.append(factory.createSchemaMap(componentsObject.getSchemas()))
					.append(factory.createResponsesMap(componentsObject.getResponses()))
					.append(factory.createParametersObjectMap(componentsObject.getParameters()))
					.append(factory.createExampleMap(componentsObject.getExamples()))
					.append(factory.createRequestBodyMap(componentsObject.getRequestBodies()))
					.append(factory.createHeadersMap(componentsObject.getHeaders()))
					.append(factory.createSecuritySchemeMap(componentsObject.getSecuritySchemas()))
					.append(factory.createLinksMap(componentsObject.getLinks()))
					.append(factory.createCallbacksMap(componentsObject.getCallBacks()))
					.append(factory.createPathItemsMap(componentsObject.getPathItems()))
					.append(addIndexComponents(componentsObject)).append("</components>");
		}

		// When componentsObject is null the builder is already empty, so this check does not
		// match.
		// An element holding only the table name means no component section added any content, so
		// the whole components element is dropped rather than left empty.
		if (componentsBuilder.toString().contains("<components><TableName>/Components</TableName></components>")) {
			componentsBuilder.delete(0, componentsBuilder.length());
		}

		return componentsBuilder;
	}

	/**
	 * Creates index entries for each section present in the provided
	 * OpenApiComponents object.
	 *
	 * @param componentsObject The OpenApiComponents object whose sections are
	 *                         indexed.
	 * @return A StringBuilder containing XML representations of the index
	 *         components.
	 */
	private StringBuilder addIndexComponents(OpenApiComponents componentsObject) {

		StringBuilder indexComponents = new StringBuilder();

		// An index entry is written for each section that is non-null, even if its map is empty.
		if (componentsObject.getSchemas() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "schemas"));
		}
		if (componentsObject.getResponses() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "responses"));
		}
		if (componentsObject.getParameters() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "parameters"));
		}
		if (componentsObject.getExamples() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "examples"));
		}
		if (componentsObject.getRequestBodies() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "requestBodies"));
		}
		if (componentsObject.getHeaders() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "headers"));
		}
		if (componentsObject.getSecuritySchemas() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "securitySchemes"));
		}
		if (componentsObject.getLinks() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "links"));
		}
		if (componentsObject.getCallBacks() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "callbacks"));
		}
		if (componentsObject.getPathItems() != null) {
			indexComponents.append(factory.createTemplate("ComponentsIndex", "pathItems"));
		}

		return indexComponents;
	}

	/**
	 * Creates an XML representation of the paths associated with the OpenAPI
	 * document.
	 *
	 * @return A StringBuilder containing the XML representation of the paths.
	 */
	public StringBuilder createPaths() {

		StringBuilder pathBuilder = new StringBuilder();
		OpenApiPaths pathsObject = (OpenApiPaths) openApiParser.getPathsObject();

		// pathsObject and its path list must not be null; with no paths at all, nothing is
		// written, not even an empty paths element.
		if (!pathsObject.getPathsList().isEmpty()) {

			pathBuilder.append("<paths>");
			pathBuilder.append(factory.createTemplate("TableName", "/Paths"));

			// Paths are written in the map's iteration order, so the output order follows the map
			// implementation the parser uses.
			for (Map.Entry<String, SpecificPath> path : pathsObject.getPathsList().entrySet()) {

				pathBuilder.append(factory.createSuperiorPathTag())
						.append(factory.createTemplate("pathName", path.getKey()))
						.append(factory.createPaths(path.getValue())).append(factory.createInferiorPathTag());
			}
			pathBuilder.append("</paths>");
		}

		return pathBuilder;
	}

	/**
	 * Creates an XML representation of the servers associated with the OpenAPI
	 * document.
	 *
	 * @return A StringBuilder containing the XML representation of the servers.
	 */
	public StringBuilder createServersBuilder() {

		OpenApiServersArray serversObject = (OpenApiServersArray) openApiParser.getServersObject();
		StringBuilder serversBuilder = new StringBuilder();

		if (serversObject != null) {
			serversBuilder.append(factory.createServerObject(serversObject, "TableComponent"));
		}

		// The servers element is removed when nothing beyond its table name was written, for
		// example when every server value was null.
		if (serversBuilder.toString().contains("<servers type=\"array\"><TableName>/Servers</TableName></servers>")) {
			serversBuilder.delete(0, serversBuilder.length());
		}

		return serversBuilder;
	}

	/**
	 * Creates an XML representation of the security associated with the OpenAPI
	 * document.
	 *
	 * @return A StringBuilder containing the XML representation of the security.
	 */
	public StringBuilder createSecurityBuilder() {

		OpenApiSecurity securityObject = (OpenApiSecurity) openApiParser.getSecurityObject();
		StringBuilder securityBuilder = new StringBuilder();

		if (securityObject != null) {
			// Unlike servers and external docs, a security element with no content is never
			// removed.
			securityBuilder.append(factory.createBasicSecurity(securityObject));
		}

		return securityBuilder;
	}

	/**
	 * Creates an XML representation of the tags associated with the OpenAPI
	 * document.
	 *
	 * @return A StringBuilder containing the XML representation of the tags.
	 */
	public StringBuilder createTagsBuilder() {

		OpenApiTagsArray tagsObject = (OpenApiTagsArray) openApiParser.getTagsObject();
		StringBuilder tagsBuilder = new StringBuilder();

		if (tagsObject != null) {
			// Each declared tag is wrapped in its own tag element, with the factory supplying the
			// inner content.
			for (OpenApiTagElement tagElement : tagsObject.getListTagElements()) {

				tagsBuilder.append("<tag>");
				tagsBuilder.append(factory.createTags(tagElement)).append("</tag>");
			}
		}

		return tagsBuilder;
	}

	/**
	 * Creates an XML representation of the external documentation associated with
	 * the OpenAPI document.
	 *
	 * @return A StringBuilder containing the XML representation of the external
	 *         documentation.
	 */
	public StringBuilder createExternalDocsBuilder() {

		OpenApiExternalDocs externalDocsObject = (OpenApiExternalDocs) openApiParser.getExternalDocsObject();
		StringBuilder externalDocsBuilder = new StringBuilder();

		if (externalDocsObject != null) {
			externalDocsBuilder.append(factory.createExternalDocs(externalDocsObject, "TableComponent"));
		}

		// The same rule applies here: an externalDocs element holding only its table name is
		// removed.
		if (externalDocsBuilder.toString().contains("<externalDocs><TableName>/ExternalDocs</TableName></externalDocs>")) {
			externalDocsBuilder.delete(0, externalDocsBuilder.length());
		}

		return externalDocsBuilder;
	}

	/**
	 * Creates an XML representation of the information from the parser's
	 * OpenApiInfo object.
	 *
	 * @return A StringBuilder containing the XML representation of the information.
	 */
	public StringBuilder createInfoBuilder() {

		// The info object is not null-checked, so a document without info fails here with a
		// NullPointerException.
		OpenApiInfo infoObject = (OpenApiInfo) openApiParser.getInfoObject();
		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append("<info>");
		infoBuilder.append(factory.createTemplate("TableName", "/Info"));

		// Title, description, termsOfService and version are always written, with no null check,
		// while contact and license appear only when present.
		infoBuilder.append(factory.createTemplate("title", infoObject.getTitle()));
		infoBuilder.append(factory.createDescription(infoObject.getDescription()));
		infoBuilder.append(factory.createTemplate("termsOfService", infoObject.getTermsOfService()));

		if (infoObject.getContactObject() != null) {

			infoBuilder.append(factory.createContactObject(infoObject.getContactObject()));
		}
		if (infoObject.getLicenseObject() != null) {

			infoBuilder.append(factory.createLicense(infoObject.getLicenseObject()));
		}
		infoBuilder.append(factory.createTemplate("version", infoObject.getVersion()));
		infoBuilder.append("</info>");

		return infoBuilder;
	}
}
