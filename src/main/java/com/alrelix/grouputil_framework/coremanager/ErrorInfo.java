/*
 * Mutable holder pairing an error message with its Throwable.
 */
package com.alrelix.grouputil_framework.coremanager;

public class ErrorInfo {
	
	public String message;
	public Throwable cause;
}
