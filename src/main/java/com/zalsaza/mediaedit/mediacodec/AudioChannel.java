package com.zalsaza.mediaedit.mediacodec;

/**
 * Decoded audio on its way from the decoders to the encoder of an audio blend.
 */
public class AudioChannel {
}
