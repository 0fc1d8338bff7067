/*
 * Loads key/value settings from ini.properties in the working directory at construction, first
 * writing a default file (Puerto 4000, Generalog false, Remplazainterfaz true) if none exists,
 * then keeps the result for callers to read or replace.
 */
package com.talrerel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class C2KProperties {
    private Properties prop;
    /**
     * Resolved once against the current working directory, so the file used depends on where the
     * program is launched.
     */
    private String ini_file = new File("ini.properties").getAbsolutePath();// "ini.properties"

    public C2KProperties(){
        prop=getProperties();
    }

    private Properties getProperties(){
        Properties p = new Properties();
        try {
            File properties = new File(ini_file);
            if (!properties.exists()){createIniProperties();}
            try (InputStream in = new FileInputStream(properties)) {
                p.load(in);
            }
            return p;
        } catch (Exception e) {
            // Any failure becomes an IllegalArgumentException: one raised while creating the
            // default file keeps its message, while any other error reports the file path.
            if (e instanceof IllegalArgumentException){throw new IllegalArgumentException(e.getMessage());}
            else {throw new IllegalArgumentException("NO SE ENCUENTRA EL ARCHIVO ini.properties >>> "+ini_file);}
        }
    }

    private boolean createIniProperties(){
        try {
            Properties p = new Properties();
            OutputStream out = new FileOutputStream(ini_file);
            p.setProperty("Puerto", "4000");
            p.setProperty("Generalog", "false");
            p.setProperty("Remplazainterfaz", "true");
            p.store(out, null);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            throw new IllegalArgumentException("NO FUE POSIBLE CREAR EL ARCHIVO DE PROPIEDADES ini.properties >> "+e.getMessage());
        }
    }

    public Properties getProp() {
        return prop;
    }
    /**
     * Replaces the settings in memory only; nothing is written back to the file.
     */
    public void setProp(Properties prop) {
        this.prop = prop;
    }

}
