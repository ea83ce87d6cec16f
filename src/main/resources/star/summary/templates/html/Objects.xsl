<?xml version="1.0" encoding="UTF-8"?>
<!--
  Summary report, HTML: values that stand for objects (ObjectModel's reference, enumeration and
  object elements).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">

  <!-- A reference shows the name of the object it refers to. -->
  <xsl:template match="*[@reference='true']" mode="value">
    <span class="object-reference"><xsl:value-of select="@targetCaption"/></span>
  </xsl:template>

  <!-- An enumeration shows its localized text, else its index. -->
  <xsl:template match="*[@enumeration='true']" mode="value">
    <xsl:choose>
      <xsl:when test="normalize-space(.)"><xsl:value-of select="."/></xsl:when>
      <xsl:otherwise><xsl:value-of select="@index"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- A selection (ObjectSelectorInputWriter) shows the objects it selects. -->
  <xsl:template match="*[@selection='true']" mode="value">
    <xsl:apply-templates select="SelectedItems" mode="value"/>
  </xsl:template>

  <!-- A color map (ColorMapWriter) shows its captioned parts. -->
  <xsl:template match="*[@colorMap='true']" mode="value">
    <table class="object-properties">
      <tbody>
        <xsl:apply-templates select="*" mode="property-row"/>
      </tbody>
    </table>
  </xsl:template>

  <!-- An object written in place shows its name and its properties. -->
  <xsl:template match="*[@objectKey and not(@reference)]" mode="value">
    <span class="object-name"><xsl:value-of select="@displayName"/></span>
    <xsl:if test="*">
      <table class="object-properties">
        <tbody>
          <xsl:apply-templates select="*" mode="property-row"/>
        </tbody>
      </table>
    </xsl:if>
  </xsl:template>

</xsl:stylesheet>
