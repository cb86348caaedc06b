/*
 * SAX handler that captures the text of an element named out, matched case-insensitively by local
 * name. startElement opens a fresh buffer, characters appends to it while inside the element, and
 * endElement stores the text as the result read through getResult. If several such elements
 * appear, the last one closed wins. If there are none, getResult returns null.
 */
package com.arcsoft.PhotoJourni.cloud;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class TextTagParser extends DefaultHandler {
	private boolean inTag = false;
    private String tagName = "out";
    private String result = null;
    private StringBuilder builder = null;
    
    public TextTagParser() {
	
    }
    
    public final String getResult() {
    	return this.result;
    }
    
    @Override
    public final void characters(char ch[], int start, int length) {
    	try {
			super.characters(ch, start, length);
		} catch (SAXException e) {
			e.printStackTrace();
		}
        // Text outside the tracked element is ignored, so builder is only touched while it exists.
        if (inTag) {
            builder.append(ch, start, length);
        }
    }
    
    @Override
    public final void endDocument() {
    
    }
    
    @Override
    public final void endElement(String uri, String localName, String qName) {
        // SAX parsers fill localName only when namespace processing is on. Without it the name
        // here may be empty and never match.
        if (localName.equalsIgnoreCase(tagName)) {
            inTag = false;
            result = builder.toString();
            builder = null;
        }
    }
    
    @Override
    public final void startDocument() {
    
    }
    
    @Override
    public final void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException {
    	super.startElement(uri, localName, qName, attributes);
        if (localName.equalsIgnoreCase(tagName)) {
            builder = new StringBuilder();
            inTag = true;
        }
    }
}
