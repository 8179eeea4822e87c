/*
 * Holds one download record that the xUtils database layer maps to the down_info_t table: its
 * chapter, its address, a done flag and a primary key, plus an HTTP handler kept only in memory.
 * Identity rests on the key alone.
 */
package com.evvifen.student.download;

import android.support.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载记录
 */
@Table(name = "down_info_t")
@Keep
public class DownInfo {
	@Column(column = "chapterId")
	private String chapterId;

	// 下载地址
	@Column(column = "url")
	private String url;

	/**
	 * Marked transient, so the ORM neither stores nor loads it; a record read back from the table
	 * has no handler until one is set.
	 */
	@Transient
	private HttpHandler<File> handler;

	@Column(column = "done")
	private int isDone = 0;

	// 该下载信息表主键
	@Id
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Two records match when their ids match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o
				|| (o instanceof DownInfo && this.id == ((DownInfo) o).id);
	}

	/**
	 * Folds the 64-bit id into an int by XOR of its high and low halves, consistent with equals;
	 * id 5 gives 5.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public int getIsDone() {
		return isDone;
	}

	public void setIsDone(int isDone) {
		this.isDone = isDone;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
