package com.dorvelor.scada.tagserver;

/**
 * A nestable application exception class.  
 */
public class TagServerException extends Exception {
	private Throwable nested;

	/** 
	 * Constructor with specified detail message and nested Exception. 
	 * @param msg the detailed message 
	 * @param t the nested Exception 
	 */ 
	public TagServerException(String msg, Throwable t) { 
		// The cause is stored only in nested, not passed to Exception, so read it through
		// getNested(); t may be null.
		super(msg);
		nested = t; 
	}
	
	/** 
	 * Constructor with specified detail message. 
	 * @param msg the detailed message 
	 */ 
	public TagServerException(String msg) { 
		this(msg, null);
	}
	
	/**
	 * Returns the nested Exception. 
	 * @return the nested Exception
	 */
	public Throwable getNested() { 
		return nested;
	}
	
}
