<?xml version="1.0" encoding="UTF-8"?>
<!-- Pre-CFDI (Comprobante sin namespace) a CFDI 3.3: los nodos sin namespace pasan al de cfdi;
     los que ya tienen namespace (complementos) se copian tal cual. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cfdi="http://www.sat.gob.mx/cfd/3" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
	<xsl:output method="xml" encoding="UTF-8" indent="no"/>

	<xsl:template match="/Comprobante" priority="1">
		<cfdi:Comprobante xsi:schemaLocation="http://www.sat.gob.mx/cfd/3 http://www.sat.gob.mx/sitio_internet/cfd/3/cfdv33.xsd">
			<xsl:attribute name="Version">3.3</xsl:attribute>
			<xsl:copy-of select="@*[name() != 'Version']"/>
			<xsl:apply-templates select="node()"/>
		</cfdi:Comprobante>
	</xsl:template>

	<xsl:template match="*[namespace-uri() = '']">
		<xsl:element name="cfdi:{local-name()}" namespace="http://www.sat.gob.mx/cfd/3">
			<xsl:copy-of select="@*"/>
			<xsl:apply-templates select="node()"/>
		</xsl:element>
	</xsl:template>

	<xsl:template match="*">
		<xsl:copy-of select="."/>
	</xsl:template>
</xsl:stylesheet>
