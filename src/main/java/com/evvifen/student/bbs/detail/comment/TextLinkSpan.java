/*
 * Clickable span carrying a url string, with copy letting subclasses produce fresh instances.
 */
package com.evvifen.student.bbs.detail.comment;

import android.text.style.ClickableSpan;

public abstract class TextLinkSpan extends ClickableSpan {

	protected String url;

	public void setUrl(String url){
		this.url = url;
	}

	public String getUrl(){
		return url;
	}

	public abstract TextLinkSpan copy();
}
