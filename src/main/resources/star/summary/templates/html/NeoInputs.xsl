<?xml version="1.0" encoding="UTF-8"?>
<!--
  Summary report, HTML: quantities with units (DoubleWithUnits, DoubleVectorWithUnits, physical
  quantity inputs) and query inputs.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">

  <!-- A value, or a vector of values, followed by its units. -->
  <xsl:template match="*[Value and Units] | *[Values and Units]" mode="value">
    <xsl:apply-templates select="Value | Values" mode="value"/>
    <xsl:text> </xsl:text>
    <span class="units"><xsl:value-of select="Units/@targetCaption"/></span>
  </xsl:template>

  <xsl:template match="Values[Item]" mode="value">
    <xsl:text>[</xsl:text>
    <xsl:for-each select="Item">
      <xsl:if test="position() &gt; 1">, </xsl:if>
      <xsl:value-of select="."/>
    </xsl:for-each>
    <xsl:text>]</xsl:text>
  </xsl:template>

  <!-- A physical quantity input: its constant value where it has one, else its definition. -->
  <xsl:template match="*[ScalarValue]" mode="value">
    <xsl:value-of select="ScalarValue"/>
  </xsl:template>

  <xsl:template match="*[Query]" mode="value">
    <span class="query"><xsl:value-of select="Query"/></span>
  </xsl:template>

</xsl:stylesheet>
