/*
 * Appends timestamped lines to a text file per calendar day in the working directory, with
 * ordinary messages and errors kept in separate files. Each call formats the current time, opens
 * that day's file in append mode, writes one line and closes it again, so no writer stays open
 * between calls.
 */
package com.c2k.bitacoraLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class C2KLogs {
	
	public static void escribeLog(String cadena) {
		try{
			// The day-only pattern names the file, so all calls on the same day share one file and
			// the first call after midnight starts a new one.
			SimpleDateFormat format_file = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat format_txt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SS");
			
			Date fecha = Calendar.getInstance().getTime();
			String sfecha = format_file.format(fecha);
			String tfecha = format_txt.format(fecha);
			
		  	// A relative name, so the file lands in whatever directory the process was started
		  	// from.
		  	File log = new File("c2k_log-"+sfecha+".txt");

		  	if(log.exists() == false){
		  		log.createNewFile();
		  	}
	 
			FileWriter writer = new FileWriter(log.getAbsoluteFile(), true);
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(tfecha+" --- "+cadena+"\n");
	 
			bw.close();
		}catch (Exception e) {
			// Any I/O failure is rethrown unchecked with only the original exception's text, so
			// callers need no throws clause.
			throw new IllegalArgumentException(e.toString());
		}		
	}	
	
	public static void escribeError(String cadena) {
		try{
			SimpleDateFormat format_file = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat format_txt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SS");
			
			Date fecha = Calendar.getInstance().getTime();
			String sfecha = format_file.format(fecha);
			String tfecha = format_txt.format(fecha);
			
		  	// Same line format as escribeLog, but in a separate error file for the same day.
		  	File log = new File("c2k_err-"+sfecha+".txt");

		  	if(log.exists() == false){
		  		log.createNewFile();
		  	}
	 
			FileWriter writer = new FileWriter(log.getAbsoluteFile(), true);
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(tfecha+" --- "+cadena+"\n");
	 
			bw.close();
		}catch (Exception e) {
			throw new IllegalArgumentException(e.toString());
		}		
	}
	
	
}
