/*
 * Holds a width and height as nullable Integers; calculateVideoSize returns -1 in both to mean no
 * fitted size.
 */
package com.alrelix.player.video.a;

/**
 * 视频尺寸
 * 
 */
public class VideoSize {
	private Integer width;
	private Integer height;

	public VideoSize() {
		super();
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

}
