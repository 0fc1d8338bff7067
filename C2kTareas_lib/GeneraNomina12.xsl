<?xml version="1.0" encoding="UTF-8"?>
<!-- Nodo Nomina del pre-CFDI (sin namespace) al complemento de nomina 1.2 (nomina12). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:nomina12="http://www.sat.gob.mx/nomina12" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
	<xsl:output method="xml" encoding="UTF-8" indent="no"/>

	<xsl:template match="/">
		<xsl:apply-templates select="(//Nomina)[1]"/>
	</xsl:template>

	<xsl:template match="Nomina">
		<nomina12:Nomina xsi:schemaLocation="http://www.sat.gob.mx/nomina12 http://www.sat.gob.mx/sitio_internet/cfd/nomina/nomina12.xsd">
			<xsl:copy-of select="@*[name() != 'Version']"/>
			<xsl:attribute name="Version">1.2</xsl:attribute>
			<xsl:apply-templates select="node()"/>
		</nomina12:Nomina>
	</xsl:template>

	<xsl:template match="*">
		<xsl:element name="nomina12:{local-name()}" namespace="http://www.sat.gob.mx/nomina12">
			<xsl:copy-of select="@*"/>
			<xsl:apply-templates select="node()"/>
		</xsl:element>
	</xsl:template>
</xsl:stylesheet>
