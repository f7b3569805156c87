package com.dorvelor.scada.tagserver;

import java.io.Serializable;

public class TagBean implements Serializable
{

    private String[] tagValues;
    private String timeOfRead;

    //Getter methods
    public String[] getTagValues()
    {
        return tagValues;
    }

    public String getTimeOfRead()
    {
        return timeOfRead;
    }

    //Setter methods
    void setTagValues(String[] tagValues)
    {
        this.tagValues = tagValues;
    }

    void setTimeOfRead(String timeOfRead)
    {
        this.timeOfRead = timeOfRead;
    }

}
