<?xml version="1.0" encoding="UTF-8"?>
<!--
  Summary report, HTML: the sections. The stylesheet built by HTMLTransformBuilder includes this
  file and calls write-summary-section on /RootObjectSummary/SummarySection; it also defines the
  keys locate-target-node, lookup-registry-member, lookup-summary-image and lookup-summary-report.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">

  <!-- One block per object summary of the section, nested as the summaries are. -->
  <xsl:template name="write-summary-section">
    <xsl:param name="section-node"/>
    <div class="summary-section">
      <xsl:apply-templates select="$section-node/SummaryElements/ObjectSummary" mode="summary"/>
    </div>
  </xsl:template>

  <!-- The table of contents links to the summary's object key. -->
  <xsl:template match="ObjectSummary" mode="summary">
    <div class="object-summary" id="{@objectKey}">
      <h2 class="summary-name"><a name="{@objectKey}"><xsl:value-of select="@displayName"/></a></h2>
      <xsl:variable name="image" select="key('lookup-summary-image', @objectKey)"/>
      <xsl:if test="$image">
        <img class="summary-image" src="{$image}" alt="{@displayName}"/>
      </xsl:if>
      <xsl:variable name="report" select="key('lookup-summary-report', @objectKey)"/>
      <xsl:if test="$report">
        <p class="summary-report"><a href="{$report}"><xsl:value-of select="$report"/></a></p>
      </xsl:if>
      <!-- The element's settings steer what is shown of its target (found in the object model). -->
      <xsl:variable name="target" select="key('locate-target-node', @targetObject)"/>
      <xsl:variable name="properties" select="$target/Properties/*[current()/PropertiesVisible = 'true']
          [not(@readOnly = 'true') or current()/ReadOnlyIncluded = 'true']
          [not(@expert = 'true') or current()/ExpertIncluded = 'true']"/>
      <xsl:if test="$properties">
        <table class="summary-properties">
          <tbody>
            <xsl:apply-templates select="$properties" mode="property-row"/>
          </tbody>
        </table>
      </xsl:if>
      <xsl:if test="ListDependents = 'true' and $target/Dependents/*">
        <ul class="collection">
          <xsl:for-each select="$target/Dependents/*">
            <li><xsl:apply-templates select="." mode="value"/></li>
          </xsl:for-each>
        </ul>
      </xsl:if>
      <xsl:apply-templates select="SummaryElements/ObjectSummary" mode="summary"/>
    </div>
  </xsl:template>

  <!-- A property: its display name (else its caption, else its tag) and its value. -->
  <xsl:template match="*" mode="property-row">
    <tr>
      <td class="property-name">
        <xsl:choose>
          <xsl:when test="@displayName"><xsl:value-of select="@displayName"/></xsl:when>
          <xsl:when test="@caption"><xsl:value-of select="@caption"/></xsl:when>
          <xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
        </xsl:choose>
      </td>
      <td class="property-value"><xsl:apply-templates select="." mode="value"/></td>
    </tr>
  </xsl:template>

  <!-- A plain value is its text. -->
  <xsl:template match="*" mode="value">
    <xsl:value-of select="."/>
  </xsl:template>

</xsl:stylesheet>
