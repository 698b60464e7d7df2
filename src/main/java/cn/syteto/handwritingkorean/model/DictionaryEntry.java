package cn.syteto.handwritingkorean.model;

/**
 * A looked-up query: its translation and its reading, either null when the service gave none.
 */
public class DictionaryEntry {

    public String translation;

    public String reading;
}
