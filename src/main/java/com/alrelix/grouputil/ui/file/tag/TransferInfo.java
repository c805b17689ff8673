/*
 * Plain holder pairing a nullable Long transfer id with an integer status.
 */
package com.alrelix.grouputil.ui.file.tag;

public class TransferInfo {
	private Long id;
	private int status;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
