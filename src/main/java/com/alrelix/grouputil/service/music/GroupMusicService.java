/*
 * Runs group music playback on an ExoPlayer through a chain of CoreManager callbacks. A track id
 * first goes to TrackUrlApi, and the returned bs2Url is held in trackUrl. A track-info query then
 * reports the group's status and position, and onGetInfoSuc either stops playback, fetches a URL
 * for a different track, or prepares the stream and seeks to that position. When a track ends, the
 * player listener picks the next playlist entry by resId and starts the same chain again, so
 * resId, trackUrl, playList and currentGroupId are state shared by callbacks that run later.
 * onCreate must run before any playback method, because it creates the player and sets the static
 * instance.
 */
package com.alrelix.grouputil.service.music;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alrelix.grouputil.receiver.PhoneStateReceiver;
import com.alrelix.grouputil_core.music.bean.ExtendInfo;
import com.alrelix.grouputil_core.music.bean.FileInfo;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_core.music.group_music.IGrpMusicTrackClient;
import com.alrelix.grouputil_core.music.group_music.TrackUrlApi;
import com.alrelix.grouputil_core.notify2music.INotify2MusicClient;
import com.alrelix.grouputil_core.setting.IFloatingViewClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers the service as a CoreManager client, so the track URL, track info, track list
 * and notify callbacks below are delivered to this object until onDestroy removes it.
 */
public class GroupMusicService extends Service implements IGrpMusicTrackClient, INotify2MusicClient {

    /**
     * Null until onCreate runs; other components reach the running service through getInstance.
     */
    private static GroupMusicService instance;

    /**
     * getNextByResId walks these entries to choose what plays after a track ends; playNewList
     * replaces the list, and onQueryListSuc rebuilds it in place.
     */
    private List<GroupMusic> playList;//播放列表

    private Uri mediaUri;
    private String userAgent;
    private DefaultBandwidthMeter bandwidthMeter;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    /**
     * Replaced on every startPlayback call, so it only ever describes the most recently prepared
     * track.
     */
    private MediaSource mediaSource;

    private ExoPlayer player;

    public List<GroupMusic> getPlayList() {
        return playList;
    }

    public void setPlayList(List<GroupMusic> playList) {
        this.playList = playList;
    }

    /**
     * Id of the track that is playing or being fetched. It is set before each URL request so
     * onGetInfoSuc can tell whether the group's reported track changed, and it becomes -1 when the
     * playlist runs out.
     */
    private long resId = 0;
    private String trackTitle = "";
    private String trackArttist = "";

    /**
     * Stays -1 until a caller sets a group; onReplayMusic queries only when it is positive, while
     * the info queries pass it unchanged.
     */
    private long currentGroupId = -1;

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackArttist() {
        return trackArttist;
    }

    public void setTrackArttist(String trackArttist) {
        this.trackArttist = trackArttist;
    }

    public long getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(long currentGroupId) {
        this.currentGroupId = currentGroupId;
    }

    public ExoPlayer.ExoPlayerComponent getmComponent() {
        return component;
    }

    public void setmComponent(ExoPlayer.ExoPlayerComponent component) {
        this.component = component;
    }

    /**
     * 播放列表元数据
     */
    private Long playlistExtraA;
    private Long playlistExtraB;
    /**
     * Receives the loading-state message sent from onLoadingChanged; no message is sent while it
     * is null.
     */
    private ExoPlayer.ExoPlayerComponent component;


    public static GroupMusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CoreManager.addClient(this);

        //init the player
        initPlayer();

        PhoneStateReceiver.getInstance().register(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: it unregisters the phone receiver and the CoreManager client, then
        // releases the player; nothing recreates the player afterwards.
        PhoneStateReceiver.getInstance().unregister(getApplicationContext());
        CoreManager.removeClient(this);
        release();

        super.onDestroy();
    }

    /**
     * Builds the player with an adaptive track selector and the default load control, then builds
     * the factories startPlayback reuses for every track: a data source factory with a user agent
     * made from the app context and "grouputil", and default extractors for the container formats.
     */
    private void initPlayer() {
        bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // Create the player
        player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector, loadControl);

        // A new meter replaces the field here; the data source factory reports to this one, while
        // the track selector keeps the first.
        bandwidthMeter = new DefaultBandwidthMeter();
        userAgent = Util.getUserAgent(getApplicationContext(), "grouputil");
        dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), userAgent, bandwidthMeter);
        extractorsFactory = new DefaultExtractorsFactory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * Prepares an ExtractorMediaSource for url, seeks only when pos and duration are both given
     * and pos does not pass duration, then starts playing. Example: pos 30000 with duration 180000
     * seeks to 30000 ms, while a null pos plays from the start.
     */
    private void startPlayback(final String url, Long pos, Long duration) {
        // The animation is switched off and the floating view is shown before the new source is
        // prepared.
        notifyAnimation(false);
        //show music admin view when start a songing
        CoreManager.notifyClients(IFloatingViewClient.class, "notifyShowFloatingView", 1, getCurrentGroupId(), -1, null,
                null, true);

        mediaUri = Uri.parse(url);
        mediaSource = new ExtractorMediaSource(mediaUri, dataSourceFactory, extractorsFactory, null, null);
        player.prepare(mediaSource);
        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service seek position:" + pos + ",duration:" + duration);
        if (pos != null && duration != null) {
            if (duration >= pos) {
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service seek position:" + pos);
                player.seekTo(pos);
            }
        }
        player.setPlayWhenReady(true);
        // The listener is added only on the first call and reads the current fields for every
        // later track.
        boolean addListener = !listenerAdded;
        listenerAdded = true;
        if (addListener) player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service music track onLoadingChanged boolean value:" + isLoading);
                // Delivers the loading flag to component through the player's message queue; the
                // code 110001 is passed through unchanged.
                if (player != null && component != null) {
                    ExoPlayer.ExoPlayerMessage message = new ExoPlayer.ExoPlayerMessage(component, 110001, isLoading);
                    player.sendMessages(message);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // STATE_ENDED can be reported more than once for one track; endHandled makes sure
                // only one next-track request starts per end.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    //播放结束
                    if (!endHandled) {
                        endHandled = true;
                        //open animation
                        if (animationListener != null) {
                            animationListener.onAnimate(true);
                        }
                        // Example: with playlist resIds [10, 20, 30], resId 20 gives the entry
                        // with 30, and resId 30 or an id not in the list gives null.
                        nextMusic = getNextByResId(resId);
                        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", " servie getNextByResId:" + resId);
                        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service nextSong:" + JsonUtils.toJson(nextMusic));
                        if (nextMusic == null) {
                            //播放完毕
                            Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service can't find nextSong");
                            // At the end of the list, playback stops, resId becomes -1, the UI
                            // listener gets -1 and the animation is switched on.
                            player.stop();
                            resId = -1;
                            if (trackDetailListener != null) {
                                trackDetailListener.onTrackDetailChange(-1L);
                            }
                            notifyAnimation(true);
                        } else {
                            Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service notify to animate:(" + nextMusic.getTrackTitle() + ")" + nextMusic.getResId());
                            if (trackDetailListener != null) {
                                trackDetailListener.onTrackDetailChange(nextMusic.getResId());
                            }
                            // resId moves to the next entry before the URL request, so the later
                            // onGetInfoSuc checks the group's reported track against the new id.
                            setResId(nextMusic.getResId());
                            // playback start : get track url
                            CoreManager.getCore(TrackUrlApi.class).getTrackUrl(nextMusic.getResId());
                        }
                    }
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    // ready again, so the next end is handled once more
                    endHandled = false;
                }
            }

            @Override
            public void onPositionDiscontinuity() {
                Logger2.info(this, "music onPositionDiscontinuity");

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The player is stopped on every error type; only source errors lead to a retry
                // below.
                if (player != null) {
                    player.stop();
                }
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play error trackurl:" + mediaUri);
                Logger2.error(this, "music onPlayerError:", error);
                error.printStackTrace();
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play for soucrce error");
                        // The retry map is created lazily and keyed by resId. The first source
                        // error for a track stores 1 and queries; the next two raise the count to
                        // 2 and 3 and query again; from the fourth error on nothing is queried, so
                        // each track gets three re-queries.
                        if (trackRetryCounts == null) {
                            trackRetryCounts = new HashMap<>();
                        }
                        Integer retiecount = trackRetryCounts.get(resId);
                        if (retiecount == null) {
                            trackRetryCounts.put(resId, 1);
                            // The info query leads back to onGetInfoSuc, which replays the held
                            // trackUrl from the group's current position when the reported track
                            // is unchanged.
                            groupMusicClient.queryTrackInfo(4, currentGroupId, 2);
                        } else {
                            if (retiecount < 3) {
                                retiecount += 1;
                                trackRetryCounts.put(resId, retiecount);
                                groupMusicClient.queryTrackInfo(4, currentGroupId, 2);
                            }
                        }
                        break;
                    // Renderer and unexpected errors are only logged, so playback stays stopped.
                    case ExoPlaybackException.TYPE_RENDERER:
                        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play for renderer error");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play for unexpected error");
                        break;
                }
            }
        });
    }

    /**
     * URL fetched for resId. It is held until onGetInfoSuc plays it or clears it because the
     * reported track differs; null means a URL must be fetched first.
     */
    private String trackUrl;

    private boolean listenerAdded = false;

    /**
     * Does not play directly: it stores url and asks for the group's current track info, and
     * playback starts in onGetInfoSuc.
     */
    public void playTrackAfterGetSongPlayingProgress(String url) {
        this.trackUrl = url;
        groupMusicClient.queryTrackInfo(4, currentGroupId, 2);
    }

    public void restart() {
        // Resumes by setting the play-when-ready flag; the prepared source and position are kept.
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * A seek always resumes playback, even if the player was paused.
     */
    public void seekTo(long pos) {
        player.seekTo(pos);
        player.setPlayWhenReady(true);
    }

    /**
     * Besides stopping the player, it hides the floating view that startPlayback showed.
     */
    public void stop() {
        player.stop();
        //hide music admin view when the song stops
        CoreManager.notifyClients(IFloatingViewClient.class, "notifyShowFloatingView", 1, getCurrentGroupId(), -1, null,
                null, false);
    }

    public void release() {
        // The player cannot be used after this; initPlayer runs only from onCreate.
        player.release();
    }

    public boolean isPlaying() {
        // Reports the play-when-ready flag rather than the actual playback state, so it can be
        // true while the player is still buffering.
        return player.getPlayWhenReady();
    }


    /**
     * 播放新歌
     *
     * @param list
     */
    public void playNewList(List<GroupMusic> list, Long resId, Long playlistExtraA, Long playlistExtraB) {
        // An id that is not in list leaves resId unchanged and fetches nothing, though the list
        // and the extras are still replaced.
        this.playList = list;
        this.playlistExtraA = playlistExtraA;
        this.playlistExtraB = playlistExtraB;
        int currentIndex = getCurrentIndexByResId(resId);
        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service currentindex of playlist:" + currentIndex);
        if (currentIndex >= 0) {
            setResId(resId);
            Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service current resId of playlist:" + resId);
            CoreManager.getCore(TrackUrlApi.class).getTrackUrl(resId);
        }
    }

    /**
     * 根据fileId
     * 找到当前播放的song的位置
     *
     * @param fileId
     * @return
     */
    public int getCurrentIndexByFileId(Long fileId, List<GroupMusic> list) {
        // Scans the list it is given, not playList; it returns the first match, or -1 when there
        // is none or list is empty.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileId() - fileId == 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getCurrentIndexByResId(long resId) {
        int index = -1;
        // Skips null entries and null ids and returns -1 when resId is absent; playList must
        // already be set.
        for (int j = 0; j < playList.size(); j++) {
            GroupMusic groupMusic = playList.get(j);
            if (groupMusic != null) {
                if (groupMusic.getResId() != null) {
                    if ((groupMusic.getResId() - resId) == 0) {
                        index = j;
                        break;
                    }
                }
            }
        }
        return index;
    }


    /**
     * Returns the first entry whose id equals resId, or null when no entry matches.
     */
    public GroupMusic getCurrentByResId(long resId) {
        GroupMusic currentMusic = null;
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getResId() == resId) {
                currentMusic = playList.get(i);
                break;
            }
        }
        return currentMusic;
    }

    public GroupMusic getNextByResId(long resId) {
        GroupMusic nextMusic = null;
        for (int i = 0; i < playList.size(); i++) {
            if ((resId - playList.get(i).getResId() == 0)) {
                // The last entry has no successor, so a match at the end leaves the result null.
                if (i < playList.size() - 1) {
                    nextMusic = playList.get(i + 1);
                }
                break;
            }
        }
        return nextMusic;
    }

    @Override
    public void onGetTrackUrlSuc(JSONObject response) {
        try {
            // A missing data object or bs2Url throws JSONException; it is printed and the chain
            // ends without playing.
            JSONObject dataobj = response.getJSONObject("data");
            Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play dataobj:" + dataobj.toString());
            if (dataobj != null) {
                String url = dataobj.getString("bs2Url");
                Logger2.info(this, "service onGetTrackUrlSuc:", url);
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service playlist size:" + playList.size());
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service play trackurl:" + url);
                //after getting url,get current play percent of this song.
                playTrackAfterGetSongPlayingProgress(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetTrackUrlFail(String message) {
        // The failure is only logged; nothing retries the URL request, so the track is not played.
        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "onGetTrackUrlFail:" + message);
        Logger2.warn(this, "onGetTrackUrlFail:".concat(message));
    }


    //groupmusicapi client info get
    @Override
    public void onGetInfoSuc(TrackInfo infoData) {

        // Status 2 stops playback, status 1 starts it, and any other status is ignored.
        if (infoData.getStatus() == 2) {
            //stop the music track
            if (getInstance().isPlaying()) {
                getInstance().stop();
            }
        } else if (infoData.getStatus() == 1) {
            //start the track with the pos
            if (infoData.getResId() != null) {
                // No URL is held yet, or the group reports a different track: the reported id is
                // adopted, the old URL is dropped and the right one is fetched. The URL callback
                // queries the info again and comes back here with a match.
                if (trackUrl == null || infoData.getResId() != resId) {
                    setResId(infoData.getResId());
                    trackUrl = null;
                    CoreManager.getCore(TrackUrlApi.class).getTrackUrl(infoData.getResId());
                    return;
                }
                Long currentPos = infoData.getPos();
                // duration defaults to 0, so when FileInfo or its duration is missing, the check
                // below fails and nothing plays.
                Long duration = 0l;
                if (infoData.getFileInfo() != null && infoData.getFileInfo().getDuration() != null) {
                    duration = infoData.getFileInfo().getDuration();
                }
                if (currentPos != null) {
                    // Example: pos 40000 with duration 200000 plays from 40000; a pos equal to or
                    // past duration, or a null pos, plays nothing.
                    if (currentPos < duration) {
                        startPlayback(trackUrl, currentPos, duration);
                    }
                }
            }
        }
    }

    @Override
    public void onGetInfoFail(String message) {
        Logger2.warn(this, "music service onGetInfoFail:".concat(message));
    }

    @Override
    public void onNotifyDestoryService() {
        // onDestroy unregisters the phone receiver and releases the player.
        this.stopSelf();
    }

    @Override
    public void stopMusicAdminView(long resId) {

    }

    public void setPlayingTrackDetail(long resId, String trackTitile, String trackArtist) {
        setResId(resId);
        setTrackTitle(trackTitile);
        setTrackArttist(trackArtist);
    }

    public interface TrackUIChangeListener {
        void onTrackDetailChange(Long resId);
    }

    private TrackUIChangeListener trackDetailListener;

    public void setTrackUIChangeListener(TrackUIChangeListener listener) {
        this.trackDetailListener = listener;
    }

    public interface AnimationUIChangeListener {
        void onAnimate(boolean animate);
    }

    private AnimationUIChangeListener animationListener;

    public void setAnimatinUIChangeListener(AnimationUIChangeListener listener) {
        this.animationListener = listener;
    }

    private void notifyAnimation(boolean animate) {

        if (animationListener != null) {
            animationListener.onAnimate(animate);
        }
    }

    /**
     * Set when an end is handled and cleared on STATE_READY, which pairs each handled end with a
     * prepared track.
     */
    private boolean endHandled = false;

    /**
     * Written and read only in the end-of-track handler.
     */
    private GroupMusic nextMusic;

    /**
     * Created on the first source error and keyed by resId.
     */
    private Map<Long, Integer> trackRetryCounts;

    /**
     * Looked up when the service object is constructed, before onCreate, and used for the info
     * queries that retries and URL callbacks send.
     */
    private GroupMusicApi groupMusicClient = CoreManager.getCore(GroupMusicApi.class);

    @Override
    public void onStopMusic() {
        // Goes through stop, so the floating view is hidden as well.
        if (player != null) {
            stop();
        }
    }

    @Override
    public void onReplayMusic() {
        // Reloads the list for the current group; onQueryListSuc then rebuilds playList and
        // queries the track info.
        if (currentGroupId > 0) {
            CoreManager.getCore(GroupMusicApi.class).queryTrackList(4, currentGroupId, 2);
        }
    }

    @Override
    public void onQueryListSuc(List<TrackInfo> playlist) {
        Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service onQuerylistSuc");
        // Entries are replaced only when the result is non-empty and playList already exists; a
        // null playList stays null and no info query is sent.
        if (playlist != null && playlist.size() > 0) {
            if (this.playList != null) {
                playList.clear();
                for (TrackInfo trackInfo : playlist) {
                    // 准备好
                    GroupMusic music = new GroupMusic();
                    FileInfo fileInfo = trackInfo.getFileInfo();
                    // Tracks without FileInfo are dropped from the rebuilt list.
                    if (fileInfo != null) {
                        music.setBs2Url(fileInfo.getBs2Url());
                        music.setFileId(fileInfo.getFileId());
                        music.setPicUrl(fileInfo.getPicUrl());
                        ExtendInfo extendInfo = trackInfo.getExtendInfo();
                        if (extendInfo != null) {
                            // The extended title is preferred and the file name is used when it is
                            // empty; a missing artist becomes an empty string.
                            if (StringUtils2.isNotEmpty(extendInfo.getTrackTitle())) {
                                music.setFileName(extendInfo.getTrackTitle());
                            } else {
                                music.setFileName(fileInfo.getFileName());
                            }
                            /*
                             * 歌手
                             */
                            if (StringUtils2.isNotEmpty(extendInfo.getTrackArtist())) {
                                music.setTrackArtist(extendInfo.getTrackArtist());
                            } else {
                                music.setTrackArtist("");
                            }
                        } else {
                            music.setFileName(fileInfo.getFileName());
                            music.setTrackArtist("");
                        }
                        music.setFileType(fileInfo.getFileType());
                        music.setResId(trackInfo.getResId());
                        music.setUid(trackInfo.getUid());
                        playList.add(music);
                    }
                }
                //start query group information
                Logger2.info("SYNC_MUSIC_BUG_FIX_TAG", "service start queryInformation");
                // This query uses 1 as its first argument rather than the 4 used elsewhere; its
                // result is handled by onGetInfoSuc like the others.
                CoreManager.getCore(GroupMusicApi.class).queryTrackInfo(1, currentGroupId, 2);
            }
        }
    }

    @Override
    public void onQueryListFail() {

    }

    @Override
    public void onQueryListError(String error) {
        // A null error is logged as an empty string.
        Logger2.verbose("music_service", "service query list error:" + (error == null ? "" : error));
    }

}
