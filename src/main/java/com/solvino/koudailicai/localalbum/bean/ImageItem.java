/*
 * One picture: its media store id, its file path, and a thumbnailPath that AlbumDataManager leaves
 * unset.
 */
package com.solvino.koudailicai.localalbum.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片。
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
}
