/*
 * Pairs an OPC server name with the name of the host it runs on, as a value object whose equality
 * needs both names to match.
 */
package com.dorvelor.scada.tagserver;

/**
 * OPC server name and the host it runs on.
 */
public class OPCServerConfig {
	private String strOPCServerName;
	private String strServerName;
	public OPCServerConfig(String strOPCServerName, String strServerName) {
		super();
		this.strOPCServerName = strOPCServerName;
		this.strServerName = strServerName;
	}

	/**
	 * Summing both names' hash codes keeps this consistent with equals; either name being null
	 * throws NullPointerException.
	 */
	public int hashCode(){
		return strOPCServerName.hashCode() + strServerName.hashCode();
	}
	public boolean equals(Object obj){
		boolean areEqual = false;
		if (obj instanceof OPCServerConfig){
			OPCServerConfig other = (OPCServerConfig)obj;
			// The single & evaluates both equals calls, but gives the same result as &&.
			areEqual = (strOPCServerName.equals(other.strOPCServerName) &
					strServerName.equals(other.strServerName));	
		}
		return areEqual;
	}
	public String getServerName(){
		return strServerName;
	}
	public String getOPCServerName(){
		return strOPCServerName;
	}

}
