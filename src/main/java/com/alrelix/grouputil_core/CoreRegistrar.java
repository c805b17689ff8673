package com.alrelix.grouputil_core;

import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.auth.AccountStoreImpl;
import com.alrelix.grouputil_core.auth.AccountRegisterServiceImpl;
import com.alrelix.grouputil_core.auth.LoginAction;
import com.alrelix.grouputil_core.auth.LoginFlow;
import com.alrelix.grouputil_core.auth.LoginServiceImpl;
import com.alrelix.grouputil_core.auth.ProfileEditor;
import com.alrelix.grouputil_core.auth.Refreshable;
import com.alrelix.grouputil_core.auth.ResultHandler;
import com.alrelix.grouputil_core.auth.ThirdPartyLoginServiceImpl;
import com.alrelix.grouputil_core.commentlist.CommentListApi;
import com.alrelix.grouputil_core.commentlist.CommentListImpl;
import com.alrelix.grouputil_core.tokentimer.TokenTimer;
import com.alrelix.grouputil_core.tokentimer.TokenTimerImpl;
import com.alrelix.grouputil_core.db.DbInitializer;
import com.alrelix.grouputil_core.db.LitePalInitializer;
import com.alrelix.grouputil_core.discovery.RecommendInfoManager;
import com.alrelix.grouputil_core.discovery.RecommendService;
import com.alrelix.grouputil_core.display.IRecentFileDisplayCore;
import com.alrelix.grouputil_core.display.RecentFileDisplayCore;
import com.alrelix.grouputil_core.dynamic.DynamicCore;
import com.alrelix.grouputil_core.dynamic.IDynamicCore;
import com.alrelix.grouputil_core.file.download.DownloadCore;
import com.alrelix.grouputil_core.file.download.DownloadCoreImpl;
import com.alrelix.grouputil_core.file.upload.IUploadManager;
import com.alrelix.grouputil_core.file.upload.UploadCoreImpl;
import com.alrelix.grouputil_core.group.GroupInfoService;
import com.alrelix.grouputil_core.group.GroupListManager;
import com.alrelix.grouputil_core.group.GroupResourceManager;
import com.alrelix.grouputil_core.group.GroupResourceManager2;
import com.alrelix.grouputil_core.group.GroupResourceService;
import com.alrelix.grouputil_core.group.GroupSearchService;
import com.alrelix.grouputil_core.group.GroupUnReadResManager;
import com.alrelix.grouputil_core.group.GroupUnReadService;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.group.GroupApiService;
import com.alrelix.grouputil_core.group.UserGroupDao;
import com.alrelix.grouputil_core.group.UserGroupService;
import com.alrelix.grouputil_core.guide.GuideCore;
import com.alrelix.grouputil_core.guide.GuideCoreImpl;
import com.alrelix.grouputil_core.history.BrowseHistoryCore;
import com.alrelix.grouputil_core.history.BrowseHistoryCoreImpl;
import com.alrelix.grouputil_core.hd.RedPacketCore;
import com.alrelix.grouputil_core.hd.RedPacketCoreImpl;
import com.alrelix.grouputil_core.im.friend.FriendCoreClient;
import com.alrelix.grouputil_core.im.friend.FriendCoreClientImpl;
import com.alrelix.grouputil_core.im.friend.FriendMessageApi;
import com.alrelix.grouputil_core.im.friend.FriendMessageManager;
import com.alrelix.grouputil_core.im.group.GroupCore;
import com.alrelix.grouputil_core.im.group.GroupMessageCore;
import com.alrelix.grouputil_core.im.group.IImGroupCore;
import com.alrelix.grouputil_core.im.group.IImGroupMessageCore;
import com.alrelix.grouputil_core.im.message.IMessageCore;
import com.alrelix.grouputil_core.im.message.RecentMessageManager;
import com.alrelix.grouputil_core.im.room.RoomGroupService;
import com.alrelix.grouputil_core.im.room.RoomGroupServiceImpl;
import com.alrelix.grouputil_core.im.room.RoomManager;
import com.alrelix.grouputil_core.im.room.RoomMessageService;
import com.alrelix.grouputil_core.im.room.RoomMessageServiceImpl;
import com.alrelix.grouputil_core.im.room.RoomStore;
import com.alrelix.grouputil_core.logs.AutoReportLogCore;
import com.alrelix.grouputil_core.logs.AutoReportLogCoreImpl;
import com.alrelix.grouputil_core.logs.LogCore;
import com.alrelix.grouputil_core.logs.LogCoreImpl;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApiImpl;
import com.alrelix.grouputil_core.music.group_music.TrackUrlApi;
import com.alrelix.grouputil_core.music.group_music.TrackUrlApiImpl;
import com.alrelix.grouputil_core.notify2music.Notify2MusicService;
import com.alrelix.grouputil_core.notify2music.Notify2MusicServiceImpl;
import com.alrelix.grouputil_core.notify2roomvideo.Notify2RoomVideoService;
import com.alrelix.grouputil_core.notify2roomvideo.Notify2RoomVideoServiceImpl;
import com.alrelix.grouputil_core.person.PersonCollectionService;
import com.alrelix.grouputil_core.person.PersonCollectionServiceImpl;
import com.alrelix.grouputil_core.profile.cache.FavorService;
import com.alrelix.grouputil_core.profile.cache.FavorServiceImpl;
import com.alrelix.grouputil_core.profile.favor.GroupResourceFavorImpl;
import com.alrelix.grouputil_core.profile.favor.IGroupResourceFavor;
import com.alrelix.grouputil_core.push.IPushManager;
import com.alrelix.grouputil_core.push.PushCoreImpl;
import com.alrelix.grouputil_core.search.SearchPresenter;
import com.alrelix.grouputil_core.search.SearchPresenterImpl;
import com.alrelix.grouputil_core.search.local.LocalSearchImpl;
import com.alrelix.grouputil_core.search.local.LocalSearchService;
import com.alrelix.grouputil_core.setting.SuggestImpl;
import com.alrelix.grouputil_core.setting.SuggestService;
import com.alrelix.grouputil_core.setting.notify.SettingSwitch;
import com.alrelix.grouputil_core.setting.notify.SettingSwitchManager;
import com.alrelix.grouputil_core.systemmsg.SystemMsgConverter;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManager;
import com.alrelix.grouputil_core.systemmsg.SystemMsgManagerImpl;
import com.alrelix.grouputil_core.systemmsg.SystemMsgParserImpl;
import com.alrelix.grouputil_core.user.UserDao;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.UserInfoManagerImpl;
import com.alrelix.grouputil_core.user.UserInfoStore;
import com.alrelix.grouputil_core.utils.ConnectivityCoreImpl;
import com.alrelix.grouputil_core.utils.EventPoster;
import com.alrelix.grouputil_core.utils.HandlerEventPoster;
import com.alrelix.grouputil_core.utils.IConnectivityCore;
import com.alrelix.grouputil_core.videoroom.RoomVideoCore;
import com.alrelix.grouputil_core.videoroom.RoomVideoCoreImpl;
import com.alrelix.grouputil_framework.coremanager.CoreClientRegistry;

public class CoreRegistrar {
	public static void registerCores() {
        if (!CoreClientRegistry.isRegistered(SystemMsgConverter.class)) {
            CoreClientRegistry.register(SystemMsgConverter.class, SystemMsgParserImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(UserGroupService.class)) {
            CoreClientRegistry.register(UserGroupService.class, UserGroupDao.class);
        }

        if (!CoreClientRegistry.isRegistered(GroupInfoService.class)) {
            CoreClientRegistry.register(GroupInfoService.class, GroupListManager.class);
        }

        if (!CoreClientRegistry.isRegistered(EventPoster.class)) {
            CoreClientRegistry.register(EventPoster.class, HandlerEventPoster.class);
        }
        if (!CoreClientRegistry.isRegistered(AccountStore.class)) {
            CoreClientRegistry.register(AccountStore.class, AccountStoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(LoginAction.class)) {
            CoreClientRegistry.register(LoginAction.class, LoginServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(ProfileEditor.class)) {
            CoreClientRegistry.register(ProfileEditor.class,AccountRegisterServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(DbInitializer.class)) {
            CoreClientRegistry.register(DbInitializer.class, LitePalInitializer.class);
        }
        if (!CoreClientRegistry.isRegistered(SystemMsgManager.class)) {
            CoreClientRegistry.register(SystemMsgManager.class, SystemMsgManagerImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(IMessageCore.class)) {
            CoreClientRegistry.register(IMessageCore.class, RecentMessageManager.class);
        }
        if (!CoreClientRegistry.isRegistered(GroupResourceService.class)) {
            CoreClientRegistry.register(GroupResourceService.class, GroupResourceManager2.class);
        }
        if (!CoreClientRegistry.isRegistered(GroupSearchService.class)) {
            CoreClientRegistry.register(GroupSearchService.class, GroupResourceManager.class);
        }

        if (!CoreClientRegistry.isRegistered(IGroupResourceFavor.class)) {
            CoreClientRegistry.register(IGroupResourceFavor.class, GroupResourceFavorImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(FavorService.class)) {
            CoreClientRegistry.register(FavorService.class, FavorServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(IUploadManager.class)) {
            CoreClientRegistry.register(IUploadManager.class, UploadCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(IImGroupMessageCore.class)) {
            CoreClientRegistry.register(IImGroupMessageCore.class, GroupMessageCore.class);
        }
        if (!CoreClientRegistry.isRegistered(IPushManager.class)) {
            CoreClientRegistry.register(IPushManager.class, PushCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(UserInfoManager.class)) {
            CoreClientRegistry.register(UserInfoManager.class, UserInfoManagerImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(UserInfoStore.class)) {
            CoreClientRegistry.register(UserInfoStore.class, UserDao.class);
        }
        if (!CoreClientRegistry.isRegistered(FriendCoreClient.class)) {
            CoreClientRegistry.register(FriendCoreClient.class, FriendCoreClientImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(DownloadCore.class)) {
            CoreClientRegistry.register(DownloadCore.class, DownloadCoreImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(GroupMusicApi.class)) {
            CoreClientRegistry.register(GroupMusicApi.class, GroupMusicApiImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(FriendMessageApi.class)) {
            CoreClientRegistry.register(FriendMessageApi.class, FriendMessageManager.class);
        }

        if (!CoreClientRegistry.isRegistered(IImGroupMessageCore.class)) {
            CoreClientRegistry.register(IImGroupMessageCore.class, GroupMessageCore.class);
        }

        if (!CoreClientRegistry.isRegistered(TrackUrlApi.class)) {
            CoreClientRegistry.register(TrackUrlApi.class, TrackUrlApiImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(GroupMemberService.class)) {
            CoreClientRegistry.register(GroupMemberService.class, GroupApiService.class);
        }
        if (!CoreClientRegistry.isRegistered(RecommendService.class)) {
            CoreClientRegistry.register(RecommendService.class, RecommendInfoManager.class);
        }

        if (!CoreClientRegistry.isRegistered(TokenTimer.class)) {
            CoreClientRegistry.register(TokenTimer.class, TokenTimerImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(PersonCollectionService.class)) {
            CoreClientRegistry.register(PersonCollectionService.class, PersonCollectionServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(SearchPresenter.class)) {
            CoreClientRegistry.register(SearchPresenter.class, SearchPresenterImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(LocalSearchService.class)) {
            CoreClientRegistry.register(LocalSearchService.class, LocalSearchImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(RoomStore.class)) {
            CoreClientRegistry.register(RoomStore.class, RoomManager.class);
        }
        if (!CoreClientRegistry.isRegistered(RoomMessageService.class)) {
            CoreClientRegistry.register(RoomMessageService.class, RoomMessageServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(RoomVideoCore.class)) {
            CoreClientRegistry.register(RoomVideoCore.class, RoomVideoCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(ResultHandler.class)) {
            CoreClientRegistry.register(ResultHandler.class, ThirdPartyLoginServiceImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(RoomGroupService.class)) {
            CoreClientRegistry.register(RoomGroupService.class, RoomGroupServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(SuggestService.class)) {
            CoreClientRegistry.register(SuggestService.class, SuggestImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(LogCore.class)) {
            CoreClientRegistry.register(LogCore.class, LogCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(AutoReportLogCore.class)) {
            CoreClientRegistry.register(AutoReportLogCore.class, AutoReportLogCoreImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(IConnectivityCore.class)) {
            CoreClientRegistry.register(IConnectivityCore.class, ConnectivityCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(GuideCore.class)) {
            CoreClientRegistry.register(GuideCore.class, GuideCoreImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(IImGroupCore.class)) {
            CoreClientRegistry.register(IImGroupCore.class, GroupCore.class);
        }

        if (!CoreClientRegistry.isRegistered(GroupUnReadService.class)) {
            CoreClientRegistry.register(GroupUnReadService.class, GroupUnReadResManager.class);
        }
        if (!CoreClientRegistry.isRegistered(Notify2MusicService.class)) {
            CoreClientRegistry.register(Notify2MusicService.class, Notify2MusicServiceImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(Notify2RoomVideoService.class)) {
            CoreClientRegistry.register(Notify2RoomVideoService.class, Notify2RoomVideoServiceImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(BrowseHistoryCore.class)) {
            CoreClientRegistry.register(BrowseHistoryCore.class, BrowseHistoryCoreImpl.class);
        }
        if (!CoreClientRegistry.isRegistered(SettingSwitch.class)) {
            CoreClientRegistry.register(SettingSwitch.class, SettingSwitchManager.class);
        }
        if (!CoreClientRegistry.isRegistered(IRecentFileDisplayCore.class)) {
            CoreClientRegistry.register(IRecentFileDisplayCore.class, RecentFileDisplayCore.class);
        }
        if (!CoreClientRegistry.isRegistered(RedPacketCore.class)) {
            CoreClientRegistry.register(RedPacketCore.class, RedPacketCoreImpl.class);
        }

        if (!CoreClientRegistry.isRegistered(IDynamicCore.class)) {
            CoreClientRegistry.register(IDynamicCore.class, DynamicCore.class);
        }
        if (!CoreClientRegistry.isRegistered(Refreshable.class)) {
            CoreClientRegistry.register(Refreshable.class, LoginFlow.class);
        }

        if (!CoreClientRegistry.isRegistered(CommentListApi.class)) {
            CoreClientRegistry.register(CommentListApi.class, CommentListImpl.class);
        }
    }
}
