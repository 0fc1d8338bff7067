/*
 * Turns a failed FTP step into a checked exception that keeps its detail in its own fields.
 * getMessage always returns the fixed prefix given to super. The Exception constructor copies the
 * source's message, localized message and toString text, and the String constructor stores the
 * same text in all three.
 */
package com.c2k.utils.exceptions;

public class FTPServerException extends Exception
{

    public FTPServerException(Exception e)
    {			
		super("FTPServerException ERROR ---> ");
		this.mensaje = e.getMessage();
		this.locale_mensaje = e.getLocalizedMessage();
		this.stacktrace = e.toString();
		// This takes the wrapped exception's own cause, not the wrapped exception, so it is null
		// when that exception had no cause.
		this.causa = e.getCause();		
    }
    
    public FTPServerException(String mensaje)
    {			
		super("FTPServerException ERROR ---> ");
		this.mensaje = mensaje;
		this.locale_mensaje = mensaje;
		this.stacktrace = mensaje;
		this.causa = null;		
    }
    
	public String getMensaje()
	{
		return mensaje;
	}
	public void setMensaje(String mensaje)
	{
		this.mensaje = mensaje;
	}
	public String getLocaleMensaje()
	{
		return locale_mensaje;
	}
	public void setLocaleMensaje(String locale_mensaje)
	{
		this.locale_mensaje = locale_mensaje;
	}
	public String getStacktrace()
	{
		return stacktrace;
	}
	public void setStacktrace(String stacktrace)
	{
		this.stacktrace = stacktrace;
	}
	public Throwable getCausa()
	{
		return causa;
	}
	public void setCausa(Throwable causa)
	{
		this.causa = causa;
	}
	
	private String mensaje;
	private String locale_mensaje;
	private String stacktrace;
	private Throwable causa;
}
