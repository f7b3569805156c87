package com.dorvelor.scada.tagserver;

/**
 * To store a tag value and time of read all into one object
 */
public class TagBean implements java.io.Serializable {
	/**
	 * Both fields stay null until the package-private setters run, so code outside this package
	 * can only read them.
	 */
	private String[] tagValues;
	private String timeOfRead;
	public TagBean() {
		super();
	}
	/**
	 * @return Returns the timeOfRead.
	 */
	public String getTimeOfRead() {
		return timeOfRead;
	}
	/**
	 * @param timeOfRead The timeOfRead to set.
	 */
	void setTimeOfRead(String timeOfRead) {
		this.timeOfRead = timeOfRead;
	}
	/**
	 * @return Returns the tagValues.
	 */
	public String[] getTagValues() {
		return tagValues;
	}
	/**
	 * @param tagValues The tagValues to set.
	 */
	void setTagValues(String[] tagValues) {
		this.tagValues = tagValues;
	}
}
