/*
 * Response that carries three lists of pop-up promotion items, kept apart as high, low and mid
 * lists whose element types are separate nested classes with the same six string fields. URLDecode
 * overrides the CommonRes hook and hands every non-null item its own URLDecode, which rewrites
 * that item's title, url and linkurl in place through MediaStateReceiver.decode. The getters hand
 * back the stored lists themselves, so callers see the items in whatever state the last decode
 * left them. Calling URLDecode twice runs decode twice over the same strings.
 */
package com.arcsoft.perfect365.server.data;

import com.arcsoft.perfect365.server.MediaStateReceiver;

import java.util.List;

public class ProductAdRes extends CommonRes {
	
	/**
	 * Stays null until a setter runs. URLDecode copes with that, but getListPOPPushHigh returns
	 * the null unchanged.
	 */
	private List<PopPushItemHigh> POP_Push_High;
	private List<PopPushItemLow> POP_Push_Low;
	private List<PopPushItemMid> POP_Push_Mid;
	
	@Override
	public void URLDecode() {
		// Runs each item's URLDecode over the high list, then the low list and then the mid list.
		// A null list, or a null entry inside one, is skipped, so a response missing any list does
		// not throw.
		if (null != POP_Push_High) {
			for (PopPushItemHigh item : POP_Push_High) {
				if (null != item) {
					item.URLDecode();
				}
			}
		}
		if (null != POP_Push_Low) {
			for (PopPushItemLow item : POP_Push_Low) {
				if (null != item) {
					item.URLDecode();
				}
			}
		}
		if (null != POP_Push_Mid) {
			for (PopPushItemMid item : POP_Push_Mid) {
				if (null != item) {
					item.URLDecode();
				}
			}
		}
	}

	/**
	 * Returns the live list rather than a copy, so edits made through it change this response.
	 */
	public List<PopPushItemHigh> getListPOPPushHigh() {
		return POP_Push_High;
	}

	public List<PopPushItemLow> getListPOPPushLow() {
		return POP_Push_Low;
	}

	public List<PopPushItemMid> getListPOPPushMid() {
		return POP_Push_Mid;
	}

	public void setListPOPPushHigh(List<PopPushItemHigh> listPOPPushHigh) {
		this.POP_Push_High = listPOPPushHigh;
	}

	public void setListPOPPushLow(List<PopPushItemLow> listPOPPushLow) {
		this.POP_Push_Low = listPOPPushLow;
	}

	public void setListPOPPushMid(List<PopPushItemMid> listPOPPushMid) {
		this.POP_Push_Mid = listPOPPushMid;
	}
	
	/**
	 * One entry of the high list. Only title, url and linkurl are passed through decode; id,
	 * startdate and expiredate stay exactly as set.
	 */
	public static class PopPushItemHigh {
		private String expiredate;
		private String id;
		private String linkurl;
		private String startdate;
		private String title;
		private String url;
	
		/**
		 * Each of the three fields is replaced by the value decode returns for it. None reads
		 * another, so their order does not matter.
		 */
		public void URLDecode() {
			title = MediaStateReceiver.decode(title);
			url = MediaStateReceiver.decode(url);
			linkurl = MediaStateReceiver.decode(linkurl);
		}
		
		public String getExpiredate() {
			return expiredate;
		}
		
		public String getId() {
			return id;
		}
		
		public String getLinkurl() {
			return linkurl;
		}
		
		public String getStartdate() {
			return startdate;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setExpiredate(String expiredate) {
			this.expiredate = expiredate;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public void setLinkurl(String linkurl) {
			this.linkurl = linkurl;
		}
		
		public void setStartdate(String startdate) {
			this.startdate = startdate;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Same fields and decode rule as PopPushItemHigh, held in a separate type for the low list.
	 */
	public static class PopPushItemLow {
		private String expiredate;
		private String id;
		private String linkurl;
		private String startdate;
		private String title;
		private String url;
	
		public void URLDecode() {
			title = MediaStateReceiver.decode(title);
			url = MediaStateReceiver.decode(url);
			linkurl = MediaStateReceiver.decode(linkurl);
		}
		
		public String getExpiredate() {
			return expiredate;
		}
		
		public String getId() {
			return id;
		}
		
		public String getLinkurl() {
			return linkurl;
		}
		
		public String getStartdate() {
			return startdate;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setExpiredate(String expiredate) {
			this.expiredate = expiredate;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public void setLinkurl(String linkurl) {
			this.linkurl = linkurl;
		}
		
		public void setStartdate(String startdate) {
			this.startdate = startdate;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Same fields and decode rule as PopPushItemHigh, held in a separate type for the mid list.
	 */
	public static class PopPushItemMid {
		private String expiredate;
		private String id;
		private String linkurl;
		private String startdate;
		private String title;
		private String url;
	
		public void URLDecode() {
			title = MediaStateReceiver.decode(title);
			url = MediaStateReceiver.decode(url);
			linkurl = MediaStateReceiver.decode(linkurl);
		}
		
		public String getExpiredate() {
			return expiredate;
		}
		
		public String getId() {
			return id;
		}
		
		public String getLinkurl() {
			return linkurl;
		}
		
		public String getStartdate() {
			return startdate;
		}
		
		public String getTitle() {
			return title;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setExpiredate(String expiredate) {
			this.expiredate = expiredate;
		}
		
		public void setId(String id) {
			this.id = id;
		}
		
		public void setLinkurl(String linkurl) {
			this.linkurl = linkurl;
		}
		
		public void setStartdate(String startdate) {
			this.startdate = startdate;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
