package com.arcsoft.perfect365makeupData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable set of localized style names. writeObject and readObject store only the eleven name
 * strings. owner is never written and stays null in a deserialized copy.
 */
public class StyleData$StyleName implements Serializable {

	private static final long serialVersionUID = -5034442865606938779L;
	public String mChinesename;
	public String mEnglisthname;
	public String mJapanname;
	public String mKoreanname; 
	public String mbrazilname; 
	public String mgremanname; 
	public String mitilianname; 
	public String mrussianname; 
	public String mspanishname;
	public String mfrenchname;
	public String mtaiwanname;
	
	final StyleData owner;
	
	/**
	 * mcloseup and mtops are accepted but not stored.
	 */
	public StyleData$StyleName(StyleData styleData, String mchinesename, String mengname,
						String japanname, 
						String koreanname,
						String mcloseup, String mtops,
						String brazilname, String gremanname,
						String italinname, String russain, 
						String spanishname,
						String frenchname, String taiwanName) {
		owner = styleData;
		mChinesename = mchinesename; 
		mEnglisthname = mengname; 
		mJapanname = japanname; 
		mKoreanname = koreanname; 
		mbrazilname = brazilname; 
		mgremanname = gremanname; 
		mitilianname = italinname; 
		mrussianname = russain;
		mspanishname = spanishname; 
		mfrenchname = frenchname;
		mtaiwanname = taiwanName;
	}

	/**
	 * The read order must match writeObject exactly. Reordering, adding or removing a field breaks
	 * streams that were already written.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		 mChinesename = (String) in.readObject();
		 mEnglisthname = (String) in.readObject(); 
		 mJapanname = (String) in.readObject(); 
		 mKoreanname = (String) in.readObject(); 
		 mbrazilname = (String) in.readObject(); 
		 mgremanname = (String) in.readObject(); 
		 mitilianname = (String) in.readObject(); 
		 mrussianname = (String) in.readObject();
		 mspanishname = (String) in.readObject(); 
		 mfrenchname = (String) in.readObject(); 
		 mtaiwanname = (String) in.readObject(); 
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(mChinesename);
		out.writeObject(mEnglisthname);
		out.writeObject(mJapanname);
		out.writeObject(mKoreanname);
		out.writeObject(mbrazilname);
		out.writeObject(mgremanname);
		out.writeObject(mitilianname);
		out.writeObject(mrussianname);
		out.writeObject(mspanishname);
		out.writeObject(mfrenchname);
		out.writeObject(mtaiwanname);
	}
}
