<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original del Timbre Fiscal Digital 1.1: "||", valores separados por "|", "||". Toma el
     TimbreFiscalDigital donde este (solo o dentro del Complemento de un CFDI). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:tfd="http://www.sat.gob.mx/TimbreFiscalDigital">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/">|<xsl:apply-templates select="(//tfd:TimbreFiscalDigital)[1]"/>||</xsl:template>

	<xsl:template name="Requerido">
		<xsl:param name="valor"/>|<xsl:value-of select="normalize-space($valor)"/>
	</xsl:template>

	<xsl:template name="Opcional">
		<xsl:param name="valor"/>
		<xsl:if test="$valor">|<xsl:value-of select="normalize-space($valor)"/></xsl:if>
	</xsl:template>

	<xsl:template match="tfd:TimbreFiscalDigital">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@Version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@UUID"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@FechaTimbrado"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@RfcProvCertif"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@Leyenda"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@SelloCFD"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@NoCertificadoSAT"/></xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
