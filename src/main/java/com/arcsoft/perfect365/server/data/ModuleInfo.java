/*
 * Module description holding guid, subject, price and comment strings, each null until set.
 */
package com.arcsoft.perfect365.server.data;

public class ModuleInfo {
	private String moduleguid = null;

	private String subject = null;

	/**
	 * The price is kept as text and is never parsed or checked here.
	 */
	private String price = null;

	private String comment = null;

	public String getComment() {
		return comment;
	}

	public String getModuleguid() {
		return moduleguid;
	}

	public String getPrice() {
		return price;
	}

	public String getSubject() {
		return subject;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setModuleguid(String moduleguid) {
		this.moduleguid = moduleguid;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
