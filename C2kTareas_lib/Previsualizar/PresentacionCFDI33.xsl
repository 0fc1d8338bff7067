<?xml version="1.0" encoding="UTF-8"?>
<!-- Vista previa en HTML de un CFDI 3.3 (documento cfdi: generado o timbrado). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cfdi="http://www.sat.gob.mx/cfd/3" xmlns:tfd="http://www.sat.gob.mx/TimbreFiscalDigital">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/cfdi:Comprobante">
		<html>
			<head><title>CFDI <xsl:value-of select="@Serie"/><xsl:value-of select="@Folio"/></title></head>
			<body>
				<h2>CFDI 3.3 <xsl:value-of select="@Serie"/>&#160;<xsl:value-of select="@Folio"/></h2>
				<p>Fecha: <xsl:value-of select="@Fecha"/> | Tipo: <xsl:value-of select="@TipoDeComprobante"/> | Lugar de expedición: <xsl:value-of select="@LugarExpedicion"/></p>
				<p>Emisor: <xsl:value-of select="cfdi:Emisor/@Nombre"/> (RFC <xsl:value-of select="cfdi:Emisor/@Rfc"/>) Régimen: <xsl:value-of select="cfdi:Emisor/@RegimenFiscal"/></p>
				<p>Receptor: <xsl:value-of select="cfdi:Receptor/@Nombre"/> (RFC <xsl:value-of select="cfdi:Receptor/@Rfc"/>) Uso CFDI: <xsl:value-of select="cfdi:Receptor/@UsoCFDI"/></p>
				<table border="1">
					<tr><th>Clave</th><th>Cantidad</th><th>Unidad</th><th>Descripción</th><th>Valor unitario</th><th>Importe</th></tr>
					<xsl:for-each select="cfdi:Conceptos/cfdi:Concepto">
						<tr>
							<td><xsl:value-of select="@ClaveProdServ"/></td>
							<td><xsl:value-of select="@Cantidad"/></td>
							<td><xsl:value-of select="@ClaveUnidad"/></td>
							<td><xsl:value-of select="@Descripcion"/></td>
							<td><xsl:value-of select="@ValorUnitario"/></td>
							<td><xsl:value-of select="@Importe"/></td>
						</tr>
					</xsl:for-each>
				</table>
				<p>Subtotal: <xsl:value-of select="@SubTotal"/></p>
				<xsl:if test="@Descuento"><p>Descuento: <xsl:value-of select="@Descuento"/></p></xsl:if>
				<xsl:if test="cfdi:Impuestos/@TotalImpuestosTrasladados"><p>Impuestos trasladados: <xsl:value-of select="cfdi:Impuestos/@TotalImpuestosTrasladados"/></p></xsl:if>
				<xsl:if test="cfdi:Impuestos/@TotalImpuestosRetenidos"><p>Impuestos retenidos: <xsl:value-of select="cfdi:Impuestos/@TotalImpuestosRetenidos"/></p></xsl:if>
				<p>Total: <xsl:value-of select="@Total"/>&#160;<xsl:value-of select="@Moneda"/></p>
				<xsl:for-each select="cfdi:Complemento/tfd:TimbreFiscalDigital">
					<p>Folio fiscal (UUID): <xsl:value-of select="@UUID"/> | Fecha de timbrado: <xsl:value-of select="@FechaTimbrado"/></p>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
