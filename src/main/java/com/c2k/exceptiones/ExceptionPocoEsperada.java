/*
 * Checked exception pairing a numeric error key and detail text with the underlying exception. The
 * underlying exception is also passed to the superclass as the cause, so stack traces chain.
 */
package com.c2k.exceptiones;

public class ExceptionPocoEsperada extends Exception {

	private int clvError;
	private String infoError;
	private Exception trows;

	public ExceptionPocoEsperada(int clvError, String infoError, Exception trows) {
		super(infoError, trows);
		this.clvError = clvError;
		this.infoError = infoError;
		this.trows = trows;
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
}
