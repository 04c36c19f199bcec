/*
 * Groups a name with a list of service-center articles and a list of banners. The no-arg
 * constructor starts both lists empty. The three-argument constructor and the setters store the
 * given references unchanged, so those lists may be null or shared with the caller.
 */
package com.solvino.koudailicai.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中心文章列表包裹类
 * name,article,banner
 */
public class ServiceCenterArticleWrapper {
	/** home过来的 */
	private String name;
	/**服务中心文章*/
	private List<ServiceCenterArticle> serviceCenterArticleList;
	/**服务中心广告*/
	private List<ServiceCenterBanner> serviceCenterBannerList;
	
	/**
	 * Creating the lists here lets callers add articles and banners at once with no null checks.
	 * The name stays null.
	 */
	public ServiceCenterArticleWrapper() {
		this.serviceCenterArticleList = new ArrayList<ServiceCenterArticle>();
		this.serviceCenterBannerList = new ArrayList<ServiceCenterBanner>();
	}

	public ServiceCenterArticleWrapper(String name,
			List<ServiceCenterArticle> serviceCenterArticleList,
			List<ServiceCenterBanner> serviceCenterBannerList) {
		super();
		this.name = name;
		this.serviceCenterArticleList = serviceCenterArticleList;
		this.serviceCenterBannerList = serviceCenterBannerList;
	}



	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ServiceCenterArticle> getServiceCenterArticleList() {
		return serviceCenterArticleList;
	}
	public void setServiceCenterArticleList(
			List<ServiceCenterArticle> serviceCenterArticleList) {
		this.serviceCenterArticleList = serviceCenterArticleList;
	}
	public List<ServiceCenterBanner> getServiceCenterBannerList() {
		return serviceCenterBannerList;
	}
	public void setServiceCenterBannerList(
			List<ServiceCenterBanner> serviceCenterBannerList) {
		this.serviceCenterBannerList = serviceCenterBannerList;
	}
	
}
