<?xml version="1.0" encoding="UTF-8"?>
<!-- Vista previa en HTML de un CFDI 3.2 (documento cfdi: generado o timbrado). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:cfdi="http://www.sat.gob.mx/cfd/3" xmlns:tfd="http://www.sat.gob.mx/TimbreFiscalDigital">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/cfdi:Comprobante">
		<html>
			<head><title>CFDI <xsl:value-of select="@serie"/><xsl:value-of select="@folio"/></title></head>
			<body>
				<h2>CFDI 3.2 <xsl:value-of select="@serie"/>&#160;<xsl:value-of select="@folio"/></h2>
				<p>Fecha: <xsl:value-of select="@fecha"/> | Tipo: <xsl:value-of select="@tipoDeComprobante"/> | Lugar de expedición: <xsl:value-of select="@LugarExpedicion"/></p>
				<p>Emisor: <xsl:value-of select="cfdi:Emisor/@nombre"/> (RFC <xsl:value-of select="cfdi:Emisor/@rfc"/>) Régimen: <xsl:value-of select="cfdi:Emisor/cfdi:RegimenFiscal/@Regimen"/></p>
				<p>Receptor: <xsl:value-of select="cfdi:Receptor/@nombre"/> (RFC <xsl:value-of select="cfdi:Receptor/@rfc"/>)</p>
				<table border="1">
					<tr><th>Cantidad</th><th>Unidad</th><th>Descripción</th><th>Valor unitario</th><th>Importe</th></tr>
					<xsl:for-each select="cfdi:Conceptos/cfdi:Concepto">
						<tr>
							<td><xsl:value-of select="@cantidad"/></td>
							<td><xsl:value-of select="@unidad"/></td>
							<td><xsl:value-of select="@descripcion"/></td>
							<td><xsl:value-of select="@valorUnitario"/></td>
							<td><xsl:value-of select="@importe"/></td>
						</tr>
					</xsl:for-each>
				</table>
				<p>Subtotal: <xsl:value-of select="@subTotal"/></p>
				<xsl:if test="@descuento"><p>Descuento: <xsl:value-of select="@descuento"/></p></xsl:if>
				<xsl:if test="cfdi:Impuestos/@totalImpuestosTrasladados"><p>Impuestos trasladados: <xsl:value-of select="cfdi:Impuestos/@totalImpuestosTrasladados"/></p></xsl:if>
				<xsl:if test="cfdi:Impuestos/@totalImpuestosRetenidos"><p>Impuestos retenidos: <xsl:value-of select="cfdi:Impuestos/@totalImpuestosRetenidos"/></p></xsl:if>
				<p>Total: <xsl:value-of select="@total"/>&#160;<xsl:value-of select="@Moneda"/></p>
				<xsl:for-each select="cfdi:Complemento/tfd:TimbreFiscalDigital">
					<p>Folio fiscal (UUID): <xsl:value-of select="@UUID"/> | Fecha de timbrado: <xsl:value-of select="@FechaTimbrado"/></p>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
