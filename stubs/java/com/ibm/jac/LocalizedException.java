/*
 * Stand-in for the collector framework's localized exception, which is not in this repository: a
 * message key and a default text whose {0}-style arguments are filled in. This stand-in has no
 * message catalogs, so the catalog name is not used.
 */
package com.ibm.jac;

import java.text.MessageFormat;

public class LocalizedException extends Exception {

	private String messageKey;
	private String text;

	public LocalizedException(String messageKey, String catalog, String defaultText, Object[] args) {
		super(messageKey + ": " + fill(defaultText, args));
		this.messageKey = messageKey;
		this.text = fill(defaultText, args);
	}

	public String getMessageKey() {
		return messageKey;
	}

	/** The default text with its arguments filled in. */
	public String getText() {
		return text;
	}

	static String fill(String text, Object[] args) {
		return args == null ? text : MessageFormat.format(text, args);
	}
}
