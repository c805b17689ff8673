/*
 * Empty interface; downloadWithListener attaches an instance to the download task only when it is
 * non-null.
 */
package com.yy.update;

public interface UpdateCallback {
}
