/*
 * A geographic point with longitude and latitude plus optional description, address and city text.
 * Two of the text getters fill in a fallback when their field is null.
 */
package com.bralarex.zsdp.supermarket.bean;

public class BeLocation {

	private double lng;
	private double lat;
	private String locationDescribel;
	private String address;
	private String city;

	/**
	 * The coordinates-only constructor leaves all text fields null.
	 */
	public BeLocation(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public BeLocation(String locationDescribel, String address, String city,
			double lng, double lat) {
		this.locationDescribel = locationDescribel;
		this.address = address;
		this.city = city;
		this.lng = lng;
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		// A null city is replaced with the fallback 全国 and stored, so later calls return the same
		// value.
		if (city == null) {
			city = "全国";
		}
		return city;
	}

	public double getLng() {
		return lng;
	}

	public double getLat() {
		return lat;
	}

	public String getLocationDescribel() {
		// A null description is replaced with 未知地址 and kept for later calls.
		if (locationDescribel == null) {
			locationDescribel = "未知地址";
		}
		return locationDescribel;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

}
