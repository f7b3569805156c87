/*
 * Holds one OPC connection's group name, its server config and three tag arrays given at
 * construction. The constructor stores, and the getters return, the very same array references, so
 * a caller that changes a returned array changes this object too.
 */
package com.dorvelor.scada.tagserver;

/**
 * OPC group name, server and tag lists for one connection.
 */
public class OPCConnectionConfig {
	private OPCServerConfig opcServerConfig;
	private String strGroupName;
	private String[] aTagNameList;
	private TagCfg[] aTagCfgList;
	private String[][] aTagInfoList;
	public TagCfg[] getTagCfgList() {
		return aTagCfgList;
	}
	public String[][] getTagInfoList() {
		return aTagInfoList;
	}
	public OPCConnectionConfig(String strGroupName, OPCServerConfig opcServerConfig, String[] aTagNameList, TagCfg aTagCfgList[], String aTagInfoList[][]) {
		super();
		this.strGroupName = strGroupName;
		this.opcServerConfig = opcServerConfig;
		this.aTagNameList = aTagNameList;
		this.aTagCfgList = aTagCfgList;
		this.aTagInfoList = aTagInfoList;
	}
	
	public OPCServerConfig getOPCServerConfig(){
		return opcServerConfig;
	}
	/**
	 * Only the group name is compared, so two configs for one group with different servers or tags
	 * count as equal; the group name must be non-null or this throws NullPointerException.
	 */
	public boolean equals(Object obj){
		boolean isEqual = false;
		if (obj instanceof OPCConnectionConfig){
			OPCConnectionConfig other = (OPCConnectionConfig)obj;
			isEqual = strGroupName.equals(other.strGroupName);
		}
		return isEqual;
	}
	public String[] getTagNameList(){
		return aTagNameList;
	}
	public String getGroupName(){
		return strGroupName;
	}
}
