/*
 * Checked exception carrying a numeric error key and its text. The text also serves as the
 * standard exception message.
 */
package com.c2k.exceptiones;

public class ExceptionControlada extends Exception {

	private int clvError;
	private String infoError;

	public ExceptionControlada(int clvError, String infoError) {
		super(infoError);
		this.clvError = clvError;
		this.infoError = infoError;
	}

	public int getClvError() {
		return clvError;
	}

	public String getInfoError() {
		return infoError;
	}
}
