/*
 * Holds, in one lazily created shared instance, the descriptions of the supported tax documents
 * and the preloaded XSLT transformers that build and chain them. The private constructor registers
 * three document descriptions and builds one TransformaPreCargadas for version 3.2 and one for
 * version 3.3. Every calcula method delegates to one of those two, while the previsualiza methods
 * create their own transformer on first use. A synchronized map also caches one SellarSencillo per
 * integer key and hands out copies of it. Callers reach the object only through getUnicaInstancia.
 */
package com.c2k.contextos;

import com.c2k.data.DocDatosCO;
import com.c2k.diccionario.trans.DiccionarioTrans;
import com.c2k.exceptiones.ExceptionPocoEsperada;
import com.c2k.firmar.SellarSencillo;
import com.c2k.plantillas.TransformaPreCargadas;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentosSingleton {
	
	/*SINGLETOON*/
	private static DocumentosSingleton unicaInstancia = null;
	/*FIN SINGLETOON*/

	private List<DocDatosCO> listaData;
	private TransformaPreCargadas transPreCargadasV32=null;
	private TransformaPreCargadas transPreCargadasV33=null;
	
	/*SINGLETOON*/ 
	private DocumentosSingleton() throws ExceptionPocoEsperada {
    	// List order matters only for lookup by indexOf in getDocumento; each entry is found by
    	// its first constructor argument.
    	listaData = new ArrayList<DocDatosCO>();		
    	
    	/*LISTA POSIBLES DOCUMENTOS STANDAR*/
		DocDatosCO cfdi32 = new DocDatosCO("cfdi32","SHA1", "Comprobante", "sello", "certificado", "noCertificado", "cadenaoriginal_3_2.xslt", "http://www.sat.gob.mx/sitio_internet/cfd/3/cadenaoriginal_3_2/cadenaoriginal_3_2.xslt", "co_cfdi32", "C2kTareas_lib"+File.separator+"GeneraCFDI32.xsl","Emisor.rfc","Receptor.rfc","Comprobante.total");
		listaData.add(cfdi32);
		// The 3.2 transformer takes its main stylesheet and chain folder and name from the cfdi32
		// entry and adds the TFD 1.0 stylesheet; the last flag is true here and false for 3.3.
		transPreCargadasV32 = new TransformaPreCargadas(cfdi32.getTransformacion(), cfdi32.getcO_carpeta(), cfdi32.getcO_nombre(), "co_tfd10", "cadenaoriginal_TFD_1_0.xslt", true);			
	
		// No transformer is built for this entry, so only getDocumento exposes it; its receptor
		// path lists two alternatives separated by "|".
		DocDatosCO retencionesV10 = new DocDatosCO("RetencionesV10","SHA1", "Retenciones","Sello","Cert","NumCert", "retenciones.xslt", "http://www.sat.gob.mx/esquemas/retencionpago/1/retenciones.xslt", "co_retenciones", "C2kTareas_lib"+File.separator+"GeneraCFDIRet10.xsl","Emisor.RFCEmisor","Nacional.RFCRecep|Extranjero.NomDenRazSocR","Totales.montoTotOperacion");
		listaData.add(retencionesV10);
		
		DocDatosCO cfdi33 = new DocDatosCO("cfdi33","SHA2", "Comprobante", "Sello", "Certificado", "NoCertificado", "cadenaoriginal_3_3.xslt", "http://www.sat.gob.mx/sitio_internet/cfd/3/cadenaoriginal_3_3/cadenaoriginal_3_3.xslt", "co_cfdi33", "C2kTareas_lib"+File.separator+"GeneraCFDI33.xsl","Emisor.Rfc","Receptor.Rfc","Comprobante.Total");
		transPreCargadasV33 = new TransformaPreCargadas(cfdi33.getTransformacion(), cfdi33.getcO_carpeta(), cfdi33.getcO_nombre(), "co_tfd11", "cadenaoriginal_TFD_1_1.xslt", false);
		listaData.add(cfdi33);
	}

    /**
     * Devuelve la unica instancia de DocumentosSingleton
     * @return unicaInstancia
     */
    public synchronized static DocumentosSingleton getUnicaInstancia() throws ExceptionPocoEsperada {
    	
        // The method is synchronized so two threads cannot both see null and build two instances;
        // if the constructor throws, the field stays null and the next call tries again.
        if(unicaInstancia == null) {
            unicaInstancia = new DocumentosSingleton();
        }
        return unicaInstancia;
    }
		    
    /**
     * Cache shared by every caller of the single instance, keyed by an integer index chosen by the
     * caller.
     */
    private Map<Integer, SellarSencillo> mapa = new HashMap<Integer, SellarSencillo>();
    public synchronized SellarSencillo obtenerSellador(Integer index, SellarSencillo valor) {
    	
		// A hit returns a copy made by clonarDatos and ignores valor. A miss stores valor when it
		// is non-null and returns null. So the first call with a new key and a value returns null
		// and the caller keeps its own object, while later calls with that key get copies of it.
		if(mapa.containsKey(index)){
			return mapa.get(index).clonarDatos();
		}else if(valor!=null){
			mapa.put(index, valor);
		}
 
    	return null;
    }
	
	/*FIN SINGLETOON*/
	
    public DocDatosCO getDocumento(String tipo){
		// Builds a probe DocDatosCO from the type name alone and relies on its equality to find
		// the full entry; an unknown type gives index -1 and get throws IndexOutOfBoundsException.
		return listaData.get( listaData.indexOf(new DocDatosCO(tipo)) );
	}
    
    
	/*
	 * CODIFICACION TRANSFORMACIONES
	 */		
    //TRANSFORMACION GENERACION CFDI V3.2
    public String calculaCfdi32(String xml)throws ExceptionPocoEsperada{		
    	return transPreCargadasV32.transformaCfdi32( xml );
	}
    
    public String calculaCO_32(String preCFDI) throws ExceptionPocoEsperada{
    	return transPreCargadasV32.transCadOrig( preCFDI );
	}
    
    public String calculaComNom(String preCFDI) throws ExceptionPocoEsperada{
    	return transPreCargadasV32.transformaComNomina( preCFDI );
	}
    
    public DiccionarioTrans.Complementos.Complemento getDicComNomina(){
    	return transPreCargadasV32.getDicComNomina();
	}
    
    
    //TRANSFORMACION GENERACION CADENA ORIGINAL TFD V1.0   
    public String calculaCO_tfd_10(String xml) throws ExceptionPocoEsperada{
    	return transPreCargadasV32.transformaCOtfd( xml );
	}
    
    
    //TRANSFORMACION GENERACION CFDI V3.3
    public String calculaCfdi33(String xml)throws ExceptionPocoEsperada{		
    	// Same transform method as for 3.2, but on the transformer built from the cfdi33
    	// stylesheet.
    	return transPreCargadasV33.transformaCfdi32( xml );
	}
    
    public String calculaCO_33(String preCFDI) throws ExceptionPocoEsperada{
    	return transPreCargadasV33.transCadOrig( preCFDI );
	}
    
 
    //TRANSFORMACION GENERACION CADENA ORIGINAL TFD V1.1   
    public String calculaCO_tfd_11(String xml) throws ExceptionPocoEsperada{
    	// Uses the TFD 1.1 stylesheet loaded into the 3.3 transformer.
    	return transPreCargadasV33.transformaCOtfd( xml );
	}

    
    private TransformaPreCargadas transPreVisualizaV32 = null;
    public String previsualizaCfdi32(String xml)throws ExceptionPocoEsperada{    	
        	// Created on the first call and reused afterwards; only the stylesheet path is given,
        	// since preview needs no original-chain data.
        	if(transPreVisualizaV32 == null){
        		transPreVisualizaV32 = new TransformaPreCargadas("C2kTareas_lib"+File.separator+"Previsualizar"+File.separator+"Presentacion170620.xsl", "", "", "", "", false);
        	}
        	return transPreVisualizaV32.transformaCfdi32( xml );
    }
    
    private TransformaPreCargadas transPreVisualizaV33 = null;
    public String previsualizaCfdi33(String xml)throws ExceptionPocoEsperada{    	
        	if(transPreVisualizaV33 == null){
        		transPreVisualizaV33 = new TransformaPreCargadas("C2kTareas_lib"+File.separator+"Previsualizar"+File.separator+"PresentacionCFDI33.xsl", "", "", "", "", false);
        	}
        	return transPreVisualizaV33.transformaCfdi32( xml );
    }
	/*
	 * FIN CODIFICACION TRANSFORMACIONES
	 */	
	
}
