/*
 * Plain data holder for one blend job: effect name, output width and height, the paths of the
 * image and text parameter files and their images, music, background and alpha videos and the
 * output file, plus a background colour string. It has no logic; callers fill the public fields
 * directly.
 */
package com.zalsaza.mediaedit.blend;

/**
 * 音视频混合参数信息
 */

public class VideoBlendJniParam {
    public String name;                                 //特效名称
    public int width;                                   //分辨率width
    public int height;                                  //分辨率height
    public String imagesParamPath;                      //图片算法文件路径
    public String imagesPath;                           //图片路径
    public String textImagesParamPath;                  //文字算法文件路径
    public String textImagesPath;                       //文字路径
    public String musicPath;                            //音乐文件路径
    public String backgroundColor;                      //背景颜色
    public String alphaVideoPath;                       //透明视频文件路径
    public String backVideoPath;                        //背景视频文件路径
    public String outputPath;                           //输出文件路径
}
