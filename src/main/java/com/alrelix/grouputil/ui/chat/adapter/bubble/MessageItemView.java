/*
 * Base for chat bubble views: the constructor stores side and content, then calls initView and
 * bindData, so both run before any subclass constructor body.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 消息内容ItemView
 *
 * @param <T> 消息内容类型
 */
public abstract class MessageItemView<T> extends RelativeLayout {

	/**
	 * 是否显示在ListView左侧
	 */
	protected boolean showLeft;
	/**
	 * 消息内容
	 */
	protected T object;
	
	/**
	 * -1 until setSendPercent is called.
	 */
	protected float sendPercent = -1;
	/**
	 * 
	 * @param context
	 * @param showLeft 是否显示在ListView左侧
	 * @param object 消息内容
	 */
	public MessageItemView(Context context,boolean showLeft,T object) {
		super(context);
		this.showLeft = showLeft;
		this.object = object;
		this.initView();
		this.bindData();
	}

	public void setSendPercent(float per) {
		this.sendPercent = per;
	}
	
	public void setShowLeft(boolean showLeft) {
		this.showLeft = showLeft;
	}
	
	/**
	 * Setters only store values; call bindData afterwards to redraw.
	 */
	public void setObject(T object) {
		this.object = object;
	}
	
	public T getObject() {
		return object;
	}
	
	/**
	 * 初始化布局
	 */
	protected abstract void initView();

	/**
	 * 绑定数据
	 */
	public abstract void bindData();
	
	public abstract int getViewType();
}
