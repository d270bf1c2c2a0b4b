/*
 * Holds one parsed cookie as plain mutable fields with a getter and setter each; nothing here
 * parses or checks values. secure and httpOnly are Strings rather than booleans. The expiry is
 * kept twice: as header text in expiresString and as a Date in expires.
 */
package com.zenrivo.tristitbrowser.connection;

import java.util.Date;

/**
 * One cookie as parsed from a Set-Cookie header; raw keeps the header text it came from.
 */
public class Cookie {

	private String name;
	private String value;
	private String domain;
	private String path;
	private String secure;
	private String httpOnly;
	/**
	 * expiresString and expires have separate setters and nothing keeps them in step, so a caller
	 * reading both must set both.
	 */
	private String expiresString;
	private Date expires;
	private String raw;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSecure() {
		return secure;
	}

	public void setSecure(String secure) {
		this.secure = secure;
	}

	public String getHttpOnly() {
		return httpOnly;
	}

	public void setHttpOnly(String httpOnly) {
		this.httpOnly = httpOnly;
	}

	public String getExpiresString() {
		return expiresString;
	}

	public void setExpiresString(String expiresString) {
		this.expiresString = expiresString;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	public String getRaw() {
		return raw;
	}

	public void setRaw(String raw) {
		this.raw = raw;
	}
}
