<?xml version="1.0" encoding="UTF-8"?>
<!-- Cadena original de un CFDI 3.2 (documento cfdi: generado): "||", valores separados por "|", "||".
     Atributos en el orden del estandar; los opcionales solo cuando estan; espacios normalizados. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:cfdi="http://www.sat.gob.mx/cfd/3">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/">|<xsl:apply-templates select="cfdi:Comprobante"/>||</xsl:template>

	<xsl:template name="Requerido">
		<xsl:param name="valor"/>|<xsl:value-of select="normalize-space($valor)"/>
	</xsl:template>

	<xsl:template name="Opcional">
		<xsl:param name="valor"/>
		<xsl:if test="$valor">|<xsl:value-of select="normalize-space($valor)"/></xsl:if>
	</xsl:template>

	<xsl:template match="cfdi:Comprobante">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@version"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@fecha"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@tipoDeComprobante"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@formaDePago"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@condicionesDePago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@subTotal"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@descuento"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@TipoCambio"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@Moneda"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@total"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@metodoDePago"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@LugarExpedicion"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@NumCtaPago"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@FolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@SerieFolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@FechaFolioFiscalOrig"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@MontoFolioFiscalOrig"/></xsl:call-template>
		<xsl:apply-templates select="cfdi:Emisor"/>
		<xsl:apply-templates select="cfdi:Receptor"/>
		<xsl:apply-templates select="cfdi:Conceptos/cfdi:Concepto"/>
		<xsl:apply-templates select="cfdi:Impuestos"/>
	</xsl:template>

	<xsl:template match="cfdi:Emisor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@nombre"/></xsl:call-template>
		<xsl:apply-templates select="cfdi:DomicilioFiscal"/>
		<xsl:apply-templates select="cfdi:ExpedidoEn"/>
		<xsl:for-each select="cfdi:RegimenFiscal">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@Regimen"/></xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="cfdi:Receptor">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@rfc"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@nombre"/></xsl:call-template>
		<xsl:apply-templates select="cfdi:Domicilio"/>
	</xsl:template>

	<xsl:template match="cfdi:DomicilioFiscal | cfdi:ExpedidoEn | cfdi:Domicilio">
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@calle"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@noExterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@noInterior"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@colonia"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@localidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@referencia"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@municipio"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@estado"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@pais"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@codigoPostal"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Concepto">
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@cantidad"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@unidad"/></xsl:call-template>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@noIdentificacion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@descripcion"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@valorUnitario"/></xsl:call-template>
		<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@importe"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="cfdi:Impuestos">
		<xsl:for-each select="cfdi:Retenciones/cfdi:Retencion">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@totalImpuestosRetenidos"/></xsl:call-template>
		<xsl:for-each select="cfdi:Traslados/cfdi:Traslado">
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@impuesto"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@tasa"/></xsl:call-template>
			<xsl:call-template name="Requerido"><xsl:with-param name="valor" select="@importe"/></xsl:call-template>
		</xsl:for-each>
		<xsl:call-template name="Opcional"><xsl:with-param name="valor" select="@totalImpuestosTrasladados"/></xsl:call-template>
	</xsl:template>
</xsl:stylesheet>
