package com.alrelix.player.video.b;

/**
 * 播放器回调接口
 * 
 */
public interface PlayerCallback {

	/**
	 * 进度改变
	 * 
	 * @param begin
	 *          开始值
	 * @param reach
	 *          已取值
	 * @param end
	 *          结束值
	 */
	void onProgress(Long begin, Long reach, Integer end);

	/**
	 * 文件或Bitmap文件宽高，中间值，总值
	 * 
	 * @param bmpWidth
	 *          Bitmap文件宽
	 * @param bmpHeight
	 *          Bitmap文件高
	 * @param onepageWidth
	 *          单页宽
	 * @param onepageHeight
	 *          单页高
	 * @param totalPage
	 *          总页数
	 * @param sub
	 *          分割数
	 */
	void onRangeChanged(Long bmpWidth, Long bmpHeight, Long onepageWidth, Long onepageHeight, Long totalPage, Long sub);

	/**
	 * 状态改变
	 * 
	 * @param state
	 *          状态
	 * @param duration
	 *          时长
	 * @param error
	 *          错误
	 */
	void onStateChanged(Long state, Long duration, Integer error);

}
