package com.zalsaza.mediaedit.config;

import com.zalsaza.mediaedit.algorithm.BackgroundColor;

import java.util.ArrayList;

/**
 * Everything an effect job needs: the effect's own videos and music, the user's images, texts and
 * videos, the parameter files and the output.
 */
public class EffectParam {
    public String name;
    public String backVideoPath;
    public String alphaVideoPath;
    public String musicPath;
    public String outputPath;
    /** Colour keyed out of text and video layers. */
    public BackgroundColor backgoundColor = new BackgroundColor();
    /**
     * These start as empty arrays rather than null, so they can be iterated without a null check.
     */
    public String[] imagesPath = new String[0];
    public String[] textImagesPath = new String[0];
    public ArrayList<VideoParam> videoParamList = new ArrayList<VideoParam>();
    /**
     * Starts empty and is held by reference.
     */
    public ArrayList<ParamFile> paramFilesArrayList = new ArrayList<ParamFile>();
}
