<?xml version="1.0" encoding="UTF-8"?>
<!-- The news window's stylesheet (StarNews): an RSS feed to an HTML page of its items, each a link. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/">
    <html>
      <body>
        <h2><xsl:value-of select="rss/channel/title"/></h2>
        <xsl:for-each select="rss/channel/item">
          <p>
            <b><a href="{link}"><xsl:value-of select="title"/></a></b>
            <br/>
            <xsl:if test="pubDate"><i><xsl:value-of select="pubDate"/></i><br/></xsl:if>
            <xsl:value-of select="description"/>
          </p>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
