/*
 * Update-check response. It decodes in two ways: URLDecode rewrites the fun string of each
 * FunListItem in place, while the two URL fields are decoded afresh on every getter call.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

import java.util.List;

public class UpdateRes extends CommonRes {
	
	private String detailurl;
	private String installsize;
	private String isnew;
	private List<FunListItem> Lists;
	private String md5;
	private String releasedate;
	private String size;
	private String updateurl;
	private String version;
	
	/**
	 * Touches only the Lists entries. Null lists and null items are skipped, and detailurl and
	 * updateurl are left raw here because their getters decode them.
	 */
	@Override
	public void URLDecode() {
		if (null != Lists) {
			for (FunListItem item : Lists) {
				if (null != item) {
					item.URLDecode();
				}
			}
		}
	}
	
	/**
	 * Decodes on every call and never stores the result, so the field keeps its raw value and
	 * repeated calls give the same answer.
	 */
	public String getDetailurl() {
		return MediaStateReceiver.decode(detailurl);
	}

	public String getInstallsize() {
		return installsize;
	}

	public String getIsnew() {
		return isnew;
	}

	public List<FunListItem> getLists() {
		return Lists;
	}

	public String getMd5() {
		return md5;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public String getSize() {
		return size;
	}

	/**
	 * Like getDetailurl, this decodes the stored value each time without changing it.
	 */
	public String getUpdateurl() {
		return MediaStateReceiver.decode(updateurl);
	}

	public String getVersion() {
		return version;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}
	
	public void setInstallsize(String installsize) {
		this.installsize = installsize;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}
	
	public void setLists(List<FunListItem> lists) {
		this.Lists = lists;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * One entry of the Lists field. Both constructors leave fun null, so it gets a value only
	 * through setFun.
	 */
	public static class FunListItem {
		private String fun;
		
		public FunListItem() {
		}
		
		public FunListItem(String s) {
		}
		
		public void URLDecode() {
			fun = MediaStateReceiver.decode(fun);
		}
		
		public String getFun() {
			return fun;
		}
		
		public void setFun(String fun) {
			this.fun = fun;
		}
	}
}
