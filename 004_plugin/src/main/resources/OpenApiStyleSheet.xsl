<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the OpenAPI documentation XML into HTML: one page with every section the XML holds, and
     the JSON Schema documentation of each schema where it is used. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:f="urn:openapi-doc" exclude-result-prefixes="xs f">

  <xsl:output method="html" html-version="5" encoding="UTF-8"/>

  <!-- The components that an OpenAPI reference can name. -->
  <xsl:key name="component" match="components/*/*[@name]" use="concat('#/components/', local-name(..), '/', @name)"/>

  <xsl:variable name="titles" as="map(xs:string, xs:string)" select="map {
    'versionApi': 'API Version', 'jsonSchemaDialect': 'JSON Schema Dialect', 'info': 'Info', 'servers': 'Servers', 'paths': 'Paths',
    'webhooks': 'Webhooks', 'components': 'Components', 'security': 'Security',
    'externalDocs': 'External Docs', 'tags': 'Tags'}"/>

  <xsl:variable name="icons" as="map(xs:string, xs:string)" select="map {
    'versionApi': 'home_black_24dp.svg', 'jsonSchemaDialect': 'schema_black_24dp.svg', 'info': 'lightbulb_black_24dp.svg', 'servers': 'dns_black_24dp.svg',
    'paths': 'route_black_24dp.svg', 'webhooks': 'webhook_black_24dp.svg', 'components': 'grid_view_black_24dp.svg',
    'security': 'schema_black_24dp.svg', 'externalDocs': 'expand.svg', 'tags': 'collapse.svg'}"/>

  <xsl:variable name="sections" select="/openapi/*[map:contains($titles, local-name())][exists(* except TableName) or normalize-space()]"
    xmlns:map="http://www.w3.org/2005/xpath-functions/map"/>

  <xsl:template match="/openapi">
    <html>
      <head>
        <meta charset="UTF-8"/>
        <title><xsl:value-of select="(info/title, 'OpenAPI')[1]"/></title>
        <link rel="stylesheet" href="docHtmlOpenApi.css"/>
      </head>
      <body>
        <nav>
          <xsl:for-each select="$sections">
            <a href="#{local-name()}"><img src="img/{$icons(local-name())}" alt=""/><xsl:value-of select="$titles(local-name())"/></a>
          </xsl:for-each>
        </nav>
        <main>
          <xsl:for-each select="$sections">
            <section id="{local-name()}">
              <h2><xsl:value-of select="$titles(local-name())"/></h2>
              <xsl:apply-templates select="node()"/>
            </section>
          </xsl:for-each>
        </main>
      </body>
    </html>
  </xsl:template>

  <!-- A value. -->
  <xsl:template match="*[not(*)]" priority="-0.2">
    <div class="field"><span class="label"><xsl:value-of select="local-name(), @name"/></span><xsl:text> </xsl:text>
      <span class="value"><xsl:value-of select="."/></span></div>
  </xsl:template>

  <!-- A group of values, or an entry of a map. -->
  <xsl:template match="*">
    <div class="group {local-name()}">
      <xsl:if test="parent::*/parent::components">
        <xsl:attribute name="id" select="concat('/components/', local-name(..), '/', @name)"/>
      </xsl:if>
      <h4><xsl:value-of select="local-name()"/><xsl:if test="@name"><xsl:text> </xsl:text><code><xsl:value-of select="@name"/></code></xsl:if></h4>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <xsl:template match="TableName"/>

  <xsl:template match="ComponentsIndex">
    <a class="index" href="#/components/{.}"><xsl:value-of select="."/></a>
  </xsl:template>

  <xsl:template match="components/*[*]" priority="2">
    <div class="group {local-name()}" id="/components/{local-name()}">
      <h3><xsl:value-of select="local-name()"/></h3>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <xsl:template match="path">
    <div class="path" id="path{pathName}">
      <h3><xsl:value-of select="pathName"/></h3>
      <xsl:apply-templates select="* except pathName"/>
    </div>
  </xsl:template>

  <xsl:template match="operation">
    <div class="operation">
      <h4><span class="method {@method}"><xsl:value-of select="upper-case(@method)"/></span><xsl:text> </xsl:text>
        <xsl:value-of select="../pathName"/></h4>
      <xsl:apply-templates select="*"/>
    </div>
  </xsl:template>

  <xsl:template match="/openapi/tags/tag">
    <div class="group tag" id="tag-{name}"><xsl:apply-templates select="*"/></div>
  </xsl:template>

  <xsl:template match="operation/tags/tag">
    <xsl:choose>
      <xsl:when test="/openapi/tags/tag[name = current()]"><a class="tag" href="#tag-{.}"><xsl:value-of select="."/></a></xsl:when>
      <xsl:otherwise><span class="tag"><xsl:value-of select="."/></span></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- An OpenAPI reference links to the component it names, when the document holds it. -->
  <xsl:template match="reference">
    <div class="field"><span class="label">$ref</span><xsl:text> </xsl:text>
      <xsl:choose>
        <xsl:when test="key('component', .)"><a href="{.}"><xsl:value-of select="."/></a></xsl:when>
        <xsl:otherwise><span class="value"><xsl:value-of select="."/></span></xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>

  <!-- ===================== JSON Schema documentation ===================== -->

  <xsl:template match="jsonDoc">
    <div class="jsonSchema"><xsl:apply-templates select=".//JSONType" mode="json"/></div>
  </xsl:template>

  <!-- The id a link in the JSON Schema documentation points at. -->
  <xsl:function name="f:target" as="xs:string">
    <xsl:param name="link" as="xs:string"/>
    <xsl:variable name="anchor" select="if (contains($link, '.html#')) then substring-after($link, '.html') else $link"/>
    <xsl:sequence select="if (starts-with($anchor, '#.')) then concat('..', substring($anchor, 3))
      else if (starts-with($anchor, '#/')) then $anchor
      else if (starts-with($anchor, '#')) then substring($anchor, 2) else $anchor"/>
  </xsl:function>

  <!-- The HTML id of a component of a JSON Schema documentation. -->
  <xsl:function name="f:anchor" as="xs:string">
    <xsl:param name="doc" as="element()"/>
    <xsl:param name="id" as="xs:string"/>
    <xsl:sequence select="concat(generate-id($doc), '-', replace($id, '[^A-Za-z0-9_.\-]', '_'))"/>
  </xsl:function>

  <!-- A link to a component of the same documentation, or its text when there is no such component. -->
  <xsl:template name="json-link">
    <xsl:param name="link" as="xs:string"/>
    <xsl:param name="text" select="$link"/>
    <xsl:variable name="doc" select="ancestor::jsonDoc[1]"/>
    <xsl:choose>
      <xsl:when test="$doc//JSONType[@id = f:target($link)]"><a href="#{f:anchor($doc, f:target($link))}"><xsl:value-of select="$text"/></a></xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="JSONType" mode="json">
    <div class="jsonType" id="{f:anchor(ancestor::jsonDoc[1], @id)}">
      <h5><xsl:value-of select="replace(@id, '^.*/', '')"/><xsl:text> </xsl:text><span class="type"><xsl:value-of select="oxy_type"/></span></h5>
      <xsl:apply-templates select="* except (oxy_type, JSONType)" mode="json"/>
    </div>
  </xsl:template>

  <xsl:template match="version | path | schemaLocation | imageMap" mode="json"/>

  <xsl:template match="*[not(*)][not(@*)]" mode="json" priority="-0.2">
    <div class="field"><span class="label"><xsl:value-of select="local-name()"/></span><xsl:text> </xsl:text>
      <span class="value"><xsl:value-of select="."/></span></div>
  </xsl:template>

  <xsl:template match="*" mode="json">
    <div class="group {local-name()}"><span class="label"><xsl:value-of select="local-name()"/></span>
      <xsl:apply-templates select="*" mode="json"/></div>
  </xsl:template>

  <xsl:template match="enumeration" mode="json">
    <div class="field"><span class="label">enumeration</span><xsl:text> </xsl:text>
      <span class="value"><xsl:value-of select="enumValue" separator=", "/></span></div>
  </xsl:template>

  <xsl:template match="properties/* | patternProperties/*" mode="json">
    <div class="property"><xsl:call-template name="json-link"><xsl:with-param name="link" select="string(@ref)"/>
      <xsl:with-param name="text" select="string(@name)"/></xsl:call-template>
      <xsl:if test="@required = 'true'"><span class="required"> required</span></xsl:if></div>
  </xsl:template>

  <xsl:template match="*[@ref | @location | @href | @dependencyLocation]" mode="json" priority="-0.1">
    <div class="field"><span class="label"><xsl:value-of select="(@name, local-name())[1]"/></span><xsl:text> </xsl:text>
      <xsl:call-template name="json-link"><xsl:with-param name="link" select="string((@ref, @location, @href, @dependencyLocation)[1])"/>
        <xsl:with-param name="text" select="if (normalize-space(.)) then string(.) else string((@ref, @location, @href, @dependencyLocation)[1])"/></xsl:call-template></div>
  </xsl:template>

  <xsl:template match="refers" mode="json">
    <div class="field"><span class="label">refers</span><xsl:text> </xsl:text>
      <xsl:call-template name="json-link"><xsl:with-param name="link" select="string(.)"/></xsl:call-template></div>
  </xsl:template>

  <xsl:template match="*[@value]" mode="json">
    <div class="field"><span class="label"><xsl:value-of select="local-name()"/></span><xsl:text> </xsl:text>
      <xsl:call-template name="json-link"><xsl:with-param name="link" select="string(@value)"/></xsl:call-template></div>
  </xsl:template>

  <xsl:template match="diagram" mode="json">
    <xsl:variable name="map" select="following-sibling::imageMap[1]/map"/>
    <div class="diagram">
      <img src="{.}" alt="diagram">
        <xsl:if test="$map"><xsl:attribute name="usemap" select="concat('#', $map/@name)"/></xsl:if>
      </img>
      <xsl:if test="$map">
        <map name="{$map/@name}">
          <xsl:for-each select="$map/area[let $target := f:target(string(@href)) return ancestor::jsonDoc[1]//JSONType[@id = $target]]">
            <area shape="{@shape}" coords="{@coords}" alt="{@alt}" href="#{f:anchor(ancestor::jsonDoc[1], f:target(@href))}"/>
          </xsl:for-each>
        </map>
      </xsl:if>
    </div>
  </xsl:template>

  <xsl:template match="sourceCode" mode="json">
    <pre class="source"><xsl:for-each select="node()">
        <xsl:choose>
          <xsl:when test="self::token"><span style="color:rgb({@color})"><xsl:value-of select="."/></span></xsl:when>
          <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each></pre>
  </xsl:template>
</xsl:stylesheet>
