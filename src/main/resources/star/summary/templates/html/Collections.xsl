<?xml version="1.0" encoding="UTF-8"?>
<!--
  Summary report, HTML: lists (Item members) and maps (Entry members with Key and Value).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">

  <xsl:template match="*[Item]" mode="value">
    <ul class="collection">
      <xsl:for-each select="Item">
        <li><xsl:apply-templates select="." mode="value"/></li>
      </xsl:for-each>
    </ul>
  </xsl:template>

  <xsl:template match="*[Entry]" mode="value">
    <table class="map">
      <tbody>
        <xsl:for-each select="Entry">
          <tr>
            <td class="map-key"><xsl:apply-templates select="Key" mode="value"/></td>
            <td class="map-value"><xsl:apply-templates select="Value" mode="value"/></td>
          </tr>
        </xsl:for-each>
      </tbody>
    </table>
  </xsl:template>

</xsl:stylesheet>
