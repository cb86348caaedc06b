package com.norvinex.adUnitJAR.utils;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.select.Elements;

/**
 * Loads HTML content, injected css and js 
 */
public class HtmlLoader {
	private static final String 	CLASS_TAG = HtmlLoader.class.getSimpleName();
	/*
	 * reference to current parsed DOM 
	 */
	Document dom;
	
	/*
	 * all css code 
	 */
	String css;
	
	/*
	 * all js code 
	 */
	String js;
	
	/*
	 * package path of adunit html, css and js resources 
	 */
	String packagePath;
	String htmlFileName;
	/**
	 *Default constructor of HtmlLoader Class to load HTML and initialize DOM tree
	 * @param assetPath  : path of HTML file
	 */
	public HtmlLoader(String assetPath) {
		File htmlFile = new File(assetPath);
		packagePath = htmlFile.getParent();
		htmlFileName = htmlFile.getName();
		// The path goes to the class loader, so it is taken from the classpath root with no
		// leading slash. packagePath keeps its directory for resolving CSS and JS names later.
		String htmlStr = AFUtils.readFileAsString(HtmlLoader.class.getClassLoader().getResourceAsStream(assetPath), true);
		// An empty resource leaves dom null. Every method that selects, appends or prints needs a
		// non-empty HTML file.
		if (htmlStr.length() > 0) {
			parseDOM(htmlStr);
		}
	}
	/**
	 * Initialize current Dom with Html content
	 * @param html  :html text
	 */
	private void parseDOM(String html){
		this.dom = Jsoup.parse(html);	
	}
	/**
	 * Reads a resource as a trimmed string
	 * @param fileName : path of file	
	 * @return content of the resource
	 */
	private String readResourceAsString(String fileName) {
		return readResourceAsString(fileName, true);
	}

	/**
	 * Reads a resource as a string; a bare file name is looked up in the package path of the HTML file
	 * @param fileName : path of file
	 * @param trim : whether the content is trimmed
	 * @return content of the resource
	 */
	private String readResourceAsString(String fileName, boolean trim) {
		File assetFile = new File(fileName);
		String path = packagePath;
		// A bare name is looked up next to the HTML file: "style.css" with asset "ads/unit.html"
		// gives "ads/style.css". A name with a directory gets an empty prefix, so only its last
		// segment is kept, after a leading slash.
		if (assetFile.getParent() == null || assetFile.getParent().length() == 0) {
			path = packagePath;
		}
		else {
			path = "";
		}

		String name = (path == null || path.length() == 0) ? assetFile.getName() : path + "/" + assetFile.getName();
		return AFUtils.readFileAsString(HtmlLoader.class.getResourceAsStream("/" + name), trim);
	}
	/**
	 * Find anchors nodes of HTML source and Initialize a new DomElts instance with them 
	 * @param attrName  :attribute name 
	 * @return An instance of DomElts with links
	 */
	public DomElts a(String attrName) {
		// attrName goes into the CSS selector unescaped. "id" gives a[id], which matches anchors
		// carrying that attribute with any value.
		return new DomElts(this, dom.select("a[" + attrName + "]"));
	}
	/**
	 * Append css text to DOM head node
	 * @param  cssFileName  : file name of css
	 * @return current htmlLoader object
	 */
	public HtmlLoader addCSS(String cssFileName) {
		this.css = readResourceAsString(cssFileName);
		// Every style element in head is dropped first, including any from the HTML file, so
		// repeated calls replace the CSS instead of stacking it.
		dom.head().select("style").remove(); // remove old version
		dom.head().append("<style>" + this.css + "</style>");
		return this;
	}
	/**
	 * Append js text to DOM body node
	 * @param  jsFileName  :file name of js
	 * @return current htmlLoader object
	 */
	public HtmlLoader addJS(String jsFileName) {
		this.js = readResourceAsString(jsFileName);
		// Every script inside body is dropped first, including the HTML file's own, so only the
		// last injected JS remains.
		dom.select("body").select("script").remove(); // remove old version
		dom.select("body").append("<script type=\"text/javascript\">" + this.js + "</script>");
		return this;
	}
	/**
	 * Find DIV nodes of HTML source and Initialize a new DomElts instance with them 
	 * @param attrName : searched atribute
	 * @return An instance of DomElts with DIV nodes
	 */
	public DomElts div(String attrName) {
		return new DomElts(this, dom.select("div[" + attrName + "]"));
	}
	/**
	 * @return the parsed DOM
	 */
	public Document dom() {
		return this.dom;
	}
	
	public String html() {
		return toString();
	}
	/**
	 * Find IMG  nodes of HTML source and Initialize a new DomElts instance with them 
	 * @param attrName  : attribute name
	 * @return An instance of DomElts with IMG nodes 
	 */
	public DomElts img(String attrName) {
		return new DomElts(this, dom.select("img[" + attrName + "]"));
	}
	
	@Override
	public String toString() {
		OutputSettings settings = new OutputSettings();
		// The settings are reapplied on each call: UTF-8, indent of 3, and outline mode, which
		// puts each element on its own line.
		settings.charset("UTF-8").indentAmount(3).outline(true).prettyPrint();
		dom.outputSettings(settings);
		return dom.html();
	}
	/**
	 * Class-wrapper for Jsoup Element list 
	 */
	public static class DomElts {
		Elements 			elts;
		final HtmlLoader 	loader;
		
		public DomElts(HtmlLoader loader, Elements elts) {
			this.loader = loader;
			elts(elts);
		}
		/**
		 * Find anchors nodes of the DOM tree and return wrapper
		 * @param attrName
		 * @return new wrapper
		 */
		public DomElts a(String attrName) {
			// These searches run over the loader's whole DOM, not inside the current list.
			return new DomElts(this.loader, this.loader.dom.select("a[" + attrName + "]"));
		}
		/**
		 * Sets an attribute on every element of the list. If an element already has an attribute with the key, its value is updated; otherwise, a new attribute is added.
		 * @param key  : attribute key to set.
		 * @param value : attribute value to set.
		 */
		public void attr(String key, String value){
			// This edits the loader's DOM in place, so the change shows up in later html() output.
			elts.attr(key, value);
		}
		/**
		 * Find DIV nodes of HTML source and Initialize a new DomElts instance with them 
		 * @param attrName : searched atribute
		 * @return An instance of DomElts with DIV nodes
		 */
		public DomElts div(String attrName) {
			return new DomElts(this.loader, this.loader.dom.select("div[" + attrName + "]"));
		}
		/**
		 * get the Elements list
		 * @return elts : list of ELements
		 */
		public Elements elts() {
			return elts;
		}
		/**
		 * Set a new Elements list 
		 * @param elts  :element list
		 */
		public void elts(Elements elts) {
			this.elts = elts;
		}
		/**
		 * @return a wrapper holding only the first element
		 */
		public DomElts first() {
			return new DomElts(this.loader, this.elts.isEmpty() ? new Elements() : new Elements(this.elts.first()));
		}
		/**
		 * Find IMG nodes of the DOM tree and return wrapper
		 * @param attrName
		 * @return new wrapper
		 */
		public DomElts img(String attrName) {
			return new DomElts(this.loader, this.loader.dom.select("img[" + attrName + "]"));
		}
	}
}
