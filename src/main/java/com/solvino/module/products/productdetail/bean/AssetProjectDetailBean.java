/*
 * Serializable holder for one titled detail section. It has a list of AssetInfoBean entries, and
 * every other field is a string, including the item count. The accessors only store and return
 * references.
 */
package com.solvino.module.products.productdetail.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With the warning suppressed, no serialVersionUID is declared, so one is derived from the class
 * shape. Adding or removing a field makes earlier serialized copies unreadable.
 */
@SuppressWarnings("serial")
public class AssetProjectDetailBean implements Serializable{
	/**数据列表*/
	private List<AssetInfoBean> asset_info;
	private String content;
	/**标题*/
	private String graph_title;
	/**标题*/
	private String title;
	/**项目总数*/
	private String total_asset_count;
	private String url;
	private String url_text;
	
	public List<AssetInfoBean> getAsset_info() {
		return asset_info;
	}
	public void setAsset_info(List<AssetInfoBean> asset_info) {
		this.asset_info = asset_info;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGraph_title() {
		return graph_title;
	}
	public void setGraph_title(String graph_title) {
		this.graph_title = graph_title;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTotal_asset_count() {
		return total_asset_count;
	}
	public void setTotal_asset_count(String total_asset_count) {
		this.total_asset_count = total_asset_count;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl_text() {
		return url_text;
	}
	public void setUrl_text(String url_text) {
		this.url_text = url_text;
	}
}
