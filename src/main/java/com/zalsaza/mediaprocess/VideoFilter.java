/*
 * Builds FFmpeg filter strings and input arguments for video effects: a preset or custom color
 * filter, image watermarks, scrolling barrages, timed GIF sequences, an MV overlay and background
 * music. Setters and add/remove methods only record state, in fields and in entry lists keyed by
 * ids from one shared counter. Nothing is produced until getFilterCmd rebuilds three buffers from
 * that state. mCmd receives a labelled filtergraph with movie= sources, read through
 * getFFPlayFilterCmd; mCmdExport_Head collects -i inputs and mCmdExport_Middle an unlabelled comma
 * chain for export. getMixAudiosCmd separately builds an amix command from a MergeAudioInfo.
 */
package com.zalsaza.mediaprocess;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.api.process.MergeAudioInfo;
import com.zalsaza.gpufilter.LibGpuFilter;
import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoFilter {
	public static final String TAG = VideoFilter.class.getSimpleName();
	/**CMD**/
    private StringBuilder mCmd = new StringBuilder();/// 命令!  command!
    /**
     * Input arguments (-i paths, with -ignore_loop 0 for GIF watermarks) in the order the builders
     * append them; export filters refer to inputs by index, so changing the append order changes
     * which stream each filter reads.
     */
    private StringBuilder mCmdExport_Head = new StringBuilder();
    /**
     * Export filter steps without labels, each followed by a comma; getmCmdOutput_Middle drops the
     * final comma.
     */
    private StringBuilder mCmdExport_Middle = new StringBuilder();
    /**
     * Number of the current [outN] label; reset to 1 on each rebuild and advanced only when a step
     * chains from one [outN] label to the next.
     */
    private int mCmdIndex = 1;
    /**
     * Graph input label; a step appended while mCmd does not yet contain it reads from it, which
     * is how the first chained step of a rebuild is recognised.
     */
    private final String STR_IN = "[in]";
    /**含有视频音轨的情况下，音量**/
    private final float VIDEO_VOLUME_TIMES = 1.5f;
    /** 滤镜 **/
    // common cmd
    private final String CMD_FILTER_COMMON="filterseffect=mode=";
    // 美白//whitening
    private final String CMD_FILTER_WHITENING = "gpubeauty=name='BeautyFace'";
	// 黑白//black white
	private final String CMD_FILTER_BLACKWHITE = "colorbalance=rm=0:bm=0:gm=0,eq=brightness=0:saturation=0";
	// 复古//retro
	private final String CMD_FILTER_RETRO = "colorbalance=rm=0.28:bm=-0.34:gm=-0.07,eq=brightness=0:saturation=0.35";
	// 哥特//gothic
	private final String CMD_FILTER_GOTHIC = CMD_FILTER_COMMON+"3";
	// 锐化//sharpening
	private final String CMD_FILTER_SHARPENING = CMD_FILTER_COMMON+"4";
	// 淡雅//elegant
	private final String CMD_FILTER_ELEGANT = CMD_FILTER_COMMON+"5";
	// 红酒//red wine
	private final String CMD_FILTER_RED_WINE = CMD_FILTER_COMMON+"6";
	// 宁静//ning
	private final String CMD_FILTER_NING = CMD_FILTER_COMMON+"7";
	// 浪漫//romantic
	private final String CMD_FILTER_ROMANTIC = CMD_FILTER_COMMON+"8";
	// 晕影//halo
	private final String CMD_FILTER_HALO = CMD_FILTER_COMMON+"9";
	// 蓝调//blue
	private final String CMD_FILTER_BLUE = "colorbalance=rm=0:bm=0.59:gm=-0.06,eq=brightness=0:saturation=0.37";
	// 梦幻//dream
	private final String CMD_FILTER_DREAM = CMD_FILTER_COMMON+"11";
	// 夜色//night
	private final String CMD_FILTER_NIGHT = CMD_FILTER_COMMON+"12";
	// 磨皮 // skin retouch
	public final String CMD_FILTER_SKIN_RETOUCH = "mopi";
	// 美颜 // beauty
	public final String CMD_FILTER_BEAUTY = "screenfusion=w=200,mopi";
	// 美颜 // beauty2
	public final String CMD_FILTER_BEAUTY2 = "screenfusion=w=150,nlm=d=150";
	// 日系//japanese
	private final String CMD_FILTER_JAPANESE = "colorbalance=rm=0.15:bm=0:gm=0,eq=brightness=0.24:saturation=0.24";
	// 午后红茶//noon_tea
	private final String CMD_FILTER_NOON_TEA = "colorbalance=rm=0.36:bm=0:gm=0,eq=brightness=0.2:saturation=0.58";

	// OpenGL 滤镜// video gpuimage filters
	/**复古**/
	public final String CMD_GFILTER_RETRO = "gpubeauty=name='Sepia'";
	/**油画**/
	public final String CMD_GFILTER_OIL_PAINTING = "gpubeauty=name='Smooth Toon'";
	/**描线**/
	public final String CMD_GFILTER_OUTLINE = "gpubeauty=name='Sketch'";
	/**二次元**/
	public final String CMD_GFILTER_QUADRATIC_ELEMENT = "gpubeauty=name='Sobel Edge Detection'";
	/**ACV曲线滤镜前缀，后接"@"与acv文件路径**/
	public final String CMD_GFILTER_COMMON_ACV = "gpubeauty=name='ToneCurve";

	/**滤镜ID  filter id**/
    public final static int VIDEO_FILTER_NONE = -1; // 无滤镜//none
    /**
     * IDs 0 to 17 select FFmpeg filter strings; IDs 18 and up select gpubeauty filters, for which
     * _addVideoFilter also creates a fresh LibGpuFilter.
     */
    public final static int VIDEO_FILTER_WHITENING = 0; // 美白//whitening
    public final static int VIDEO_FILTER_BLACKWHITE = 1; // 黑白//black white
    public final static int VIDEO_FILTER_RETRO = 2; // 复古//retro
    public final static int VIDEO_FILTER_GOTHIC = 3; // 哥特//gothic
    public final static int VIDEO_FILTER_SHARPENING = 4; // 锐化//sharpening
    public final static int VIDEO_FILTER_ELEGANT = 5; // 淡雅//elegant
    public final static int VIDEO_FILTER_RED_WINE = 6; // 红酒//red wine
    public final static int VIDEO_FILTER_NING = 7; // 宁静//ning
    public final static int VIDEO_FILTER_ROMANTIC = 8; // 浪漫//romantic
    public final static int VIDEO_FILTER_HALO = 9; // 晕影//halo
    public final static int VIDEO_FILTER_BLUE = 10; // 蓝调//blue
    public final static int VIDEO_FILTER_DREAM = 11; // 梦幻//dream
    public final static int VIDEO_FILTER_NIGHT = 12; // 夜色//night
    public final static int VIDEO_FILTER_SKIN_RETOUCH = 13; // 磨皮 // skin retouch
	public final static int VIDEO_FILTER_BEAUTY = 14; // 美颜 // beauty
	public final static int VIDEO_FILTER_BEAUTY2 = 15; // 美颜 // beauty
	public final static int VIDEO_FILTER_JAPANESE = 16;//日系
	public final static int VIDEO_FILTER_NOON_TEA = 17;//午后红茶
	/**
	 * IDs 22 to 24 all produce the same ToneCurve command; only the path passed to
	 * setVideoFilter(int, String) tells them apart.
	 */
	public final static int VIDEO_GFILTER_RETRO = 18;//复古  video gpuimage filters
	public final static int VIDEO_GFILTER_OIL_PAINTING = 19;//油画
	public final static int VIDEO_GFILTER_OUTLINE = 20;//描线
	public final static int VIDEO_GFILTER_QUADRATIC_ELEMENT = 21;//二次元
	public final static int VIDEO_GFILTER_MEMORY_ACV = 22;//回忆
	public final static int VIDEO_GFILTER_SWEETNESS_ACV = 23;//甜美
	public final static int VIDEO_GFILTER_LITERATURE_ACV = 24;//文艺

	/**
	 * Holds plain Entry watermarks and BarrageEntry barrages together; removal and command
	 * building tell them apart by exact runtime class, not instanceof.
	 */
	private ArrayList<Entry> mEffectList = new ArrayList<Entry>();
    /**
     * One GifEntry per GIF file; all GIFs added by one addGifWaterMark call share an id.
     */
    private ArrayList<GifEntry> mGifEntryList = new ArrayList<GifEntry>();
    /**
     * Timed music tracks; when non-empty they are premixed into one WAV by _addMultBackgroundMusic
     * and take precedence over the single track set by setBackgroundMusic.
     */
    private ArrayList<BackgroundMusicEntry> mBackgroundMusictList = new ArrayList<BackgroundMusicEntry>();
    private int mFilterType = VIDEO_FILTER_NONE; // 默认无滤镜
    /**
     * Id counter shared by watermarks, barrages, GIF sequences and music tracks, so ids are unique
     * across all kinds and are not reused after removal.
     */
    private int mEffectIndex = 0;

    /**
     * Single-track music state from setBackgroundMusic; _addMultBackgroundMusic overwrites this
     * path with its merged WAV.
     */
    private String mBackgroundMusicFilePath = "";
    private String mBackgroundMusicCmd = "";

    private String mColorFilterCmd ="";

    private float mVideoVolume = 1.0f;
    private float mMusicVolume = 0.0f;
    private boolean mIsBackgroundMusicLoop = true;
	private boolean mIsOnlySetVideoVolume = false;
	// MV
    private String mMVPath = "";
    private String mMVCmd = "";

    private Context mContext = null;

    /**
     * Scratch directory under the disk cache, deleted and recreated on every multi-track music
     * build, so anything else stored there is lost.
     */
    private String BACKGROUND_MUSIC_TEMP_PATH = null;
    /**
     * -1 in either field means getFilterCmd emits no scale step.
     */
    private int mScaleWidth = -1;
    private int mScaleHeight = -1;
    
    /**
     * Builders emit GIFs with indices from the start index up to but excluding the end index, and
     * emit audio, MV, filters and watermarks only when the start index is 0. The end index stays 0
     * until getFFPlayFilterCmd or other code sets it, so getFilterCmd alone adds no GIF before
     * that.
     */
    protected int mGifWaterMarkLoopStartIndex = 0;/// Gif起始位置 start index of loop gif
    protected int mGifWaterMarkLoopEndIndex = 0;/// Gif结束位置 end index of loop gif
	/**
	 * ToneCurve file path, read only for filter IDs 22 to 24.
	 */
	private String mAcvPath = null;
	MergeAudioInfo mAudiosInfo = null;
	private String mMergeAudiosCmd = null;

	private ArrayList<Integer> mGPUimageFilter = new ArrayList<Integer>();
	/**
	 * Released and replaced each time a GPU filter ID is rendered into a command.
	 */
	private LibGpuFilter m_gpufilter = null;
    
    /**
     * One display window of a GIF, in seconds on the video timeline, later written as a
     * between(t,start,end) term.
     */
    private class Time
    {
        Double startTime;
        Double endTime;
    }

    /**
     * 特效条目（水印、弹幕、gif、背景音乐）
     */
    private class Entry {
        /**
         * id comes from mEffectIndex; startTime and endTime bound the overlay's enable window;
         * originalX and originalY are the overlay position.
         */
        int         id = 0;
        int         filter_type = -1;
        String      filePath = null;
        int         originalX = 0;
        int         originalY = 0;
        double startTime = 0;
        double endTime = 0;

        /**
         * Field-by-field equality, with filePath compared by content and two null paths equal.
         */
        @Override
        public boolean equals(Object o) {
            Entry entry = (Entry)o;
            if ((entry.filter_type == this.filter_type)
                    && (entry.originalX == this.originalX)
                    && (entry.originalY == this.originalY)
                    && (entry.startTime == this.startTime)
                    && (entry.endTime == this.endTime)
                    && (entry.id == this.id)
                    && (entry.filePath == null ? this.filePath == null : (this.filePath != null && entry.filePath.equals(this.filePath))))
                return true;
            else
                return false;
        }
    }

    /**
     * Barrage watermark: speedX and speedY are multiplied by the seconds elapsed since startTime
     * and added to the start position.
     */
    private class BarrageEntry extends Entry{
        int         speedX = 0;
        int         speedY = 0;
    }

    private class GifEntry extends Entry{
        /**
         * Display windows computed by addGifWaterMark; an empty list makes _addGif emit nothing
         * for this GIF.
         */
        ArrayList<Time> intervalTimeList = null;
    }


    /**
     * Timed music track; addBackgroundMusic sets startTime, filePath, voiceVolume and isLoop, and
     * voiceVolume becomes this track's weight in the merge.
     */
    private class BackgroundMusicEntry extends Entry{
        /**循环**/
    		boolean isLoop = false;/// whether loop or not
    		/**视频音量**/
    		float videoVolume = 1.0f;
    		/**语音音量**/
    		float voiceVolume = 1.0f;
    }

	public VideoFilter(Context context)
	{
		mContext = context;
		// Ends with a separator so file names can be appended directly.
		BACKGROUND_MUSIC_TEMP_PATH = FileUtils.getDiskCacheDir(mContext) + File.separator ;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 设置视频缩放宽度与高度
     */
    public void setScaleSize(int scaleWidth, int scaleHeight){
		// Both values must differ from -1 for getFilterCmd to emit a scale step.
		mScaleWidth = scaleWidth;
		mScaleHeight = scaleHeight;
	}

    /**
     * 设置色彩平衡滤镜
     * @param  rm red balance
     * @param  gm green balance
     * @param  bm blue balance
     * @param  brightness brightness
     * @param  saturation saturation
     */
	public void setColor(float rm, float gm, float bm, float brightness, float saturation) {
		// Float concatenation always writes a '.' decimal point; e.g. setColor(0.1f, 0.2f, 0f, 0f,
		// 1f) gives colorbalance=rm=0.1:bm=0.0:gm=0.2,eq=brightness=0.0:saturation=1.0, appended
		// after the preset filter on the next rebuild.
		mColorFilterCmd = "colorbalance=rm="+rm+":bm="+bm+":gm="+gm +",eq=brightness="+brightness +":saturation="+saturation;
	}

    /**
     * 设置滤镜
	 * @param videoFilter VIDEO_FILTER_NONE, VIDEO_FILTER_WHITENING, VIDEO_FILTER_BLACKWHITE, VIDEO_FILTER_RETRO ...
	 */
	public synchronized void setVideoFilter(int videoFilter) {

		// Takes effect on the next getFilterCmd; an ID matching no switch case adds no filter.
		mFilterType = videoFilter;
	}

	public synchronized void setVideoFilter(int videoFilter, String path) {
		mFilterType = videoFilter;
		// The path is read only for ToneCurve IDs 22 to 24, where it is quoted into the gpubeauty
		// name.
		mAcvPath = path;
	}

	/**
	 * 设置背景音乐，
	 * @param path: 音频文件路径
	 * @param videoVolume 视频中语音的音量
	 * @param musicVolume 背景音乐的音量
	 * @param isLoop 音频循环播放或者截取
	 */
	public void setBackgroundMusic(String path, float videoVolume, float musicVolume, boolean isLoop)
    {
        do{
        	// A null path with zero video volume only mutes the video: the music path and command
        	// stay as they were and isOnlySetVideoVolume becomes true.
        	if(path == null && 0.0f == videoVolume) {
				mVideoVolume = 0.0f;
				mIsOnlySetVideoVolume = true;
				break;
			}else if(!FileUtils.checkFile(path)
                    || (videoVolume < 0.0f)
                    || (musicVolume < 0.0f)){
                // Invalid input leaves all earlier music state unchanged.
                Log.e(TAG, "invalid params");
                break;
            }else{
				mIsOnlySetVideoVolume = false;
				mBackgroundMusicFilePath = path;
				mVideoVolume = videoVolume;
				mMusicVolume = musicVolume;
				mIsBackgroundMusicLoop = isLoop;

				// Locale.US keeps the %f decimals as '.' whatever the device locale; %f prints six
				// decimals, so 0.8 becomes 0.800000. When a rebuild runs with prepare true,
				// _addBackgroundMusic replaces this string with its own version.
				mBackgroundMusicCmd =  String.format(Locale.US, "[0:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a1], [1:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a2]," +
					"[a1][a2]amix=duration=longest,pan=stereo|c0<c0+c1|c1<c2+c3 ,pan=stereo|c0<c0+c1|c1<c0+c1[a]", mVideoVolume, mVideoVolume, mMusicVolume, mMusicVolume);
        	}
        }while(false);
    }

	public void setMV(String path) {
		do{
			// Only an existing file is accepted; otherwise the previous MV setting stays.
			if(!FileUtils.checkFile(path)){
				Log.e(TAG, "invalid params");
				break;
			}else{

				mMVPath = path;
				// The rebuild replaces this string through _addExportMVCmd or _addFFPlayMVCmd, so
				// only mMVPath carries over.
				mMVCmd = "[0:v]format=rgba,setsar=sar=1/1[mv];[2:v]format=rgba,setsar=sar=1/1"+STR_IN+";[mv]"+STR_IN+" blend=all_mode=addition:all_opacity=1,format=rgba";
			}
		}while(false);
	}

	public void removeMV() {
		// An empty path makes getFilterCmd skip the MV step.
		mMVPath = "";
		mMVCmd = "";
	}

	public void removeBackgroundMusic() {
		// Restores default volumes; entries in mBackgroundMusictList are kept.
		mBackgroundMusicFilePath = "";
	    mVideoVolume = 1.0f;
	    mMusicVolume = 0.0f;
	    mBackgroundMusicCmd = "";
	}


	public void removeColorFilter(){
		mColorFilterCmd = "";
	}

    /**
     * Becomes false once a multi-track music build has run.
     */
    public boolean isBackgroundMusicLoop(){
    		return mIsBackgroundMusicLoop;
    }
    


	public String getmBackgroundMusicFilePath() {
		return mBackgroundMusicFilePath;
	}

	/**
	 * Setting a path alone does not enable single-track music, as getFilterCmd also requires a
	 * non-empty command.
	 */
	public void setmBackgroundMusicFilePath(String mBackgroundMusicFilePath) {
		this.mBackgroundMusicFilePath = mBackgroundMusicFilePath;
	}

	public String getmBackgroundMusicCmd() {
		return mBackgroundMusicCmd;
	}

	public float getmVideoVolume() {
		return mVideoVolume;
	}

	public void setmVideoVolume(float mVideoVolume) {
		this.mVideoVolume = mVideoVolume;
	}

	public float getmMusicVolume() {
		return mMusicVolume;
	}

	public void setmMusicVolume(float mMusicVolume) {
		this.mMusicVolume = mMusicVolume;
	}

	/**
	 * 添加gif 水印，序列中每个gif使用相同的播放间隔
	 * @param gifFilePathList 串联的gif序列
	 * @param originalX 起始位置 X
	 * @param originalY 起始位置 Y
	 * @param startTime Gif何时开始执行，执行的gif只显示再startTime到startTime+duration时刻内
	 * @param intervalTime gif序列中每个的播放间隔
	 * @param duration gif序列总体的显示时间
	 * @return 水印ID，失败返回-1
	 */

    public synchronized int addGifWaterMark(ArrayList<String> gifFilePathList, int originalX, int originalY, double startTime, double intervalTime, double duration){
		int ret = -1;
		do{
            if((gifFilePathList == null)
                    || (gifFilePathList.size() <= 0)
                    )
                break;
            // Repeats the one interval for every GIF, so each GIF shows for intervalTime and the
            // whole sequence cycles every size × intervalTime seconds.
            ArrayList<Double> intervalTimeList = new ArrayList<Double>();
            int size = gifFilePathList.size();
            for (int i = 0; i < size; ++i)
            {
                intervalTimeList.add(intervalTime);
            }
        		// Returns the id from the list-based overload, or -1 if it rejects the input.
        		ret = addGifWaterMark(gifFilePathList, originalX, originalY,startTime, intervalTimeList, duration);
        }
        while(false);
		return ret;
	}
	
	/**
	 * 添加gif 水印
	 * @param gifFilePathList 串联的gif序列
	 * @param originalX 起始位置 X
	 * @param originalY 起始位置 Y
	 * @param startTime Gif何时开始执行，执行的gif只显示再startTime到startTime+duration时刻内
	 * @param intervalTimeList gif序列中每个的播放间隔列表
	 * @param duration gif序列总体的显示时间
	 * @return 水印ID，失败返回-1
	 */

	public synchronized int addGifWaterMark(ArrayList<String> gifFilePathList, int originalX, int originalY, double startTime, ArrayList<Double> intervalTimeList, double duration)
    {
        int ret = -1;
        do {
        		if((gifFilePathList == null)
        				|| (gifFilePathList.size() <= 0)
        				|| ((intervalTimeList == null)||(intervalTimeList.size() <= 0))
                        )
        			break;

            int gifSize = gifFilePathList.size();
            int intervalTimeListSize = intervalTimeList.size();
            // Cycle period: after every GIF has shown once the sequence repeats; e.g. two GIFs
            // with 0.5 each give a period of 1.0.
            double intervalTimeSum = 0.0f;
            for(Double interval : intervalTimeList){
                intervalTimeSum = interval + intervalTimeSum;
            }
            
           /**计算每个Gif在整个Gif序列中显示的时刻**/
            double currentIntervalStartTime = startTime;
            // Worked example: GIFs a and b with intervals 0.5 and 0.5, startTime 0, duration 2: a
            // gets windows 0–0.499 and 1–1.499, b gets 0.5–0.999 and 1.5–1.999, so the two
            // alternate.
            for(int i = 0; i < gifSize; i = i + 1) {
            	// GIFs beyond the interval list length are dropped, so i % intervalTimeListSize
            	// always equals i here.
            	if(i >= intervalTimeListSize)
		    	    /** 防止越界 **/
		    		break;
                ArrayList<Time> currentIntervalTimeList = new ArrayList<Time>();
                Double currentIntervalTime = intervalTimeList.get(i % intervalTimeListSize);
                double t = currentIntervalStartTime;
                // Emits one window per period until the sequence's end time, startTime + duration.
                while(t < startTime + duration){
                    // 结束时刻略早于下一段，避免相邻区间重叠
                    double currentIntervalEndTime = FileUtils.round(t + currentIntervalTime.doubleValue() - 0.001, 3);
                    // The last window is clipped to the sequence end.
                    if(currentIntervalEndTime > startTime + duration){
                        currentIntervalEndTime = startTime + duration;
                    }
                    Time time = new Time();
                    time.startTime = FileUtils.round(t, 3);
                    time.endTime = currentIntervalEndTime;
                    currentIntervalTimeList.add(time);
                    // A zero or negative period would never advance t, so only one window is
                    // emitted.
                    if(intervalTimeSum <= 0.0)
                        break;
                    t += intervalTimeSum;
                }
                // With duration <= 0 the loop above adds no window, yet the entry is still stored
                // and the id returned; _addGif later emits nothing for it.
                GifEntry gifEntry = new GifEntry();
                gifEntry.filePath = gifFilePathList.get(i);
                gifEntry.originalX = originalX;
                gifEntry.originalY = originalY;
                gifEntry.intervalTimeList = currentIntervalTimeList;
                // All GifEntries from this call share one id, so removeGifWaterMark removes the
                // whole sequence together.
                gifEntry.id = mEffectIndex;
                mGifEntryList.add(gifEntry);
                // The next GIF's first window starts where this GIF's first interval ends.
                currentIntervalStartTime += currentIntervalTime.doubleValue();
            }
            // The counter advances once per call, not once per GIF.
            ret = mEffectIndex++;
        }
        while (false);
        return ret;
    }

    public synchronized  int addBackgroundMusic(String backgroundMusicFilePath, double startTime, float videoVolume, boolean isLoop)
    {
		int ret = -1;
		do{
			// Accepts only a path and extension the transcoder can extract, then probes the file
			// and requires an audio codec name.
			if(!FileUtils.checkPath(backgroundMusicFilePath) || !FileUtils.isTranscodeAudioExtractSupport(backgroundMusicFilePath)){
				Log.e(TAG, "invalid params");
				break;
			}
			MediaProbe mMediaProbe = new MediaProbe();
			MediaInfo info = mMediaProbe.getMediaInfo(backgroundMusicFilePath);
			mMediaProbe.release();
			if(info == null || TextUtils.isEmpty(info.audio_codec_name)){
				Log.e(TAG, "invalid audio file");
				break;
			}

			BackgroundMusicEntry backgroundMusicEntry = new BackgroundMusicEntry();
			backgroundMusicEntry.startTime = startTime;
			backgroundMusicEntry.filePath = backgroundMusicFilePath;
			// The videoVolume argument is stored as this track's merge weight.
			backgroundMusicEntry.voiceVolume = videoVolume;
			backgroundMusicEntry.isLoop = isLoop;
			// endTime stays 0; startTime is applied later as leading silence.
			backgroundMusicEntry.id = mEffectIndex ++;
			mBackgroundMusictList.add(backgroundMusicEntry);
			ret = backgroundMusicEntry.id;
		}while(false);

		return ret;
    	
    }

	/**
	 * 添加水印
	 * @param waterMarkFilePath 图片文件路径
	 * @param originalX 起始位置 X
	 * @param originalY 起始位置 Y
	 * @param startTime 何时开始执行，只显示在startTime到endTime时刻内
	 * @param endTime 结束显示时刻
	 * @return 水印ID，失败返回-1
	 */
	public synchronized int addWaterMark(String waterMarkFilePath, int originalX, int originalY,double startTime, double endTime)
	{
		int ret = -1;
		do{
            // Rejects negative times and endTime before startTime; equal start and end times pass.
            if(startTime < 0
                    || endTime < 0
                    || endTime < startTime
                    || !FileUtils.checkPath(waterMarkFilePath) || !FileUtils.isFilterImgSupport(waterMarkFilePath)){
                Log.e(TAG, "invalid params");
                break;
            }


            // The probe is released right after reading, before the codec check, so it never
            // outlives the call.
            MediaProbe mMediaProbe = new MediaProbe();
            MediaInfo info = mMediaProbe.getMediaInfo(waterMarkFilePath);
            mMediaProbe.release();
            // Accepts only png, mjpeg, gif and bmp decoder names, so the decoded content must
            // match, not just the extension.
            if((info == null)
                    || (TextUtils.isEmpty(info.v_codec_name)
                    || !(info.v_codec_name.equals("png") || info.v_codec_name.equals("mjpeg") || info.v_codec_name.equals("gif") || info.v_codec_name.equals("bmp")))){
                Log.e(TAG, "invalid png/jpeg/jpg/bmp file");
                break;
            }

			Entry entry = new Entry();
			entry.originalX = originalX;
			entry.originalY = originalY;
			entry.startTime = startTime;
			entry.endTime = endTime;
			entry.filePath = waterMarkFilePath;
			entry.id = mEffectIndex;
			mEffectList.add(entry);

			// Returns the id, then advances the shared counter.
			ret = mEffectIndex ++ ;
		}while(false);

		return ret;
		
	}
	/**
	 * 添加弹幕
	 * @param waterMarkFilePath 文件路径
	 * @param originalX 起始显示X
	 * @param speedX X方向滚动速度
	 * @param originalY 起始显示Y
	 * @param speedY Y方向滚动速度
	 * @param startTime 何时开始执行，只显示在startTime到endTime时刻内
	 * @param endTime 结束显示时刻
	 * @return 弹幕ID，失败返回-1
	 */

	public synchronized int addBarrage(String waterMarkFilePath, int originalX, int speedX, int originalY, int speedY,double startTime, double endTime)
	{
		int ret = -1;
		do{
            if(startTime < 0
                    || endTime < 0
                    || endTime < startTime
                    || !FileUtils.checkPath(waterMarkFilePath) || !FileUtils.isFilterImgSupport(waterMarkFilePath)){
                Log.e(TAG, "invalid params");
                break;
            }


            MediaProbe mMediaProbe = new MediaProbe();
            MediaInfo info = mMediaProbe.getMediaInfo(waterMarkFilePath);
            mMediaProbe.release();
            // Unlike addWaterMark, a bmp codec is not accepted here.
            if((info == null)
                    || (TextUtils.isEmpty(info.v_codec_name)
                    || !(info.v_codec_name.equals("png") || info.v_codec_name.equals("mjpeg") || info.v_codec_name.equals("gif")))){
                Log.e(TAG, "invalid png/jpeg/jpg/bmp file");
                break;
            }

			BarrageEntry entry = new BarrageEntry();
			entry.originalX = originalX;
			entry.originalY = originalY;
			entry.startTime = startTime;
			entry.endTime = endTime;
			entry.filePath = waterMarkFilePath;
			// speedX and speedY are per-second rates in the overlay expression built by
			// _addWaterMark.
			entry.speedX = speedX;
			entry.speedY = speedY;
			entry.id = mEffectIndex;
			mEffectList.add(entry);

			ret = mEffectIndex++ ;
		}while(false);
		
		return ret;
	}



	/**
	 * 是否既没有水印也没有滤镜
     */
    public boolean isWaterMarkAndFilterIsNull()
	{
		// Counts a filter only for IDs 0 to 15; IDs 16 and up, the setColor filter and GIF
		// sequences are not checked.
		return !(((mEffectList != null) && (0 != mEffectList.size())) || ((mFilterType > VIDEO_FILTER_NONE) && (mFilterType <= VIDEO_FILTER_BEAUTY2)));
	}
	
	/**
	 * 是否没有滤镜
     */
    public boolean isFilterIsNull()
	{
		// Same ID range test as isWaterMarkAndFilterIsNull, so IDs 16 and up report no filter.
		return !((mFilterType > VIDEO_FILTER_NONE) && (mFilterType <= VIDEO_FILTER_BEAUTY2));
	}

	/**
	 * 删除普通水印
	 * @param WaterMarkEntryId 水印ID;
	 * @return 删除成功和失败
     */
    public synchronized boolean removeWaterMark(int WaterMarkEntryId)
	{
		boolean ret = false;
		do{
            if((mEffectList == null)
                    || (mEffectList.size() <= 0)
                    || (WaterMarkEntryId < 0))
            	break;
            Entry entry;
            // Scans from the end; on a match the loop breaks with i at the match, otherwise it
            // ends at -1, which the check below turns into the result.
            int i = mEffectList.size() - 1;
            while (i >= 0) {
                entry = mEffectList.get(i);
                // Exact class match, so a barrage id is not removed here even though barrages live
                // in the same list.
                if (entry.getClass().equals(Entry.class)) {
                    if (WaterMarkEntryId == entry.id) {
                        mEffectList.remove(entry);
                        break;
                    }
                }
                i--;
            }
            if((i >= 0)){
                ret = true;
		    }
        }while(false);

		return ret;
	}
	/**
	 * 删除弹幕水印
	 * @param BarrageEntryId 水印ID;
	 * @return 删除成功和失败
	 */

	public synchronized boolean removeBarrage(int BarrageEntryId)
	{
		boolean ret = false;
        do{
            if((mEffectList == null)
                    || (mEffectList.size() <= 0)
                    || (BarrageEntryId < 0))
                break;
            Entry entry;
            int i = mEffectList.size() - 1;
            while (i >= 0){
                entry = mEffectList.get(i);
                // Only BarrageEntry objects match; a plain watermark id returns false.
                if (entry.getClass().equals(BarrageEntry.class)){
                    if (BarrageEntryId == entry.id){
                        mEffectList.remove(entry);
                        break;
                    }
                }
                i--;
            }
            if((i >= 0)){
                ret = true;
		    }
        }while(false);

		return ret;
	}
	/**
	 * 删除Gif水印
	 * @param GifWaterMarkId 水印ID;
	 * @return 删除成功和失败
	 */
	public synchronized boolean removeGifWaterMark(int GifWaterMarkId)
	{
	    int entryCount = 0;
        do{
            if((mGifEntryList == null)
                    || (mGifEntryList.size() <= 0)
                    || (GifWaterMarkId < 0))
                break;
            GifEntry entry;
            // Walks backwards so removing an element does not shift indices still to visit; every
            // GifEntry of the sequence is removed.
            for (int i = mGifEntryList.size() - 1; i >= 0; --i){
                entry = mGifEntryList.get(i);
                if (GifWaterMarkId == entry.id){
                    mGifEntryList.remove(entry);
                    ++entryCount;
                }
            }
        }while(false);
		
		return entryCount > 0 ? true : false;
	}

    /**
     * 删除背景音乐
     * @param backgroundMusicEntryId 背景音乐ID
     * @return 删除成功和失败
     */

    public synchronized boolean removeBackgroundMusic(int backgroundMusicEntryId){
        boolean ret = false;
        do{
            if((mBackgroundMusictList == null)
                    || (mBackgroundMusictList.size() <= 0)
                    || (backgroundMusicEntryId < 0))
                break;
            Entry entry;
            int i = mBackgroundMusictList.size() - 1;
            while (i >= 0){
                entry = mBackgroundMusictList.get(i);
                if (entry.getClass().equals(BackgroundMusicEntry.class)){
                    if (backgroundMusicEntryId == entry.id){
                        mBackgroundMusictList.remove(entry);
                        break;
                    }
                }
                i--;
            }
            if((i >= 0)){
                ret = true;
            }
        }while(false);

        return ret;
    }
        
    public synchronized void removeAllWaterMarks(){
		if(mEffectList != null){
			int i = mEffectList.size() - 1;

			while (i >= 0){

				Entry entry = mEffectList.get(i);
				// Keeps barrages and removes only plain watermarks.
				if (entry.getClass().equals(Entry.class)) {
					mEffectList.remove(entry);
				}
				i--;
			}

		}
	}

	public synchronized void removeAllBarrage(){
		if(mEffectList != null){
			int i = mEffectList.size() - 1;
			int count = 0;
			while (i >= 0){
				Entry entry = mEffectList.get(i);
				if (entry.getClass().equals(BarrageEntry.class)) {
					mEffectList.remove(entry);
					++ count;
				}
				i--;
			}
		}
	}
  	public synchronized void removeAllGifWaterMarks(){
        if(mGifEntryList != null){
            // The GIF loop indices are left as they are.
            mGifEntryList.clear();

        }
  	}

    public synchronized void removeAllBackgroundMusic(){
        if(mBackgroundMusictList != null){
            // Also clears the single track and resets both volumes.
            removeBackgroundMusic();
            int i = mBackgroundMusictList.size() - 1;
            while (i >= 0){
                Entry entry = mBackgroundMusictList.get(i);
                if (entry.getClass().equals(BackgroundMusicEntry.class)) {
                    mBackgroundMusictList.remove(entry);
                }
                i--;
            }

        }
    }

    public synchronized String getFFPlayFilterCmd(){
        // Sets the GIF range end to the whole list before building; the start index keeps its
        // current value.
        mGifWaterMarkLoopEndIndex = mGifEntryList.size();
        String filterCmd = getFilterCmd(true, false);
        if(null == filterCmd) {
			return null;
		}
        // 去掉末尾的输出标记
		int index = filterCmd.lastIndexOf("[out" + mCmdIndex + "];");
		// lastIndexOf finds the final label written; e.g. after two chained steps mCmdIndex is 2
		// and the trailing "[out2];" is cut, leaving the last step's output unnamed.
		if(-1 != index){
			filterCmd = filterCmd.substring(0,index);
		}

        return filterCmd;
    }
    /**
     * FFMpeg命令行输入部分
     */
    public String getmCmdOutput_Head()
    {
        // Returns what the last rebuild left; call it after getFilterCmd, getmCmdOutput_Middle or
        // getFilterHeadCmd.
        return mCmdExport_Head.toString();
    }

	public synchronized String getmCmdOutput_Middle(boolean prepare, boolean isExportMV)
    {
    		// Rebuilds all three buffers; the returned graph is discarded and only the export
    		// chain is used.
    		getFilterCmd(prepare, isExportMV);
    		String exportCmd = mCmdExport_Middle.toString();
    		int index;
    		{
				if(TextUtils.isEmpty(exportCmd)){
					return null;
				}
    			// 去掉多余逗号
    			index = exportCmd.lastIndexOf(",");
    			// Every step ends with a comma, so the last comma is the trailing one; e.g. "
    			// scale=640:360,mopi," becomes " scale=640:360,mopi".
    			if(-1 != index){
					exportCmd = exportCmd.substring(0,index);
				}

    		}

        return exportCmd;
    }

	/***
	 * 滤镜命令
     */
	public synchronized String getFilterCmd(boolean prepare, boolean isExportMV)
    {
    		// Clears all buffers and restarts label numbering, so each call builds from the
    		// recorded state alone; the order of steps below also sets the order of -i inputs that
    		// export filter indices rely on.
    		mCmdIndex = 1;
        mCmd.delete(0, mCmd.length());
        mCmdExport_Head.delete(0, mCmdExport_Head.length());
        mCmdExport_Middle.delete(0, mCmdExport_Middle.length());

		// Scale comes first in both chains.
		if(mScaleHeight != -1 && mScaleWidth != -1){
			mCmdExport_Middle.append(" scale=" + mScaleWidth +":"+mScaleHeight +",");
			mCmd.append(" scale=" + mScaleWidth +":"+mScaleHeight +",");
        		}

        if(mGifWaterMarkLoopStartIndex == 0){
        		// Single-track music is used only when no timed tracks exist and both path and
        		// command are set; with prepare, the input and its mix command are added, without
        		// it only the -i input.
        		if(mBackgroundMusictList.isEmpty() && !TextUtils.isEmpty(mBackgroundMusicFilePath) && !TextUtils.isEmpty(mBackgroundMusicCmd)) {
				if(prepare) {
					_addBackgroundMusic();
				} else {
					mCmdExport_Head.append("-i \"" + mBackgroundMusicFilePath + "\" ");
				}
			}
			// Transcodes and merges the timed tracks on disk again on every rebuild that starts at
			// GIF index 0.
			_addMultBackgroundMusic();

			if (!TextUtils.isEmpty(mMVPath) && !TextUtils.isEmpty(mMVPath)){
				// For export, the MV input index depends on whether a music input was added before
				// it.
				if (isExportMV) {
					if (!TextUtils.isEmpty(mBackgroundMusicFilePath) && !TextUtils.isEmpty(mBackgroundMusicCmd)) {
						_addExportMVCmd(true);
					} else {
						_addExportMVCmd(false);
					}
				} else {
					_addFFPlayMVCmd();
				}
			}

			/** Filter **/
			_addVideoFilter(mFilterType);

			// The setColor filter follows the preset, so both can apply.
			_addColorFilter();

			/** 水印 **/
			int size = mEffectList.size();
			// Watermarks and barrages are emitted in insertion order; addGifWaterMark stores
			// GifEntry objects only in mGifEntryList, which the loop below handles.
			for(int i = 0; i < size; i++){
				Object oEntry = mEffectList.get(i);
				if(oEntry.getClass().equals(Entry.class)){
					Entry entry = (Entry)oEntry;
					_addWaterMark(entry.filePath, entry.originalX, 0, entry.originalY, 0, entry.startTime, entry.endTime, false);
				}else if(oEntry.getClass().equals(BarrageEntry.class)) {
					BarrageEntry barrageEntry = (BarrageEntry) oEntry;
					_addWaterMark(barrageEntry.filePath, barrageEntry.originalX, barrageEntry.speedX, barrageEntry.originalY, barrageEntry.speedY, barrageEntry.startTime, barrageEntry.endTime, true);
				}else if(oEntry.getClass().equals(GifEntry.class)){
					/** gif添加到外循环中 **/
					continue;
				}
			}
		}

    		/** Gif **/
        for (int j = mGifWaterMarkLoopStartIndex; j < mGifWaterMarkLoopEndIndex; j = j + 1)
        {
            // Each GifEntry is emitted on its own, so a sequence of n GIFs adds n overlay steps.
            GifEntry gifEntry = mGifEntryList.get(j);
            _addGif(gifEntry.filePath, gifEntry.originalX, gifEntry.originalY, gifEntry.intervalTimeList);
        }
        Log.d(TAG, "FFMPEG_CMD getFilterCmd "+mCmd.toString());
		return mCmd.toString();
    }
    /**
     * FFMpeg命令行,命令头
     */
    public synchronized String getFilterHeadCmd()
    {
       
        // Rebuilds only the input list; mCmd is cleared too, while mCmdExport_Middle keeps its
        // last contents.
        mCmdIndex = 1;
        mCmd.delete(0, mCmd.length());
        mCmdExport_Head.delete(0, mCmdExport_Head.length());
        
        // Adds the music input whenever a path is set, without the command check used by
        // getFilterCmd.
        if(!TextUtils.isEmpty(mBackgroundMusicFilePath)) {
			mCmdExport_Head.append("-i \"" + mBackgroundMusicFilePath + "\" ");
		}
        int size = mEffectList.size();
		for(int i = 0; i < size; i++){
			Entry entry = mEffectList.get(i);
			// -ignore_loop 0 makes the GIF demuxer loop the animation instead of playing it once.
			if("gif".equalsIgnoreCase(FileUtils.getPathExtension(entry.filePath))
					){
				mCmdExport_Head.append("-ignore_loop 0 -i \"" + entry.filePath + "\" ");
			}else {
				mCmdExport_Head.append("-i \"" + entry.filePath + "\" ");
			}
		}
        for (int j = mGifWaterMarkLoopStartIndex; j < mGifWaterMarkLoopEndIndex; j = j + 1)
        {
            GifEntry gifEntry = mGifEntryList.get(j);
            mCmdExport_Head.append("-i \"" + gifEntry.filePath + "\" ");
        }

		VideoUtils.LOG_DEBUG(TAG, "FFMPEG_CMD getFilterHeadCmd "+mCmdExport_Head.toString());
		return mCmdExport_Head.toString();
    }
    /**
     * Maps the filter ID to a filter string and appends it to both chains; GPU IDs also recreate
     * m_gpufilter, releasing the previous one first.
     */
    private void _addVideoFilter(int filterType) {
		// Labels are computed from mCmdIndex before the switch; only the branch that chains from
		// [outN] advances it.
		String outLabel = "[out" + (mCmdIndex) + "]";
		String outLabelNext = "[out" + (mCmdIndex + 1) + "];";
		String outLabelEnd = "[out" + (mCmdIndex) + "];";

		String filterCmd = "";
		switch (filterType) {
			case VIDEO_FILTER_NONE:
				break;
			case VIDEO_FILTER_WHITENING:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				filterCmd = CMD_FILTER_WHITENING;
				break;
			case VIDEO_FILTER_BLACKWHITE:
				filterCmd = CMD_FILTER_BLACKWHITE;
				break;
			case VIDEO_FILTER_RETRO:
				filterCmd = CMD_FILTER_RETRO;
				break;
			case VIDEO_FILTER_GOTHIC:
				filterCmd = CMD_FILTER_GOTHIC;
				break;
			case VIDEO_FILTER_SHARPENING:
				filterCmd = CMD_FILTER_SHARPENING;
				break;
			case VIDEO_FILTER_ELEGANT:
				filterCmd = CMD_FILTER_ELEGANT;
				break;
			case VIDEO_FILTER_RED_WINE:
				filterCmd = CMD_FILTER_RED_WINE;
				break;
			case VIDEO_FILTER_NING:
				filterCmd = CMD_FILTER_NING;
				break;
			case VIDEO_FILTER_ROMANTIC:
				filterCmd = CMD_FILTER_ROMANTIC;
				break;
			case VIDEO_FILTER_HALO:
				filterCmd = CMD_FILTER_HALO;
				break;
			case VIDEO_FILTER_BLUE:
				filterCmd = CMD_FILTER_BLUE;
				break;
			case VIDEO_FILTER_DREAM:
				filterCmd = CMD_FILTER_DREAM;
				break;
			case VIDEO_FILTER_NIGHT:
				filterCmd = CMD_FILTER_NIGHT;
				break;
			case VIDEO_FILTER_SKIN_RETOUCH:
				filterCmd = CMD_FILTER_SKIN_RETOUCH;
				break;
			case VIDEO_FILTER_BEAUTY:
				filterCmd = CMD_FILTER_BEAUTY;
				break;
			case VIDEO_FILTER_BEAUTY2:
				filterCmd = CMD_FILTER_BEAUTY2;
				break;
			case VIDEO_FILTER_JAPANESE:
				filterCmd = CMD_FILTER_JAPANESE;
				break;
			case VIDEO_FILTER_NOON_TEA:
				filterCmd = CMD_FILTER_NOON_TEA;
				break;

			case VIDEO_GFILTER_RETRO:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				filterCmd = CMD_GFILTER_RETRO;
				break;
			case VIDEO_GFILTER_OIL_PAINTING:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				filterCmd = CMD_GFILTER_OIL_PAINTING;
				break;
			case VIDEO_GFILTER_OUTLINE:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				filterCmd = CMD_GFILTER_OUTLINE;
				break;
			case VIDEO_GFILTER_QUADRATIC_ELEMENT:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				filterCmd = CMD_GFILTER_QUADRATIC_ELEMENT;
				break;
			case VIDEO_GFILTER_MEMORY_ACV:
			case VIDEO_GFILTER_SWEETNESS_ACV:
			case VIDEO_GFILTER_LITERATURE_ACV:
				if (m_gpufilter != null) m_gpufilter.Release();
				m_gpufilter = new LibGpuFilter(mContext);
				// Closes the quote opened by CMD_GFILTER_COMMON_ACV, giving
				// gpubeauty=name='ToneCurve@' followed by the path and a closing quote.
				filterCmd = CMD_GFILTER_COMMON_ACV + "@" + mAcvPath + "'";
				break;
		}

		if(!TextUtils.isEmpty(filterCmd))
		{
			// First step of a rebuild: mCmd has no "[in]", so it appends "[in]X[out1];" and
			// mCmdIndex stays 1; the next step finds "[in]" and appends "[out1]Y[out2];", moving
			// mCmdIndex to 2.
			if(-1 == mCmd.indexOf(STR_IN) && !mCmd.equals("")){
				mCmd.append(STR_IN + filterCmd + outLabelEnd);
			}else {
				mCmd.append(outLabel + filterCmd + outLabelNext);
				mCmdIndex++;
			}

			// The export chain gets the bare filter; FFmpeg runs comma-separated filters one after
			// another.
			mCmdExport_Middle.append(filterCmd + ",");
		}
	}
    /**
     * Appends the setColor string by the same chaining rule as _addVideoFilter; adds nothing after
     * removeColorFilter.
     */
    private void _addColorFilter()
	{
		String outLabel = "[out" + (mCmdIndex) + "]";
		String outLabelNext = "[out" + (mCmdIndex + 1) + "];";
		String outLabelEnd = "[out" + (mCmdIndex) + "];";

		if (!TextUtils.isEmpty(mColorFilterCmd)) {

			if (-1 == mCmd.indexOf(STR_IN) && !mCmd.equals("")) {
				mCmd.append(STR_IN + mColorFilterCmd + outLabelEnd);
			} else {
				mCmd.append(outLabel + mColorFilterCmd + outLabelNext);
				mCmdIndex++;
			}

			mCmdExport_Middle.append(mColorFilterCmd + ",");
		}
	}
    /**
     * Builds one overlay step per image: a movie= source named [watermark] overlaid on the current
     * stream in mCmd, plus an -i input and an unlabelled overlay for export.
     */
    private void _addWaterMark(String imagePath, int originalX, int speedX, int originalY, int speedY, double startTime, double endTime, boolean barrage)
    {
    	String outLabel = "[out" + (mCmdIndex)+ "]";
		String outLabelNext = "[out" + (mCmdIndex + 1) + "];";
		String outLabelEnd = "[out" + (mCmdIndex) + "];";

        if(-1 == mCmd.indexOf(STR_IN) && !mCmd.equals("")){
            if(!barrage) {
              	  // "\\," in Java source yields \, which escapes the commas inside between() so
              	  // the filtergraph parser does not split there; e.g. start 1.0 and end 3.5 give
              	  // enable=between(t\,1.0\,3.5).
              	  mCmd.append("movie=" +imagePath+" [watermark];"+STR_IN+"[watermark] overlay="
                      + originalX + ":" + originalY + ":enable=between(t\\," + startTime + "\\," + endTime + ")" +outLabelEnd);
            }
            else {
                
                // Barrage position moves linearly: with startTime 2, speedX 50 and originalX 10, x
                // at t=4 is (4-2)*50+10 = 110; before startTime both x and y are NAN.
                mCmd.append("movie=" +imagePath+" [watermark];"+STR_IN+"[watermark] overlay="  + "x='if(gte(t," +
            startTime + "),((t-" + startTime + ")*" + speedX + ")+" + originalX + ",NAN)':" + "y='if(gte(t," + startTime +
            "),((t-" + startTime + ")*" + speedY + ")+" + originalY + ",NAN)':enable=between(t\\," + startTime + "\\," + endTime+
            ")"+outLabelEnd);
            }

        }else {
            if(!barrage) {
               mCmd.append("movie=" +imagePath+" [watermark];"+outLabel+"[watermark] overlay="
                      + originalX + ":" + originalY + ":enable=between(t\\," + startTime + "\\," + endTime + ")" +outLabelNext);
            }
            else{
                mCmd.append("movie=" +imagePath+" [watermark];"+outLabel+"[watermark] overlay="  + "x='if(gte(t," +
            startTime + "),((t-" + startTime + ")*" + speedX + ")+" + originalX + ",NAN)':" + "y='if(gte(t," + startTime +
            "),((t-" + startTime + ")*" + speedY + ")+" + originalY + ",NAN)':enable=between(t\\," + startTime + "\\," + endTime+
            ")"+outLabelNext);
            }

			mCmdIndex++;
		}
		// GIF images get -ignore_loop 0 in the export inputs as well.
		if("gif".equalsIgnoreCase(FileUtils.getPathExtension(imagePath))
				){
			mCmdExport_Head.append("-ignore_loop 0 -i \"" + imagePath + "\" ");
		}else {
			mCmdExport_Head.append("-i \"" + imagePath + "\" ");
		}
		// Unlike mCmd, the export chain holds no movie source and no labels.
		if(!barrage) {
             mCmdExport_Middle.append("overlay="+originalX+":"+originalY+":enable=between(t\\,"+
                    startTime+"\\,"+ endTime + ")"+",");
        }
        else {
            mCmdExport_Middle.append("overlay=" + "x='if(gte(t," +
            startTime + "),((t-" + startTime + ")*" + speedX + ")+" + originalX + ",NAN)':" + "y='if(gte(t," + startTime +
            "),((t-" + startTime + ")*" + speedY + ")+" + originalY + ",NAN)':enable=between(t\\," + startTime + "\\," + endTime+
            ")"+","); 	
        }
    }

    /**
     * Emits one overlay whose enable expression adds between() terms, nonzero whenever t lies in
     * any window.
     */
    private void _addGif(String gifPath, int originalX, int originalY, ArrayList<Time> intervalTimeList)
    {
        StringBuilder command = mCmd;

        if((intervalTimeList == null) || (intervalTimeList.size() == 0)){

        }else{
    	    	String outLabel = "[out" + (mCmdIndex) + "]";
    			String outLabelNext = "[out" + (mCmdIndex + 1) + "];";
    			String outLabelEnd = "[out" + (mCmdIndex) + "];";

            StringBuilder intervalTime = new StringBuilder();

            // E.g. windows 0.0–0.499 and 1.0–1.499 give
            // :enable=between(t\,0.0\,0.499)+between(t\,1.0\,1.499).
            for (int i = 0; i < intervalTimeList.size(); ++i)
            {
                if(0 == i){
                    intervalTime.append(":enable=between(t\\,"+ intervalTimeList.get(i).startTime +"\\,"+intervalTimeList.get(i).endTime+")");
                }else{
                    intervalTime.append("+between(t\\,"+ intervalTimeList.get(i).startTime +"\\,"+intervalTimeList.get(i).endTime+")");
                }
            }
            if(-1 == command.indexOf(STR_IN) && !command.equals("")){
		    		mCmd.append("movie=" +gifPath+" [watermark];"+STR_IN+"[watermark] overlay="+originalX+":"+originalY+intervalTime+outLabelEnd);
            }else {
                mCmd.append("movie=" +gifPath+" [watermark];"+outLabel+"[watermark] overlay="+originalX+":"+originalY+intervalTime+outLabelNext);
				mCmdIndex++;
			}

			// Unlike _addWaterMark, the GIF input here is added without -ignore_loop.
			mCmdExport_Head.append("-i \"" + gifPath + "\" ");
            mCmdExport_Middle.append("overlay="+originalX+":"+originalY+intervalTime+",");
        }
    }

	private void _addExportMVCmd(boolean prepare) {
		mCmdExport_Head.append("-i \"" + mMVPath + "\" ");
		// prepare true means a music input was added before the MV, so the MV is input 2 rather
		// than 1; input 0 is tagged [mv], the MV stream [in], and both are blended by addition in
		// RGBA.
		if (prepare) {
			mMVCmd = "[0:v]format=rgba,setsar=sar=1/1[mv];[2:v]format=rgba,setsar=sar=1/1" + STR_IN + ";[mv]" + STR_IN + " blend=all_mode=addition:all_opacity=1,format=rgba";
		} else {
			mMVCmd = "[0:v]format=rgba,setsar=sar=1/1[mv];[1:v]format=rgba,setsar=sar=1/1" + STR_IN + ";[mv]" + STR_IN + " blend=all_mode=addition:all_opacity=1,format=rgba";
		}
		VideoUtils.LOG_DEBUG(TAG, "FFMPEG_CMD _addExportMVCmd "+mMVCmd);
		mCmdExport_Middle.append(mMVCmd+ ",");
	}

	private void _addFFPlayMVCmd() {
		if (!TextUtils.isEmpty(mMVPath)) {
			String outLabel = "[out" + (mCmdIndex) + "]";
			String outLabelNext = "[out" + (mCmdIndex + 1) + "];";
			String outLabelEnd = "[out" + (mCmdIndex) + "];";
			// The playback variant loads the MV with movie= inside the graph instead of an -i
			// input, then blends it by addition over the current stream.
			mMVCmd = "format=rgba,setsar=sar=1/1[video];movie=" + mMVPath + ",format=rgba,setsar=sar=1/1 [watermark];[video][watermark] blend=all_mode=addition:all_opacity=1,format=rgba ";

			if (-1 == mCmd.indexOf(STR_IN) && !mCmd.equals("")) {
				mCmd.append(STR_IN + mMVCmd + outLabelEnd);
			} else {
				mCmd.append(outLabel + mMVCmd + outLabelNext);
				mCmdIndex++;
			}
			VideoUtils.LOG_DEBUG(TAG, "FFMPEG_CMD _addFFPlayMVCmd " + mMVCmd);
			mCmdExport_Middle.append(mMVCmd + ",");
		}
	}

	/**
	 * Adds the music input and rebuilds its command with video gain scaled by VIDEO_VOLUME_TIMES;
	 * e.g. mVideoVolume 1.0 and mMusicVolume 0.5 give 1.500000 on both video channels and 0.500000
	 * on both music channels.
	 */
	private void _addBackgroundMusic(){
		mCmdExport_Head.append("-i \"" + mBackgroundMusicFilePath + "\" ");

		mBackgroundMusicCmd =  String.format(Locale.US, "[0:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a1], [1:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a2]," +
				"[a1][a2]amix=duration=longest,pan=stereo|c0=c0+c1|c1=c2+c3 ,pan=stereo|c0=c0+c1|c1=c0+c1[a]", mVideoVolume*VIDEO_VOLUME_TIMES, mVideoVolume*VIDEO_VOLUME_TIMES, mMusicVolume, mMusicVolume);
		VideoUtils.LOG_DEBUG(TAG, "FFMPEG_CMD _addBackgroundMusic "+mBackgroundMusicCmd);
		// The audio command goes only into the export chain; mCmd gets no audio step.
		mCmdExport_Middle.append(mBackgroundMusicCmd + ",");
	}

	private void _addMultBackgroundMusic(){
    		// Also sets the loop flag to false for every multi-track build.
    		if(mBackgroundMusictList != null && mBackgroundMusictList.size() > 0){
    			mIsBackgroundMusicLoop = false;
    			// Removes files from any previous build before writing new ones.
    			FileUtils.deleteDir(BACKGROUND_MUSIC_TEMP_PATH);
    			FileUtils.createDir(BACKGROUND_MUSIC_TEMP_PATH);
    			int size = mBackgroundMusictList.size();
    			ArrayList<String> backgroundMusicFilePathList = new ArrayList<>();
    			ArrayList<Float> volList = new ArrayList<>();
    			VideoUtils utils = new VideoUtils(mContext);

    			for(int index = 0; index < size; index++){
    				BackgroundMusicEntry entry = mBackgroundMusictList.get(index);
    				String filePath = entry.filePath;
    				// Non-WAV tracks are extracted to backGroundMusicTrans plus the index plus
    				// .wav, so the later steps always work on WAV files.
    				if(!"wav".equalsIgnoreCase(FileUtils.getPathExtension(filePath))){
    					AudioTranscode transcod = new AudioTranscode();
    					transcod.setPath(filePath, BACKGROUND_MUSIC_TEMP_PATH +"backGroundMusicTrans" + index + ".wav");
    					transcod.audioExtract();
    					filePath = BACKGROUND_MUSIC_TEMP_PATH +"backGroundMusicTrans" + index + ".wav";
    				}

    				// A positive startTime becomes leading silence built from muted copies of the
    				// track itself; e.g. startTime 25 with a 10 s track gives 2 full silent copies
    				// plus a 5 s silent cut, 25 s in all, before the track.
    				if(entry.startTime > 0.0 && getAudioDuration(filePath) > 0.0){
    					double audioDuration = getAudioDuration(filePath);
                        int numberOfEmptyAudio = (int)(entry.startTime / audioDuration);
                        double left = entry.startTime % audioDuration;
                        AudioTranscode transcode = new AudioTranscode();
                        ArrayList<String> path_list_concat = new ArrayList<String>();
                        for(int i = 0; i < numberOfEmptyAudio; i++){
                            String outputPath = BACKGROUND_MUSIC_TEMP_PATH+"emptyAudioFile" + i+".wav";
                            transcode.setPath(filePath, outputPath);
                            transcode.setVolume(0.0f);
                            transcode.adjustVolume();
                            path_list_concat.add(outputPath);
                        }
                        String leftOutputPath = BACKGROUND_MUSIC_TEMP_PATH+"emptyRestAudioFile" + index + ".wav";
                        transcode.setPath(filePath, leftOutputPath);
                        transcode.setMediaTime(0.0, left);
                        transcode.setVolume(0.0f);
                        transcode.adjustVolume();
                        path_list_concat.add(leftOutputPath);
                        path_list_concat.add(filePath);
                        // Silence parts and the track are joined in list order into one WAV per
                        // entry.
                        String concatOutputPath = BACKGROUND_MUSIC_TEMP_PATH+"emptyRestAudioConcatFile"+index+".wav";
                        utils.concatAudios(path_list_concat, concatOutputPath);
                        backgroundMusicFilePathList.add(concatOutputPath);
    				}else{
    					backgroundMusicFilePathList.add(filePath);
    				}
    				// The volume list stays parallel to the path list, one entry per track.
    				volList.add(entry.voiceVolume);
    			}

    			String filename = BACKGROUND_MUSIC_TEMP_PATH + "mergeAudioTmep" + ".wav";
    			// The merged file replaces mBackgroundMusicFilePath, so later checks in
    			// getFilterCmd see a music path.
    			utils.mergeAudio(backgroundMusicFilePathList, volList, filename);
    			mBackgroundMusicFilePath = filename;
    			mCmdExport_Head.append("-i \"" + mBackgroundMusicFilePath + "\" ");
                // Music gain is 1 because per-track volumes were applied in the merge; video gain
                // is mVideoVolume × 1.5.
                mBackgroundMusicCmd =  String.format(Locale.US, "[0:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a1], [1:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a2]," +
                        "[a1][a2]amix=duration=longest,pan=stereo|c0=c0+c1|c1=c2+c3 ,pan=stereo|c0=c0+c1|c1=c0+c1[a]", VIDEO_VOLUME_TIMES*mVideoVolume, VIDEO_VOLUME_TIMES*mVideoVolume,1f, 1f);
                mCmdExport_Middle.append(mBackgroundMusicCmd+ ",");
    		}
    }

    public boolean hasGifWaterMark()
    {
    		// Looks only at mEffectList paths with a gif extension in any case; GIF sequences in
    		// mGifEntryList are not counted.
    		boolean ret = false;
    		if(mEffectList != null && mEffectList.size() > 0){
    			int entryCount = 0;
    			int i = mEffectList.size();
    			for(entryCount = 0 ; entryCount < i; entryCount++){
    				if(TextUtils.isEmpty(FileUtils.getPathExtension(mEffectList.get(entryCount).filePath)) == false){
    					if(FileUtils.getPathExtension(mEffectList.get(entryCount).filePath).equalsIgnoreCase("gif") == true){
    						return true;
    					}
    				}
    			}
    		}
    		return ret;
    }
    
    /**
     * 是否只是由setbackground，只影响视频音量情况
     */
	public boolean isOnlySetVideoVolume() {
		return mIsOnlySetVideoVolume;
	}

	/**
	 * Returns 0.0 when probing fails, which makes _addMultBackgroundMusic skip the leading
	 * silence.
	 */
	protected double getAudioDuration(String path){
		MediaProbe mMediaProbe = new MediaProbe();
		MediaInfo info = mMediaProbe.getMediaInfo(path);
		mMediaProbe.release();
		return (info != null) ? info.audio_duration:0.0 ;
	}

	///< GIF列表个数  GIF entry list size
	public int getGifEntryListSize()
	{
		return mGifEntryList.size();
	}

	/**多录音合成相关
	 */
	public void setMixAudios(MergeAudioInfo info){
		// Read by getMixAudiosCmd; null makes it return an empty string.
		mAudiosInfo = info;
	}

	/**
	 * 多音道联合导出导出命令,除了导出命令，在合成之前，对多音道进行混合
     */
	protected String getMixAudiosCmd(double duration, int audioInputIndex, boolean mergeFinish){
		// Returns an empty string on any invalid input: no info, negative duration, an empty or
		// missing file list, or volume or start-time lists whose sizes differ from the file list.
		String mixAudiosCmd = "";
		if(mAudiosInfo == null || duration < 0){
			return mixAudiosCmd;
		}

		List<String> inputfiles = (mAudiosInfo).inputFiles;
		List<Float> volumes = (mAudiosInfo).volumes;
		List<Integer> startTimes = (mAudiosInfo).startTimes;
		boolean replaceAodio = (mAudiosInfo).replaceAudio;

		if(inputfiles == null || inputfiles.size() == 0){
			Log.d(TAG, "inputfile is illegal");
			return mixAudiosCmd;
		}else{
			for(int i = 0; i < inputfiles.size(); i++){
				if(!FileUtils.checkFile(inputfiles.get(i))){
					Log.d(TAG, "inputfile " + inputfiles.get(i) + "is illegal");
					return mixAudiosCmd;
				}
			}
		}

		if(volumes == null || volumes.size() != inputfiles.size()){
			Log.d(TAG, "volumes is illegal");
			return mixAudiosCmd;
		}

		if(startTimes == null || startTimes.size() != inputfiles.size()){
			Log.d(TAG, "startTimes is illegal");
			return mixAudiosCmd;
		}

		int indexStartOutputFile = 0;
		// amix divides by its input count, so every track is pre-scaled by that count (files + 1,
		// or 2 for the merged two-input mix).
		// For example, with 2 files each gain is multiplied by 3, and a 0.5 volume becomes 1.5.
		float outputMixFilterWeight = (mergeFinish ? 1 : inputfiles.size()) + 1;
		float currentTrackVol = 1.0f * outputMixFilterWeight;
		float audioTrackVol = 1.0f;
		// Replacing the audio mutes input 0, while the added tracks keep their gains.
		if(replaceAodio) {
			currentTrackVol = 0.0f;
		}

		StringBuilder audio_cmd_head = new StringBuilder();
		StringBuilder audio_cmd = new StringBuilder();

		if(mergeFinish){
			// Requires the backgroundMusic cache folder to exist; the premixed file is written
			// there.
			String mBackgroundMusicPath = FileUtils.getDiskCacheDir(mContext) + File.separator + "backgroundMusic" + File.separator;
			if(mBackgroundMusicPath == null || !(new File(mBackgroundMusicPath).exists())){
				return mixAudiosCmd;
			}else{
				String inputFile;
				// Several files are premixed into audioMerge.m4a, limited to duration; a single
				// file is used as is, with its own volume.
				if (inputfiles.size() != 1) {
					inputFile = mBackgroundMusicPath + "audioMerge.m4a";
					MediaMerge merge = new MediaMerge();
					AudioMergeOpt option = new AudioMergeOpt();
					option.duration = duration;


					merge.mergeAudiosLimitDura(inputfiles, volumes, startTimes, inputFile, option);
				} else {
					inputFile = inputfiles.get(0);
					audioTrackVol = volumes.get(0);
				}
				audio_cmd_head.append(" -i \"" + inputFile + "\" ");
				// Input 0 and the track at audioInputIndex are mixed; apad extends the track with
				// silence, so with duration=first the mix ends with input 0.
				audio_cmd.append(" -filter_complex \"[" + indexStartOutputFile + ":a]volume=" + currentTrackVol + "[aout0];[" + audioInputIndex + ":a]volume="+audioTrackVol+",apad[aout1];[aout0][aout1]amix=inputs=2:duration=first\" ");
			}
		}else {
			// Each file becomes its own input from audioInputIndex upward, which must match the
			// position of these -i options in the final command.
			audio_cmd.append(" -filter_complex \"[" + indexStartOutputFile + ":a]volume=" + currentTrackVol + "[mainaudio" + indexStartOutputFile + "];");

			StringBuilder label = new StringBuilder();
			label.append("[mainaudio" + indexStartOutputFile + "]");
			for (int i = 0; i < inputfiles.size(); ++i, ++audioInputIndex) {
				audio_cmd_head.append(" -i \"" + inputfiles.get(i) + "\" ");
				audio_cmd.append( "[" + audioInputIndex + ":a]");
				// Start times go to adelay for both channels, as adelay takes milliseconds by
				// default; e.g. 1500 gives adelay=1500|1500.
				if(startTimes.get(i) > 0) {
					audio_cmd.append("adelay="+ startTimes.get(i) + "|" + startTimes.get(i)+",");
				}
				float vol = volumes.get(i) * outputMixFilterWeight;
				audio_cmd.append("volume="+ vol);
				audio_cmd.append(",apad[aout"+i+"];");
				label.append("[aout"+i+"]");
			}
			// E.g. two files starting at audioInputIndex 1 produce [1:a] and [2:a] steps and
			// amix=inputs=3 together with [mainaudio0].
			label.append("amix=inputs="+(inputfiles.size()+1)+":duration=first");
			audio_cmd.append(label.toString()+"\" ");

		}

		// Inputs come before the filter so the string can be spliced into an ffmpeg command; it is
		// also kept in mMergeAudiosCmd.
		mMergeAudiosCmd = audio_cmd_head.toString() + audio_cmd.toString();
		VideoUtils.LOG_DEBUG(TAG, "getMixAudiosCmd FFMEPG_CMD:"+mMergeAudiosCmd);
		return mMergeAudiosCmd;
	}
}
