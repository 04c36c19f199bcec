/*
 * Models a four-level tree for choosing a shop: a province holds a list of cities, each city a
 * list of areas, and each area a list of shops with an id and a name. All four classes are plain
 * holders with getters, setters and constructors. Nothing checks that ids are unique or that lists
 * are non-null.
 */
package com.solvino.koudailicai.domain;

import java.util.List;

public class LoanAreaShop {

	private String province_id;
	private String province_title;
	/**
	 * Package-private, unlike the other fields, so classes in the same package can read or replace
	 * it without the accessors.
	 */
	List<LoanCityShop> mCityShops;

	public LoanAreaShop(){

	}

	/**
	 * Keeps the given list itself rather than a copy, so the caller's later changes to that list
	 * show through this object. The nested constructors and setters behave the same way.
	 */
	public LoanAreaShop(String province_id, String province_title, List<LoanCityShop> mCityShops) {
		this.province_id = province_id;
		this.province_title = province_title;
		this.mCityShops = mCityShops;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getProvince_title() {
		return province_title;
	}

	public void setProvince_title(String province_title) {
		this.province_title = province_title;
	}

	public List<LoanCityShop> getmCityShops() {
		return mCityShops;
	}

	public void setmCityShops(List<LoanCityShop> mCityShops) {
		this.mCityShops = mCityShops;
	}

	/**
	 * Middle level of the tree: one city with the areas listed under it.
	 */
	public static class LoanCityShop{
		private String city_id;
		private String city_title;
		private List<LoanJustArea>mJustAreas;

		public LoanCityShop() {
		}

		public LoanCityShop(String city_id, String city_title, List<LoanJustArea> mJustAreas) {
			this.city_id = city_id;
			this.city_title = city_title;
			this.mJustAreas = mJustAreas;
		}

		public String getCity_id() {
			return city_id;
		}

		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}

		public String getCity_title() {
			return city_title;
		}

		public void setCity_title(String city_title) {
			this.city_title = city_title;
		}

		public List<LoanJustArea> getmJustAreas() {
			return mJustAreas;
		}

		public void setmJustAreas(List<LoanJustArea> mJustAreas) {
			this.mJustAreas = mJustAreas;
		}
	}

	/**
	 * Third level: one area with the shops listed under it.
	 */
	public static class LoanJustArea{
		private String area_id;
		private String area_title;
		private List<LoanJustShop> mShops;

		public LoanJustArea() {
		}

		public LoanJustArea(String area_id, String area_title, List<LoanJustShop> mShops) {
			this.area_id = area_id;
			this.area_title = area_title;
			this.mShops = mShops;
		}

		public String getArea_id() {
			return area_id;
		}

		public void setArea_id(String area_id) {
			this.area_id = area_id;
		}

		public String getArea_title() {
			return area_title;
		}

		public void setArea_title(String area_title) {
			this.area_title = area_title;
		}

		public List<LoanJustShop> getmShops() {
			return mShops;
		}

		public void setmShops(List<LoanJustShop> mShops) {
			this.mShops = mShops;
		}
	}

	/**
	 * Leaf of the tree, holding only the shop id and name.
	 */
	public static class LoanJustShop{
		private String id;
		private String shop_name;

		public LoanJustShop() {
		}

		public LoanJustShop(String id, String shop_name) {
			this.id = id;
			this.shop_name = shop_name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}
	}

}
