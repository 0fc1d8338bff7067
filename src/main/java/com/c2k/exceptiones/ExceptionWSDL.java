/*
 * Checked exception for web-service failures. Besides the error key, detail text and cause, it
 * carries a timbre string and a congelar flag.
 */
package com.c2k.exceptiones;

public class ExceptionWSDL extends Exception {

	private int clvError;
	private String infoError;
	private Exception trows;
	private String timbre;
	private boolean congelar;

	public ExceptionWSDL(int clvError, String infoError, Exception trows, String timbre, boolean congelar) {
		super(infoError, trows);
		this.clvError = clvError;
		this.infoError = infoError;
		this.trows = trows;
		// A null timbre is stored as an empty string, so getTimbre never returns null.
		this.timbre = timbre == null ? "" : timbre;
		this.congelar = congelar;
	}

	public int getClvError() {
		return clvError;
	}

	public String getInfoError() {
		return infoError;
	}

	public Exception getTrows() {
		return trows;
	}

	public String getTimbre() {
		return timbre;
	}

	public boolean isCongelar() {
		return congelar;
	}
}
