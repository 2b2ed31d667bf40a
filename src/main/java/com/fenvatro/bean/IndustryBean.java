/*
 * Holds a news item. Lists leave content empty, and the full HTML body is filled only when one
 * item is loaded.
 */
package com.fenvatro.bean;

/**
 * 行业资讯(公告)，列表中content为空
 */
public class IndustryBean {
	private String id;// 资讯ID
	private String title;// 标题
	private String addtime;// 发布时间
	private String content;// 内容(html)

	public IndustryBean(String id, String title, String addtime,
			String content) {
		super();
		this.id = id;
		this.title = title;
		this.addtime = addtime;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getContent() {
		return content;
	}
}
