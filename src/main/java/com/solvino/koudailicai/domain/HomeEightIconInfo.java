/*
 * Serializable holder of an image URL, a title and an id; the fixed serialVersionUID keeps earlier
 * serialized copies readable while the field set stays compatible.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

public class HomeEightIconInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String title;
	private String id;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

}
