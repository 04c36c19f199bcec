/*
 * An album's name and its images, as AlbumDataManager groups them.
 */
package com.solvino.koudailicai.localalbum.bean;

import java.util.List;

/**
 * 一个相册（目录）及其中的图片。
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList;
}
