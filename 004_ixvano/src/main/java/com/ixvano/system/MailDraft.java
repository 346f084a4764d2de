/*
 * Editable outgoing mail whose setters enforce size and character rules as values are stored.
 * Recipients live in one TokenizedVector in one of two modes, tracked by isXString: a list of
 * string addresses, or a single XString address. Switching mode clears the list, and the getter
 * for the mode not in use returns null. MailAgent.send reads the joined to header through
 * getToHeader.
 */
package com.ixvano.system;

import com.ixvano.lang.XString;

public final class MailDraft implements MailConstants {
	// フィールド
	private String dateString = null;
	private java.util.Calendar calendar = java.util.Calendar.getInstance();
	private String subjectHeader = null;
	private TokenizedVector toHeaders =
		new TokenizedVector(50);
	private String fromHeader = null;
	private String mailBody = null;
	/**
	 * True once setRecipient has stored an XString address, after which getRecipients returns null
	 * and addRecipient is refused.
	 */
	private boolean isXString = false;
	
	// コンストラクタ
	public MailDraft() {
		this(null, (String[])null, null);
	}
	
	public MailDraft(String subject, String[] to, String body) {
		try {
			setSubject(subject);
			setRecipients(to);
			setBody(body);
		} catch(IllegalArgumentException e) {
			// Errors with a null message or "Too many addresses" pass through unchanged, and any
			// other setter failure is reported with the general spec message.
			if(e.getMessage() == null) {
				throw e;
			} else if(e.getMessage().equals("Too many addresses")) {
				throw e;
			}else {
				throw new IllegalArgumentException("The args violate i-mode mail spec");
			}
		}
	}
	public MailDraft(String subject, XString to, String body) {
		try {
			setSubject(subject);
			setRecipient(to);
			setBody(body);
		} catch(IllegalArgumentException e) {
			// Unlike the String[] constructor, every setter failure here, including one with a
			// null message, becomes the general spec message.
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
	}
	
	public String getSubject() {
		return this.subjectHeader;
	}
	
	public void setSubject(String subject) {
		if(subject == null) {
			this.subjectHeader = null;
		} else if(subject.getBytes().length > 30) {
			throw new IllegalArgumentException("Subject violates i-mode mail spec") ; // subjectのオクテット数が30オクテットより大きい
		} else if(!MailCommon.checkCtlCharacters(subject, null)) {
			throw new IllegalArgumentException("Subject violates i-mode mail spec"); // 制御文字が含まれている
		} else {
			this.subjectHeader = subject;
		}
	}
	
	public String[] getRecipients() {
		int size = 0;
		String[] rtnStr = null;
		if(this.isXString) {
			return null;
		} else if((size = this.toHeaders.size()) == 0) {
			return null;
		} else {
			rtnStr = new String[size];
			this.toHeaders.copyInto(rtnStr);
			return rtnStr;
		}
	}
	
	public void setRecipients(String[] to) {
		if(to == null) {
			this.toHeaders.removeAllElements();
		} else if(to.length == 0) {
			this.toHeaders.removeAllElements();
		} else {
			// Leaving XString mode drops the stored XString address before the new list is set.
			if(this.isXString) {
				this.toHeaders.removeAllElements();
				this.isXString = false;
			}
			try {
				this.toHeaders.setArray(to, 5);
			} catch(IllegalArgumentException e) {
				if(e.getMessage() == null) {
					throw e;
				} else if(e.getMessage().equals("Too many addresses")) {
					throw e;
				}else {
					throw new IllegalArgumentException("Recipients' addresses violate i-mode mail spec");
				}
			}
			this.isXString = false;
		}
	}
	
	public void addRecipient(String to) {
		if(to == null) {
			throw new NullPointerException();
		} else if(this.isXString) {
			throw new com.ixvano.lang.IllegalStateException("XString is already contained as recipient");
		} else {
			try {
				this.toHeaders.addStringElement(to, 5);
			} catch(IllegalArgumentException e) {
				if(e.getMessage() == null) {
					throw e;
				} else if(e.getMessage().equals("The args violate i-mode mail spec")) {
					throw new IllegalArgumentException("Address violates i-mode mail spec");
				}else {
					throw e;
				}
			}
		}
	}
	
	public XString getXRecipient() {
		XString rtnXStr = null;
		if(!this.isXString) {
			return null;
		} else if(this.toHeaders.size() != 0) {
			rtnXStr = SystemPrivateXString.createXString();
			SystemPrivateXString.saveXStringValue(rtnXStr,
					this.toHeaders.toAddressString(0));
			return rtnXStr;
		} else {
			return null;
		}
	}
	
	
	public void setRecipient(XString to) {
		String s = null;
		if(to == null) {
			this.toHeaders.removeAllElements();
			this.isXString = false;
		} else {
			// Coming from string mode clears the old list. The address must then be at most 50
			// octets, ASCII only and non-empty before it replaces any entry as the single
			// recipient.
			if(!this.isXString) {
				this.toHeaders.removeAllElements();
				this.isXString = false;
			}
			s = SystemPrivateXString.loadXStringValue(to);
			if(!MailCommon.checkSize(s, 50)) {
				throw new IllegalArgumentException("Address violates i-mode mail spec"); // 宛先のバイト数が50オクテットより大きい
			} else if(!MailCommon.checkASCIICharacters(s)) {
				throw new IllegalArgumentException("Address violates i-mode mail spec");
			} else if(s != null && s.length() == 0) {
				throw new IllegalArgumentException("Address violates i-mode mail spec"); // 宛先が空
			} else {
				this.toHeaders.removeAllElements();
				this.toHeaders.addElement(s);
			}
			this.isXString = true;
		}
	}
	
	public String getBody() {
		return this.mailBody;
	}
	
	public void setBody(String body) {
		if(body == null) {
			this.mailBody = null;
		} else if(body.getBytes().length > 10000) {
			throw new IllegalArgumentException("Body violates i-mode mail spec"); // bodyのバイト数が10000バイトより大きい
		} else if(!MailCommon.checkCtlCharacters(body, new char[]{'\n','\r','\t'}) ) {
			throw new IllegalArgumentException("Body violates i-mode mail spec"); // 制御文字が含まれている
		} else {
			this.mailBody = body;
		}
	}

	/**
	 * Joins the recipients with toAddressString(0), the same call getXRecipient uses, so both
	 * modes give a single header string.
	 */
	String getToHeader() {
		return toHeaders.toAddressString(0);
	}
}
