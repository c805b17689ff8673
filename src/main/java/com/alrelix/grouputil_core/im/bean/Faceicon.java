package com.alrelix.grouputil_core.im.bean;

import java.io.Serializable;

/**
 * One sticker of the chat panel's face page.
 */
public class Faceicon implements Serializable {
}
