<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns the OpenAPI documentation XML into HTML, with the JSON Schema documentation of each
     schema where it is used. The flags at the end of the XML choose the pages:
     - one file: a page with every section the XML holds;
     - split by component: the main page, one page per top-level section (paths.html,
       components.html...) and one page per JSON Schema component, named as the formatter's links
       name it;
     - split by location: the main page and, beside it, one page per file that a $ref read content
       from, holding that content. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
  xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:f="urn:openapi-doc"
  xmlns:map="http://www.w3.org/2005/xpath-functions/map" exclude-result-prefixes="xs f map">

  <xsl:output method="html" html-version="5" encoding="UTF-8"/>

  <!-- The components that an OpenAPI reference can name. -->
  <xsl:key name="component" match="components/*/*[@name]" use="concat('#/components/', local-name(..), '/', @name)"/>

  <xsl:variable name="titles" as="map(xs:string, xs:string)" select="map {
    'versionApi': 'API Version', 'jsonSchemaDialect': 'JSON Schema Dialect', 'info': 'Info', 'servers': 'Servers',
    'paths': 'Paths', 'webhooks': 'Webhooks', 'components': 'Components', 'security': 'Security',
    'externalDocs': 'External Docs', 'tags': 'Tags'}"/>

  <xsl:variable name="icons" as="map(xs:string, xs:string)" select="map {
    'versionApi': 'home_black_24dp.svg', 'jsonSchemaDialect': 'schema_black_24dp.svg', 'info': 'lightbulb_black_24dp.svg',
    'servers': 'dns_black_24dp.svg', 'paths': 'route_black_24dp.svg', 'webhooks': 'webhook_black_24dp.svg',
    'components': 'grid_view_black_24dp.svg', 'security': 'schema_black_24dp.svg', 'externalDocs': 'expand.svg',
    'tags': 'collapse.svg'}"/>

  <xsl:variable name="sections" select="/openapi/*[map:contains($titles, local-name())][exists(* except TableName) or normalize-space()]"/>

  <xsl:variable name="split-component" select="/openapi/splitOperationComponent = 'true'"/>

  <xsl:variable name="split-location" select="/openapi/splitOperationLocation = 'true'"/>

  <!-- ===================== Pages ===================== -->

  <xsl:template match="/openapi">
    <xsl:variable name="main" select="tokenize(current-output-uri(), '/')[last()]"/>
    <xsl:choose>
      <xsl:when test="$split-component">
        <xsl:call-template name="page">
          <xsl:with-param name="main" select="$main" tunnel="yes"/>
          <xsl:with-param name="content">
            <h1><xsl:value-of select="info/title"/></h1>
            <ul><xsl:for-each select="$sections"><li><a href="{local-name()}.html"><xsl:value-of select="$titles(local-name())"/></a></li></xsl:for-each></ul>
          </xsl:with-param>
        </xsl:call-template>
        <xsl:for-each select="$sections">
          <xsl:result-document href="{local-name()}.html">
            <xsl:call-template name="page">
              <xsl:with-param name="main" select="$main" tunnel="yes"/>
              <xsl:with-param name="content"><xsl:apply-templates select="." mode="section"/></xsl:with-param>
            </xsl:call-template>
          </xsl:result-document>
        </xsl:for-each>
        <xsl:for-each-group select="//jsonComponent[.//JSONType]" group-by="f:component-file(@name)">
          <xsl:result-document href="{current-grouping-key()}">
            <xsl:call-template name="page">
              <xsl:with-param name="main" select="$main" tunnel="yes"/>
              <xsl:with-param name="content">
                <div class="jsonSchema"><xsl:apply-templates select="current-group()//JSONType" mode="json"/></div>
              </xsl:with-param>
            </xsl:call-template>
          </xsl:result-document>
        </xsl:for-each-group>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="page">
          <xsl:with-param name="main" select="$main" tunnel="yes"/>
          <xsl:with-param name="content"><xsl:apply-templates select="$sections" mode="section"/></xsl:with-param>
        </xsl:call-template>
        <xsl:for-each-group select="//*[f:moved(.)]" group-by="f:location-file(.)">
          <xsl:result-document href="{current-grouping-key()}">
            <xsl:call-template name="page">
              <xsl:with-param name="main" select="$main" tunnel="yes"/>
              <xsl:with-param name="content">
                <h1><xsl:value-of select="reference"/></h1>
                <xsl:for-each select="current-group()">
                  <div class="group {local-name()}"><xsl:apply-templates select="* except reference"/></div>
                </xsl:for-each>
              </xsl:with-param>
            </xsl:call-template>
          </xsl:result-document>
        </xsl:for-each-group>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="page">
    <xsl:param name="content"/>
    <xsl:param name="main" tunnel="yes"/>
    <html>
      <head>
        <meta charset="UTF-8"/>
        <title><xsl:value-of select="(/openapi/info/title, 'OpenAPI')[1]"/></title>
        <link rel="stylesheet" href="docHtmlOpenApi.css"/>
      </head>
      <body>
        <nav>
          <a href="{$main}"><xsl:value-of select="(/openapi/info/title, 'OpenAPI')[1]"/></a>
          <xsl:for-each select="$sections">
            <a href="{f:page(., $main)}#{local-name()}"><img src="img/{$icons(local-name())}" alt=""/><xsl:value-of select="$titles(local-name())"/></a>
          </xsl:for-each>
        </nav>
        <main><xsl:copy-of select="$content"/></main>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*" mode="section">
    <section id="{local-name()}">
      <h2><xsl:value-of select="$titles(local-name())"/></h2>
      <xsl:apply-templates select="node()"/>
    </section>
  </xsl:template>

  <!-- The file name the formatter gives the page of a JSON Schema component. -->
  <xsl:function name="f:component-file" as="xs:string">
    <xsl:param name="name" as="xs:string"/>
    <xsl:sequence select="concat(translate(replace($name, '^(#/|\.\./)', ''), '/#', '_'), '.html')"/>
  </xsl:function>

  <!-- True for content that a $ref read from another file, when it has a page of its own. -->
  <xsl:function name="f:moved" as="xs:boolean">
    <xsl:param name="element" as="element()"/>
    <xsl:sequence select="$split-location and exists($element/reference[not(starts-with(., '#'))])
      and exists($element/(* except (reference, pathName)))"/>
  </xsl:function>

  <xsl:function name="f:location-file" as="xs:string">
    <xsl:param name="element" as="element()"/>
    <xsl:sequence select="concat(replace($element/reference, '[^A-Za-z0-9_.\-]', '_'), '.html')"/>
  </xsl:function>

  <!-- The page that shows a node. -->
  <xsl:function name="f:page" as="xs:string">
    <xsl:param name="node" as="node()"/>
    <xsl:param name="main" as="xs:string"/>
    <xsl:variable name="moved" select="$node/ancestor-or-self::*[f:moved(.)][1]"/>
    <xsl:sequence select="if ($split-component and $node/ancestor::jsonComponent) then f:component-file($node/ancestor::jsonComponent[1]/@name)
      else if ($split-component) then concat(local-name($node/ancestor-or-self::*[parent::openapi]), '.html')
      else if ($moved) then f:location-file($moved) else $main"/>
  </xsl:function>

  <!-- ===================== OpenAPI elements ===================== -->

  <!-- A value. -->
  <xsl:template match="*[not(*)]" priority="-0.2">
    <div class="field"><span class="label"><xsl:value-of select="local-name(), @name"/></span><xsl:text> </xsl:text>
      <span class="value"><xsl:value-of select="."/></span></div>
  </xsl:template>

  <!-- A group of values, or an entry of a map. -->
  <xsl:template match="*">
    <xsl:param name="main" tunnel="yes"/>
    <div class="group {local-name()}">
      <xsl:if test="parent::*/parent::components">
        <xsl:attribute name="id" select="concat('/components/', local-name(..), '/', @name)"/>
      </xsl:if>
      <h4><xsl:value-of select="local-name()"/><xsl:if test="@name"><xsl:text> </xsl:text><code><xsl:value-of select="@name"/></code></xsl:if></h4>
      <xsl:choose>
        <xsl:when test="f:moved(.)">
          <a href="{f:location-file(.)}"><xsl:value-of select="reference"/></a>
        </xsl:when>
        <xsl:otherwise><xsl:apply-templates select="*"/></xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>

  <xsl:template match="TableName"/>

  <xsl:template match="ComponentsIndex">
    <a class="index" href="#/components/{.}"><xsl:value-of select="."/></a>
  </xsl:template>

  <xsl:template match="components/*[*]" priority="2">
    <div class="group {local-name()}" id="/components/{local-name()}">
      <h3><xsl:value-of select="local-name()"/></h3>
      <xsl:choose>
        <xsl:when test="f:moved(.)"><a href="{f:location-file(.)}"><xsl:value-of select="reference"/></a></xsl:when>
        <xsl:otherwise><xsl:apply-templates select="*"/></xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>

  <xsl:template match="path">
    <div class="path" id="path{pathName}">
      <h3><xsl:value-of select="pathName"/></h3>
      <xsl:choose>
        <xsl:when test="f:moved(.)"><a href="{f:location-file(.)}"><xsl:value-of select="reference"/></a></xsl:when>
        <xsl:otherwise><xsl:apply-templates select="* except pathName"/></xsl:otherwise>
      </xsl:choose>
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
    <xsl:param name="main" tunnel="yes"/>
    <xsl:variable name="tag" select="/openapi/tags/tag[name = current()]"/>
    <xsl:choose>
      <xsl:when test="$tag"><a class="tag" href="{f:page($tag, $main)}#tag-{.}"><xsl:value-of select="."/></a></xsl:when>
      <xsl:otherwise><span class="tag"><xsl:value-of select="."/></span></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- An OpenAPI reference links to the component it names, when the document holds it. -->
  <xsl:template match="reference">
    <xsl:param name="main" tunnel="yes"/>
    <xsl:variable name="target" select="key('component', .)[1]"/>
    <div class="field"><span class="label">$ref</span><xsl:text> </xsl:text>
      <xsl:choose>
        <xsl:when test="$target"><a href="{f:page($target, $main)}{.}"><xsl:value-of select="."/></a></xsl:when>
        <xsl:otherwise><span class="value"><xsl:value-of select="."/></span></xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>

  <!-- ===================== JSON Schema documentation ===================== -->

  <xsl:template match="jsonDoc">
    <xsl:param name="main" tunnel="yes"/>
    <div class="jsonSchema">
      <xsl:choose>
        <xsl:when test="$split-component">
          <xsl:for-each select="jsonComponent[.//JSONType]">
            <a class="component" href="{f:page(.//JSONType[1], $main)}#{f:anchor(ancestor::jsonDoc[1], (.//JSONType)[1]/@id)}"><xsl:value-of select="@name"/></a>
          </xsl:for-each>
        </xsl:when>
        <xsl:otherwise><xsl:apply-templates select=".//JSONType" mode="json"/></xsl:otherwise>
      </xsl:choose>
    </div>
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

  <!-- The link to the component a link names, or nothing when the documentation has no such
       component. A link back to an OpenAPI component schema goes to that schema. -->
  <xsl:function name="f:json-href" as="xs:string?">
    <xsl:param name="context" as="node()"/>
    <xsl:param name="link" as="xs:string"/>
    <xsl:param name="main" as="xs:string"/>
    <xsl:variable name="doc" select="$context/ancestor::jsonDoc[1]"/>
    <xsl:variable name="type" select="($doc//JSONType[@id = f:target($link)])[1]"/>
    <xsl:variable name="back" select="key('component', concat('#/components/schemas/', substring-after($link, 'components.html#/definitions/back/')), root($context))[1]"/>
    <xsl:sequence select="if ($type) then concat(f:page($type, $main), '#', f:anchor($doc, $type/@id))
      else if (starts-with($link, 'components.html#') and $back) then concat(f:page($back, $main), '#/components/schemas/', $back/@name)
      else ()"/>
  </xsl:function>

  <xsl:template name="json-link">
    <xsl:param name="link" as="xs:string"/>
    <xsl:param name="text" select="$link"/>
    <xsl:param name="main" tunnel="yes"/>
    <xsl:variable name="href" select="f:json-href(., $link, $main)"/>
    <xsl:choose>
      <xsl:when test="$href"><a href="{$href}"><xsl:value-of select="$text"/></a></xsl:when>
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
    <xsl:param name="main" tunnel="yes"/>
    <xsl:variable name="map" select="following-sibling::imageMap[1]/map"/>
    <div class="diagram">
      <img src="{.}" alt="diagram">
        <xsl:if test="$map"><xsl:attribute name="usemap" select="concat('#', $map/@name)"/></xsl:if>
      </img>
      <xsl:if test="$map">
        <map name="{$map/@name}">
          <xsl:for-each select="$map/area">
            <xsl:variable name="href" select="f:json-href(., string(@href), $main)"/>
            <xsl:if test="$href"><area shape="{@shape}" coords="{@coords}" alt="{@alt}" href="{$href}"/></xsl:if>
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
