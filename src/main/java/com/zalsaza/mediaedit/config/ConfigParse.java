/*
 * Loads an effect template directory and turns it into an ffmpeg command line plus an EffectParam
 * describing the same inputs. loadConfig reads the config file record by record. An EFFECT_NAME
 * record gives the name, version and text canvas settings, TXT_PARAM_ records build font lists,
 * VIDEO_PARAM_ records build per-video timing and audio entries, and EFFECT_COMMAND gives the
 * command template whose placeholder counts fix how many inputs are expected. Callers then pass
 * inputs through the set methods before getFFmpegCmd substitutes them into the template. State is
 * kept in instance fields and the shared EffectParam, which clear() resets, while loadConfig also
 * rewrites the static file-name fields for every instance.
 */
package com.zalsaza.mediaedit.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.common.Encrypt;
import com.zalsaza.mediaedit.algorithm.BackgroundColor;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.common.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class ConfigParse {
    private static final String TAG = "ConfigParse";

    /**
     * Always true, so each loadConfig call switches the file-name fields below to their ENCORYPT_
     * counterparts before the config file is opened.
     */
    private static final boolean isEncorypt = true;
    /**
     * These names are mutable statics. After the first loadConfig, CONFIG, the three param
     * prefixes, TXT_TO_IMG and TXT_EXTENSION hold the ENCORYPT_ values for all instances, while
     * BLACK_VIDEO, ALPHA_VIDEO and AUDIO keep theirs.
     */
    public static String BLACK_VIDEO = "back.mp4";
    public static String ALPHA_VIDEO = "alpha.mp4";
    public static String AUDIO = "music.m4a";
    public static String CONFIG = "config";
    public static String IMG_PARAM = "imgParam";
    public static String TXT_PARAM = "textParam";
    public static String VIDEO_PARAM = "videoParam";
    public static String TXT_TO_IMG = "decoration.png";
    public static String TXT_EXTENSION = ".txt";

    /**
     * With an empty extension the config file is read as <dir>/c and parameter files get names
     * such as <dir>/mp0 or <dir>/tp1.
     */
    public static String ENCORYPT_CONFIG = "c";
    public static String ENCORYPT_VIDEO_PARAM = "vp";
    public static String ENCORYPT_IMG_PARAM = "mp";
    public static String ENCORYPT_TXT_PARAM = "tp";
    public static String ENCORYPT_TXT_TO_IMG = "d";
    public static String ENCORYPT_TXT_EXTENSION = "";

    /**
     * Command-template markers take the form NAME_n_NAME, for example IMAGEPATH_2_IMAGEPATH:
     * getParamsNumber reads n from it and replaceParamsStr swaps the whole marker for a
     * comma-joined path list.
     */
    public final static String IMAGE_PATH = "IMAGEPATH";//用户传进来的图片参数文件路径
    public final static String TXTIMG_PATH = "TXTIMGPATH";//用户传进来的文字生成的图片参数路径（特效素材根据template_text生成）
    public final static String VIDEO_PATH = "VIDEOPATH";//用户传进来的视频参数文件路径

    public final static String TXT_PIC = "TXTPIC";//文字生成的图片路径

    public final static String USER_PIC = "USERPIC";//用户图片路径
    public final static String USER_VIDEO = "USERVIDEO";//用户视频路径

    /**
     * param_Substitute replaces every DIR_ in the template with the config directory plus a
     * separator.
     */
    public final static String DIR_ = "DIR_";


    private String mConfigPath = null;
    /**
     * Per-instance scratch directory; clear() deletes it and loadConfig recreates it, and rendered
     * text images are written into it.
     */
    private String mTempDir = null;
    private String mFFmpegCmd = null;

    private EffectParam mEffectParam = null;

    /**
     * Set from the USERPIC, TXTPIC and USERVIDEO markers of the EFFECT_COMMAND record, except
     * mTextCount, which comes from the font indexes.
     */
    private int mImageCount = 0;
    private int mTextCount = 0;
    private int mVideoCount = 0;
    private int mTextImageCount = 0;

    private String[] mImagePath = null;
    private String[] mText = null;
    /**
     * Sized to mTextImageCount when the command is loaded; textToImage fills slot i with the
     * picture drawn from font list i.
     */
    private String[] mTempTxtPicPath = null;
    private String mOutputPath = null;
    /**
     * One list per TXT_PARAM_ record, in file order; each list becomes one rendered text image.
     */
    private ArrayList<ArrayList<ImageUtils.Font>> mFontList = new ArrayList<ArrayList<ImageUtils.Font>>();
    private String mEffectName = null;
    private String mVersion = null;

    /**
     * Created only when the EFFECT_NAME record carries TXT_BASE_* settings; while it is null, text
     * is drawn onto the template picture instead of a plain canvas.
     */
    private ImageUtils.TextImg textImg = null;

    private String mUserMusicPath = null;


    public ConfigParse(Context ctx) {
        // The directory name is the digits of year, month, day, hours, minutes, seconds and
        // milliseconds, followed by a random number below 999999999.
        mTempDir = FileUtils.getDiskCacheDir(ctx) + File.separator + String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%1$tL", new Date()) + (new Random().nextInt(999999999));
        mEffectParam = new EffectParam();
    }

    /**
     * @param configPath 视频特效的配置文件目录， eg：filter_config_pingditu
     * @return true if the effect command was loaded
     */
    public boolean loadConfig(String configPath) {
        mConfigPath = configPath;
        // clear() runs after mConfigPath is set; it deletes the temp directory, which the next
        // line creates again.
        clear();
        boolean ret = false;
        FileUtils.createDir(mTempDir);
        // Defaults inside the template directory; setMusicPath can later replace musicPath.
        mEffectParam.alphaVideoPath = mConfigPath + File.separator + ALPHA_VIDEO;
        mEffectParam.backVideoPath = mConfigPath + File.separator + BLACK_VIDEO;
        mEffectParam.musicPath = mConfigPath + File.separator + AUDIO;

        if (isEncorypt) {
            CONFIG = ENCORYPT_CONFIG;
            VIDEO_PARAM = ENCORYPT_VIDEO_PARAM;
            IMG_PARAM = ENCORYPT_IMG_PARAM;
            TXT_PARAM = ENCORYPT_TXT_PARAM;
            TXT_TO_IMG = ENCORYPT_TXT_TO_IMG;
            TXT_EXTENSION = ENCORYPT_TXT_EXTENSION;
        }

        String tempConfig;
        String configFile = mConfigPath + File.separator + CONFIG + TXT_EXTENSION;
        FileInputStream fis = null;
        // carries over to font entries that have no explicit default-type flag
        boolean defaultType = false;
        try {
            fis = new FileInputStream(configFile);
            // The key is read from the head of the stream first, then each Encrypt.decrypt call
            // yields one record until it returns null.
            String key = Encrypt.getFileKey(fis);
            while ((tempConfig = Encrypt.decrypt(fis, key, 1)) != null) {
                // Within a record, tokens are separated by '@'. The first token names the record,
                // and each later token carries its value after the last '='.
                String[] commands = tempConfig.split("@");
                // Matched with contains, so any first token holding EFFECT_NAME counts; the value
                // after its last '=' is the name.
                if (commands[0].contains("EFFECT_NAME")) {
                    mEffectName = commands[0].substring(commands[0].lastIndexOf("=") + 1);
                    mEffectParam.name = mEffectName;
                    for (int i = 1; i < commands.length; i++) {
                        if (commands[i].contains("VERSION")) {
                            mVersion = commands[i].substring(commands[i].lastIndexOf("=") + 1);
                            if (!TextUtils.isEmpty(mVersion)) {
                                mVersion = mVersion.trim();
                            }
                        } else if (commands[i].contains("TXT_BASE_COLOR")) {
                            if (textImg == null) {
                                textImg = new ImageUtils.TextImg();
                            }
                            String colorStr = commands[i].substring(commands[i].lastIndexOf("=") + 1);
                            String[] colorSplit = colorStr.split(":");
                            if (colorSplit != null && colorSplit.length == 3) {
                                mEffectParam.backgoundColor.setR(Integer.parseInt(colorSplit[0]));
                                mEffectParam.backgoundColor.setG(Integer.parseInt(colorSplit[1]));
                                mEffectParam.backgoundColor.setB(Integer.parseInt(colorSplit[2]));

                                textImg.backgroudColor = Color.rgb(mEffectParam.backgoundColor.getR(), mEffectParam.backgoundColor.getG(), mEffectParam.backgoundColor.getB());
                            }
                        } else if (commands[i].contains("TXT_BASE_SIZE")) {
                            if (textImg == null) {
                                textImg = new ImageUtils.TextImg();
                            }
                            String baseSize = commands[i].substring(commands[i].lastIndexOf("=") + 1);
                            String[] baseSplit = baseSize.split("\\*");
                            if (baseSplit != null && baseSplit.length == 2) {
                                textImg.width = Integer.parseInt(baseSplit[0]);
                                textImg.height = Integer.parseInt(baseSplit[1].trim());
                            }
                        } else if (commands[i].contains("MULT_TXT_BASE")) {
                            // entries are split up but their values are not applied yet
                            if (textImg == null) {
                                textImg = new ImageUtils.TextImg();
                            }
                            String text = commands[i].substring(commands[i].lastIndexOf("=") + 1);
                            String[] textSplit = text.split("\\|");
                            if (textSplit != null) {
                                for (int index = 0; index < textSplit.length; index++) {
                                    String[] subText = textSplit[index].split(",");
                                    if (subText != null && subText.length == 2) {
                                        String[] textColor = subText[0].split(":");
                                        if (textColor != null && textColor.length == 3) {
                                        }
                                        String[] textSize = subText[1].split("\\*");
                                        if (textSize != null && textSize.length == 2) {
                                        }
                                    }
                                }
                            }

                        }
                    }
                } else if (commands[0].contains("TXT_PARAM_")) {
                    Log.i(TAG, "start to generate txt_image");
                    ArrayList<ImageUtils.Font> fonts = new ArrayList<ImageUtils.Font>();
                    for (int i = 1; i < commands.length; ++i) {
                        try {
                            String[] items = commands[i].split(":");
                            String strColor = items[0].substring(items[0].lastIndexOf("=") + 1);
                            // Integer.decode accepts decimal as well as 0x or # prefixed hex, so
                            // 0xFF0000 and 16711680 give the same color.
                            int color = Integer.decode(strColor);
                            String strFontSize = items[1].substring(items[1].lastIndexOf("=") + 1);
                            int fontSize = Integer.parseInt(strFontSize);
                            String strX = items[2].substring(items[2].lastIndexOf("=") + 1);
                            int offSetX = Integer.parseInt(strX);
                            String strY = items[3].substring(items[3].lastIndexOf("=") + 1);
                            int offSetY = Integer.parseInt(strY);
                            String strIndex = items[4].substring(items[4].lastIndexOf("=") + 1);
                            int txtIndex = Integer.parseInt(strIndex);

                            if (items.length == 6) {
                                String strDefaultType = items[5].substring(items[5].lastIndexOf("=") + 1);
                                // The flag outlives this token and this record, so later tokens
                                // without a sixth field reuse it.
                                defaultType = Boolean.parseBoolean(strDefaultType.trim());
                            }

                            // Becomes the highest text index plus one, so indexes 0 and 2 give a
                            // text count of 3.
                            mTextCount = txtIndex + 1 > mTextCount ? txtIndex + 1 : mTextCount;

                            // Text content and typeface stay null until setText fills them through
                            // textToImage.
                            ImageUtils.Font font = new ImageUtils.Font(txtIndex, null, fontSize, color, offSetX, offSetY, defaultType, null);

                            fonts.add(font);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    // Added even when every token was skipped, so the list count always equals the
                    // number of TXT_PARAM_ records read.
                    mFontList.add(fonts);
                } else if (commands[0].contains("VIDEO_PARAM_")) {
                    VideoParam videoParams = new VideoParam();
                    try {
                        String[] videoStr = commands[1].split(":");

                        String strStartFrame = videoStr[0].substring(videoStr[0].lastIndexOf("=") + 1);
                        videoParams.startFrame = Integer.parseInt(strStartFrame);

                        String strEndFrame = videoStr[1].substring(videoStr[1].lastIndexOf("=") + 1);
                        videoParams.endFrame = Integer.parseInt(strEndFrame);

                        String strDuration = videoStr[2].substring(videoStr[2].lastIndexOf("=") + 1);
                        videoParams.duration = Float.parseFloat(strDuration);

                        String strAudioParams = videoStr[3].substring(videoStr[3].lastIndexOf("=") + 1);
                        if (!TextUtils.isEmpty(strAudioParams)) {
                            String[] audioParams = strAudioParams.split("\\|");
                            for (String itemAudio : audioParams) {
                                String[] item = itemAudio.split(",");
                                AudioParam audioParam = new AudioParam();
                                String strStartTime = item[0].substring(item[0].lastIndexOf("=") + 1);
                                audioParam.startTime = Float.parseFloat(strStartTime);
                                String strEndTime = item[1].substring(item[1].lastIndexOf("=") + 1);
                                audioParam.endTime = Float.parseFloat(strEndTime);
                                String strVolume = item[2].substring(item[2].lastIndexOf("=") + 1);
                                audioParam.volume = Float.parseFloat(strVolume);
                                videoParams.audioParamsList.add(audioParam);
                            }
                        }

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Added after the try, so each VIDEO_PARAM_ record yields exactly one entry
                    // even when parsing failed partway; setVideoPath assigns user videos to these
                    // entries by position.
                    mEffectParam.videoParamList.add(videoParams);
                } else if (commands[0].equals("EFFECT_COMMAND")) {
                    mFFmpegCmd = commands[1];

                    mTextImageCount = getParamsNumber(mFFmpegCmd, TXT_PIC);
                    mImageCount = getParamsNumber(mFFmpegCmd, USER_PIC);
                    mVideoCount = getParamsNumber(mFFmpegCmd, USER_VIDEO);

                    // Parameter files are listed as images first, then text, then video.
                    // IMAGEPATH_2_IMAGEPATH with the short names gives <dir>/mp0 and <dir>/mp1.
                    int paramImageNum = getParamsNumber(mFFmpegCmd, IMAGE_PATH);
                    for (int i = 0; i < paramImageNum; i++) {
                        mEffectParam.paramFilesArrayList.add(new ParamFile(mConfigPath + File.separator + IMG_PARAM + i + TXT_EXTENSION, ParamFileType.IMAGE));
                    }

                    int paramTxtNum = getParamsNumber(mFFmpegCmd, TXTIMG_PATH);
                    for (int i = 0; i < paramTxtNum; i++) {
                        mEffectParam.paramFilesArrayList.add(new ParamFile(mConfigPath + File.separator + TXT_PARAM + i + TXT_EXTENSION, ParamFileType.TXT));
                    }

                    int paramVideoNum = getParamsNumber(mFFmpegCmd, VIDEO_PATH);
                    for (int i = 0; i < paramVideoNum; i++) {
                        mEffectParam.paramFilesArrayList.add(new ParamFile(mConfigPath + File.separator + VIDEO_PARAM + i + TXT_EXTENSION, ParamFileType.VIDEO));
                    }

                    // setText checks that the number of font lists equals this count, because
                    // textToImage writes one slot per font list.
                    if (mTextImageCount == 0) {
                        mTempTxtPicPath = null;
                    } else {
                        mTempTxtPicPath = new String[mTextImageCount];
                    }

                    ret = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * For each font list, fonts whose index is inside mText take that text. When typefaces are
     * given they are cycled, so three typefaces and index 4 pick type[1]. Each list is drawn to a
     * PNG with a random name in the temp directory, either on a canvas sized and colored from
     * textImg or over the template picture.
     */
    private void textToImage(Typeface[] type) {
        String templatePath;
        String tempPicPath;

        ImageUtils textToImage = new ImageUtils();

        for (int i = 0; i < mFontList.size(); ++i) {
            Random rnd = new Random();
            tempPicPath = mTempDir + File.separator + rnd.nextInt(999999999) + ".png";
            templatePath = mConfigPath + File.separator + TXT_TO_IMG;
            ArrayList<ImageUtils.Font> fonts = mFontList.get(i);
            for (int j = 0; j < fonts.size(); ++j) {
                ImageUtils.Font font = fonts.get(j);
                int index = font.getIndex();
                // Fonts whose index is past the end of mText keep their earlier content, which is
                // null on the first call.
                if (index < mText.length) {
                    font.setContent(mText[index]);
                    if (type != null && type.length > 0) {
                        font.setTypeface(type[index % type.length]);
                    }
                }
            }

            if (textImg != null) {
                // Each image gets its own copy, so setting the output path leaves the shared
                // textImg unchanged.
                ImageUtils.TextImg textImgCopy = new ImageUtils.TextImg();
                textImgCopy.backgroudColor = textImg.backgroudColor;
                textImgCopy.width = textImg.width;
                textImgCopy.height = textImg.height;
                textImgCopy.path = tempPicPath;

                textToImage.textToImg(textImgCopy, mFontList.get(i));

            } else {
                textToImage.textToImg(templatePath, tempPicPath, mFontList.get(i));
            }

            mTempTxtPicPath[i] = tempPicPath;
        }
        // EffectParam gets the same array object that param_Substitute reads for TXTPIC.
        mEffectParam.textImagesPath = mTempTxtPicPath;
    }

    /**
     * @return ffmpeg cmd
     */
    public String getFFmpegCmd() {
        String cmd = null;
        // Null until loadConfig has read an EFFECT_COMMAND record.
        if (mFFmpegCmd == null) {
            Log.e(TAG, "config is not already loaded,cmd is null!");
            return null;
        } else {
            cmd = mFFmpegCmd;
        }

        cmd = param_Substitute(cmd);


        // The substituted template is wrapped as ffmpeg <template> -vcodec libx264 <output path>.
        cmd = "ffmpeg " + cmd + " -vcodec libx264 " + mOutputPath;

        // Newlines are removed after wrapping, so a template spread over several lines becomes one
        // command line.
        cmd = cmd.replace("\n", "");

        return cmd;
    }

    public EffectParam getEffectParam() {
        return mEffectParam;
    }

    /**
     * @return the number of image which user should input
     */
    public int getImageCount() {
        return mImageCount;
    }

    /**
     * @return the number of text which user should input
     */
    public int getTextCount() {
        return mTextCount;
    }

    /**
     * @return the number of video which user should input
     */
    public int getVideoCount() {
        return mVideoCount;
    }

    /**
     * @param image 用户替换特效素材中图片。
     * @return false if invalid
     * @desc 注意image参数，必须与配置文件中传递过来的图片顺序严格一致。
     */
    public boolean setImage(String[] image) {
        if (image == null) {
            Log.e(TAG, "image is null.");
            return false;
        }

        for (int i = 0; i < mImageCount && i < image.length; i++) {
            // The extension is taken after the last dot and compared case-sensitively. Only the
            // first mImageCount entries are checked; a shorter array fails the count check below.
            String val = image[i].substring(image[i].lastIndexOf('.') + 1);
            if (!val.equals("jpg") && !val.equals("png")) {
                Log.e(TAG, "only *.jpg and *.png are supported");
                return false;
            }
        }
        // The array is stored in both fields before the length check, so it is kept even when that
        // check returns false.
        mImagePath = image;
        mEffectParam.imagesPath = mImagePath;
        if (mImagePath.length != mImageCount) {
            Log.e(TAG, "Improper image num : " + mImageCount + " is needed.");
            return false;
        }
        return true;
    }

    /**
     * @param text 用户替换该特效素材中文字。
     * @return false if invalid
     * @desc 注意txt参数，必须与配置文件中传递过来的文字顺序严格一致。
     */
    public boolean setText(String[] text, Typeface[] type) {
        // The typeface array may be null or empty, in which case the fonts keep their typeface.
        if (text == null) {
            Log.e(TAG, "text is null.");
            return false;
        }

        mText = text;

        // Compares the number of TXT_PARAM_ records with the TXTPIC count from the command; the
        // length of the text array itself is not checked against mTextCount.
        if (mFontList.size() != mTextImageCount) {
            Log.e(TAG, "Improper text num : " + mTextImageCount + " is needed.");
            return false;
        }

        // Rendering happens here, so setText must come after loadConfig, and each call writes new
        // PNG files to the temp directory.
        textToImage(type);

        return true;
    }

    /**
     * @param video 设置用户视频路径。
     * @return false if invalid
     */
    public boolean setVideoPath(String[] video) {
        if (video == null) {
            Log.e(TAG, "video is null.");
            return false;
        }

        // Extra videos beyond mVideoCount are allowed; only the first mVideoCount must end in mp4,
        // compared case-sensitively.
        if (video.length < mVideoCount) {
            Log.e(TAG, "Improper video num : " + mVideoCount + " is needed.");
            return false;
        }

        for (int i = 0; i < mVideoCount; i++) {
            String val = video[i].substring(video[i].lastIndexOf('.') + 1);
            if (!val.equals("mp4")) {
                Log.e(TAG, "only *.mp4 are supported");
                return false;
            }
        }

        // Each video fills the VIDEO_PARAM entry at the same position. This loop runs over the
        // whole array, up to the number of entries, not just the mVideoCount entries checked above.
        for (int i = 0; i < video.length && i < mEffectParam.videoParamList.size(); i++) {
            mEffectParam.videoParamList.get(i).path = video[i];
        }
        return true;
    }

    /**
     * @param path 用户设置的音频路径。
     * @return false if invalid
     */
    public boolean setMusicPath(String path) {
        // The user path goes into EffectParam and is also used by param_Substitute to replace the
        // default music path inside the command.
        if (!TextUtils.isEmpty(path)) {
            mUserMusicPath = path;
            mEffectParam.musicPath = mUserMusicPath;
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param path 设置合成后的视频输出路径。
     * @return false if path is empty
     */
    public boolean setOutputPath(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e(TAG, "path is null.");
            return false;
        } else {
            // Appended at the end of the command by getFFmpegCmd.
            mOutputPath = path;
            mEffectParam.outputPath = mOutputPath;
            return true;
        }
    }

    /**
     * 清理临时变量和替换好后的文字图片
     */
    public void clear() {
        // Resets everything loadConfig fills, so loading a new directory starts from empty lists
        // and zero counts.
        mEffectParam.paramFilesArrayList.clear();
        mEffectParam.imagesPath = null;
        mEffectParam.textImagesPath = null;
        mEffectParam.musicPath = null;
        mEffectParam.videoParamList.clear();
        mUserMusicPath = null;
        mTempTxtPicPath = null;
        mImageCount = 0;
        mTextImageCount = 0;
        mTextCount = 0;
        mFontList.clear();
        textImg = null;
        mEffectParam.backgoundColor = new BackgroundColor();
        // Deletes the temp directory together with any text images rendered into it; loadConfig
        // recreates the directory.
        FileUtils.deleteDir(mTempDir);
    }

    /**
     * 替换字符串中的变量项。
     */
    private String param_Substitute(String str) {
        // 替换目录
        str = str.replace(DIR_, mConfigPath + File.separator);

        if (!TextUtils.isEmpty(mUserMusicPath)) {
            str = str.replace(mConfigPath + File.separator + AUDIO, mUserMusicPath);
        }

        // 替换用户图片
        if (mImageCount != 0 && mImagePath != null && mImagePath.length >= mImageCount) {
            String paths = "";
            for (int i = 0; i < mImageCount; i++) {
                paths = paths + mImagePath[i] + ",";
            }

            str = replaceParamsStr(str, USER_PIC, paths.substring(0, paths.lastIndexOf(",")));
        }


        // 替换文字生成的图片
        if (mTextImageCount != 0) {
            String paths = "";
            for (int i = 0; i < mTextImageCount; ++i) {
                paths = paths + mTempTxtPicPath[i] + ",";
            }
            str = replaceParamsStr(str, TXT_PIC, paths.substring(0, paths.lastIndexOf(",")));
        }

        // Parameter files of type IMAGE and TXT are joined in list order and fill the IMAGEPATH
        // and TXTIMGPATH markers; VIDEO entries are not substituted in this method.
        if (mEffectParam.paramFilesArrayList != null) {
            String imagePath = "";
            String txtimagePath = "";
            for (ParamFile paramFile : mEffectParam.paramFilesArrayList) {
                if (ParamFileType.IMAGE == paramFile.type) {
                    imagePath = imagePath + paramFile.path + ",";
                } else if (ParamFileType.TXT == paramFile.type) {
                    txtimagePath = txtimagePath + paramFile.path + ",";
                }
            }

            if (!imagePath.isEmpty())
                str = replaceParamsStr(str, IMAGE_PATH, imagePath.substring(0, imagePath.lastIndexOf(",")));
            if (!txtimagePath.isEmpty())
                str = replaceParamsStr(str, TXTIMG_PATH, txtimagePath.substring(0, txtimagePath.lastIndexOf(",")));
        }
        return str;
    }

    /**
     * Cuts from the first findStr_ through the end of the first _findStr and replaces every copy
     * of that text. For -i IMAGEPATH_2_IMAGEPATH the start is 3 and the end is 14 + 9 + 1 = 24, so
     * the marker IMAGEPATH_2_IMAGEPATH is swapped out. An empty argument returns the source
     * unchanged.
     */
    public static String replaceParamsStr(String sour, String findStr, String replaceStr) {
        if (!TextUtils.isEmpty(sour) && !TextUtils.isEmpty(findStr) && !TextUtils.isEmpty(replaceStr)) {
            int findNum = findStr.length();
            int startNum = sour.indexOf(findStr + "_");
            int endNum = sour.indexOf("_" + findStr) + findNum + 1;
            String subStr = sour.substring(startNum, endNum);
            sour = sour.replace(subStr, replaceStr);
            return sour;
        }
        return sour;
    }

    /**
     * Reads the number between the first findStr_ and the first _findStr. For -i
     * IMAGEPATH_2_IMAGEPATH the start is 3 + 9 + 1 = 13 and the end is 14, giving 2. It returns 0
     * when findStr is absent or nothing lies between the two, and non-numeric text throws
     * NumberFormatException.
     */
    public static int getParamsNumber(String sour, String findStr) {
        if (!TextUtils.isEmpty(sour) && !TextUtils.isEmpty(findStr) && -1 != sour.indexOf(findStr)) {
            int findNum = findStr.length();
            int startNum = sour.indexOf(findStr + "_") + findNum + 1;
            int endNum = sour.indexOf("_" + findStr);
            String subStr = sour.substring(startNum, endNum);
            if (!TextUtils.isEmpty(subStr)) {
                return Integer.parseInt(subStr);
            }
        }

        return 0;
    }


    /**
     * Each record holds four ':'-separated fields in a fixed order: index, point list, image index
     * and algorithm type. Each field is read only when it contains its key.
     */
    public static AVFrameParamFileInfo getAVFrameParamFileInfo(ParamFile paramFile) {
        if (paramFile == null) {
            return null;
        }
        AVFrameParamFileInfo avFrameParamFileInfo = new AVFrameParamFileInfo();
        int algorithmType = -1;
        ArrayList<Integer> imageIndexs = new ArrayList<Integer>();
        ArrayList<AVFrameParamInfo> avFrameParamInfos = new ArrayList<AVFrameParamInfo>();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(paramFile.path);
            String key = Encrypt.getFileKey(fis);
            String paramStr = null;
            Log.i(TAG, "start to read AVFrameBlendInfo!");
            while ((paramStr = Encrypt.decrypt(fis, key, 1)) != null) {
                AVFrameParamInfo avFrameParamInfo = new AVFrameParamInfo();
                String[] paramInfos = paramStr.split(":");
                if (paramInfos[0].contains("index")) {
                    String strIndex = paramInfos[0].substring(paramInfos[0].lastIndexOf("=") + 1);
                    avFrameParamInfo.index = Integer.parseInt(strIndex);
                }
                if (paramInfos[1].contains("point")) {
                    String pointStr = paramInfos[1].substring(paramInfos[1].lastIndexOf("=") + 1);
                    // Points are separated by '|' and each is x,y, so 0.1,0.2|0.9,0.8 gives two
                    // points. Empty pieces, such as one after a trailing '|', are skipped.
                    String[] points = pointStr.split("\\|");
                    ArrayList<AVFrameParamInfo.ParamPoint> paramPoints = new ArrayList<AVFrameParamInfo.ParamPoint>();
                    for (int i = 0; i < points.length; i++) {
                        if (!TextUtils.isEmpty(points[i])) {
                            String[] strPoint = points[i].split(",");
                            AVFrameParamInfo.ParamPoint paramPoint = new AVFrameParamInfo.ParamPoint();
                            paramPoint.x = Float.parseFloat(strPoint[0]);
                            paramPoint.y = Float.parseFloat(strPoint[1]);
                            paramPoints.add(paramPoint);
                        }
                    }
                    avFrameParamInfo.pointList = paramPoints;
                }
                if (paramInfos[2].contains("imgIndex")) {
                    String strIndex = paramInfos[2].substring(paramInfos[2].lastIndexOf("=") + 1);
                    avFrameParamInfo.imgIndex = Integer.parseInt(strIndex);
                    // Keeps each image index once, in first-seen order; contains compares the
                    // boxed Integer values.
                    if (!imageIndexs.contains(avFrameParamInfo.imgIndex)) {
                        imageIndexs.add(avFrameParamInfo.imgIndex);
                    }
                }
                if (paramInfos[3].contains("algorithmType")) {
                    String strAlgorithmType = paramInfos[3].substring(paramInfos[3].lastIndexOf("=") + 1);
                    avFrameParamInfo.algorithmType = Integer.parseInt(strAlgorithmType);
                    // The algorithm type of the last record that carries one wins, and it stays -1
                    // when no record does.
                    algorithmType = avFrameParamInfo.algorithmType;
                }

                avFrameParamInfos.add(avFrameParamInfo);
            }

            // These setters run only after the whole file has been read, so on any exception the
            // returned object has none of them applied.
            avFrameParamFileInfo.setAVFrameParamInfoList(avFrameParamInfos);
            avFrameParamFileInfo.setImageIndexList(imageIndexs);
            avFrameParamFileInfo.setParamFileType(paramFile.type);
            avFrameParamFileInfo.setAlgorithmType(algorithmType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null is returned only for a null paramFile; read failures still return an object.
        return avFrameParamFileInfo;
    }

    public String getEffectName() {
        // Null until an EFFECT_NAME record has been read.
        return mEffectName;
    }

    public String getVersion() {
        // Taken from the VERSION token of the EFFECT_NAME record and trimmed when not empty.
        return mVersion;
    }

}
