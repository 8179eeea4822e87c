/*
 * Regular-expression strings used to pick apart post HTML, to tell thread, site and image links
 * apart, and to read attributes from img tags.
 */
package com.evvifen.student.bbs;

public interface BBSPatterns
{
	String quotePattern = "(<div.+><blockquote>.+</blockquote></div>)(.+)";
	/**
	 * Group 1 is the scheme and group 2 the numeric thread id.
	 */
	String bbsThreadUrlPattern = "(http|https)://bbs.academy.example/thread-(\\d+)-\\d+.html";
	String bbsUrlPattern = "(http|https)://\\S+.academy.example\\S+";
	String imageUrlPattern = "(http|https)://\\S+.(jpg|png|gif|jpeg|webp|bmp|tiff)";
	String imgTagPattern = "<img([\\W\\w]+?)>";
	String idAttrPattern = "id=\"(\\S+)\"";
	String srcAttrPattern = "src=\"([^\"]+)\"";
	String imageQueryUrlPattern = "http(.+)\\.(jpg|png|gif|jpeg|webp|bmp|tiff)\\?(.+)";
	String imgSrcPattern = "<img[^>]+(src)=\"([^\">]+)\"";


}
