/*
 * Binds each core interface to the implementation class CoreManager should use, covering
 * messaging, groups, accounts, files, rooms, logging, search and settings. A single static method
 * walks a fixed list of interface-to-class pairs. For each pair it first asks CoreManager whether
 * the interface already has a binding and registers only if it does not. Because of that guard the
 * method can be called more than once without changing anything, and a binding already present
 * when it runs is kept instead of the one listed here. The class keeps no state; every binding
 * lives inside CoreManager.
 */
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
import com.alrelix.grouputil_framework.coremanager.CoreManager;

/**
 * Has no fields and is never instantiated here; callers use only the static registerCores entry
 * point.
 */
public class CoreRegistrar {
	/**
	 * Runs the same check-then-register step once per pair, in source order. No step reads another
	 * step's result. The order matters only when two entries name the same interface, and that
	 * happens once in this list, for IImGroupMessageCore. A pair is skipped whenever its interface
	 * was bound before this call, so the class listed here takes effect only for interfaces that
	 * were still unbound.
	 */
	public static void registerCores() {
        // The key is SystemMsgConverter but the class registered is SystemMsgParserImpl, so
        // lookups by the converter interface resolve to the parser class.
        if (!CoreManager.isCoreRegistered(SystemMsgConverter.class)) {
            CoreManager.registerCore(SystemMsgConverter.class, SystemMsgParserImpl.class);
        }

        // UserGroupService resolves to UserGroupDao, a class without the Impl suffix that many
        // other entries use, so searching by that suffix will not find this binding.
        if (!CoreManager.isCoreRegistered(UserGroupService.class)) {
            CoreManager.registerCore(UserGroupService.class, UserGroupDao.class);
        }

        // GroupInfoService is served by GroupListManager; the key and class names share no common
        // stem.
        if (!CoreManager.isCoreRegistered(GroupInfoService.class)) {
            CoreManager.registerCore(GroupInfoService.class, GroupListManager.class);
        }

        // EventPoster resolves to HandlerEventPoster unless some other code bound EventPoster
        // before this method ran.
        if (!CoreManager.isCoreRegistered(EventPoster.class)) {
            CoreManager.registerCore(EventPoster.class, HandlerEventPoster.class);
        }
        if (!CoreManager.isCoreRegistered(AccountStore.class)) {
            CoreManager.registerCore(AccountStore.class, AccountStoreImpl.class);
        }
        // LoginAction is bound to LoginServiceImpl. Three more auth-package keys get their own
        // classes: ProfileEditor just below, and ResultHandler and Refreshable much further down.
        // Changing one of these bindings leaves the others alone.
        if (!CoreManager.isCoreRegistered(LoginAction.class)) {
            CoreManager.registerCore(LoginAction.class, LoginServiceImpl.class);
        }
        // ProfileEditor resolves to AccountRegisterServiceImpl, a class whose name does not mirror
        // the key.
        if (!CoreManager.isCoreRegistered(ProfileEditor.class)) {
            CoreManager.registerCore(ProfileEditor.class,AccountRegisterServiceImpl.class);
        }
        // DbInitializer is the only database-initializer key in this list, and it is bound to
        // LitePalInitializer.
        if (!CoreManager.isCoreRegistered(DbInitializer.class)) {
            CoreManager.registerCore(DbInitializer.class, LitePalInitializer.class);
        }
        if (!CoreManager.isCoreRegistered(SystemMsgManager.class)) {
            CoreManager.registerCore(SystemMsgManager.class, SystemMsgManagerImpl.class);
        }

        // IMessageCore, from the im.message package, resolves to RecentMessageManager.
        if (!CoreManager.isCoreRegistered(IMessageCore.class)) {
            CoreManager.registerCore(IMessageCore.class, RecentMessageManager.class);
        }
        // Two group-package keys get two separate classes. GroupResourceService goes to
        // GroupResourceManager2, and GroupSearchService, just below, goes to GroupResourceManager.
        // Swapping one of them does not affect the other lookup.
        if (!CoreManager.isCoreRegistered(GroupResourceService.class)) {
            CoreManager.registerCore(GroupResourceService.class, GroupResourceManager2.class);
        }
        if (!CoreManager.isCoreRegistered(GroupSearchService.class)) {
            CoreManager.registerCore(GroupSearchService.class, GroupResourceManager.class);
        }

        // IGroupResourceFavor (profile.favor) and FavorService (profile.cache) are independent
        // keys, each with its own implementation class.
        if (!CoreManager.isCoreRegistered(IGroupResourceFavor.class)) {
            CoreManager.registerCore(IGroupResourceFavor.class, GroupResourceFavorImpl.class);
        }

        if (!CoreManager.isCoreRegistered(FavorService.class)) {
            CoreManager.registerCore(FavorService.class, FavorServiceImpl.class);
        }
        // IUploadManager maps to UploadCoreImpl, and DownloadCore, further down, maps to
        // DownloadCoreImpl; upload and download are registered under unrelated keys.
        if (!CoreManager.isCoreRegistered(IUploadManager.class)) {
            CoreManager.registerCore(IUploadManager.class, UploadCoreImpl.class);
        }
        // This is the first of two identical checks for IImGroupMessageCore. When this one
        // registers GroupMessageCore, the later check finds the interface already bound and does
        // nothing.
        if (!CoreManager.isCoreRegistered(IImGroupMessageCore.class)) {
            CoreManager.registerCore(IImGroupMessageCore.class, GroupMessageCore.class);
        }
        // IPushManager resolves to PushCoreImpl from the push package.
        if (!CoreManager.isCoreRegistered(IPushManager.class)) {
            CoreManager.registerCore(IPushManager.class, PushCoreImpl.class);
        }
        // UserInfoManager and UserInfoStore are bound separately, to UserInfoManagerImpl and
        // UserDao, so each lookup resolves on its own.
        if (!CoreManager.isCoreRegistered(UserInfoManager.class)) {
            CoreManager.registerCore(UserInfoManager.class, UserInfoManagerImpl.class);
        }
        if (!CoreManager.isCoreRegistered(UserInfoStore.class)) {
            CoreManager.registerCore(UserInfoStore.class, UserDao.class);
        }
        // FriendCoreClient and FriendMessageApi, both from im.friend, resolve to
        // FriendCoreClientImpl and FriendMessageManager respectively.
        if (!CoreManager.isCoreRegistered(FriendCoreClient.class)) {
            CoreManager.registerCore(FriendCoreClient.class, FriendCoreClientImpl.class);
        }
        if (!CoreManager.isCoreRegistered(DownloadCore.class)) {
            CoreManager.registerCore(DownloadCore.class, DownloadCoreImpl.class);
        }

        // GroupMusicApi and TrackUrlApi, both from music.group_music, are each bound to their own
        // Impl class, the second a few entries below.
        if (!CoreManager.isCoreRegistered(GroupMusicApi.class)) {
            CoreManager.registerCore(GroupMusicApi.class, GroupMusicApiImpl.class);
        }

        if (!CoreManager.isCoreRegistered(FriendMessageApi.class)) {
            CoreManager.registerCore(FriendMessageApi.class, FriendMessageManager.class);
        }

        // This repeats the IImGroupMessageCore pair from above. Because of the guard, registerCore
        // runs here only if that interface is still unbound when control reaches this point.
        if (!CoreManager.isCoreRegistered(IImGroupMessageCore.class)) {
            CoreManager.registerCore(IImGroupMessageCore.class, GroupMessageCore.class);
        }

        if (!CoreManager.isCoreRegistered(TrackUrlApi.class)) {
            CoreManager.registerCore(TrackUrlApi.class, TrackUrlApiImpl.class);
        }
        // GroupMemberService resolves to GroupApiService, another class without the Impl suffix.
        if (!CoreManager.isCoreRegistered(GroupMemberService.class)) {
            CoreManager.registerCore(GroupMemberService.class, GroupApiService.class);
        }
        // RecommendService, from the discovery package, is served by RecommendInfoManager.
        if (!CoreManager.isCoreRegistered(RecommendService.class)) {
            CoreManager.registerCore(RecommendService.class, RecommendInfoManager.class);
        }

        // TokenTimer resolves to TokenTimerImpl from the tokentimer package.
        if (!CoreManager.isCoreRegistered(TokenTimer.class)) {
            CoreManager.registerCore(TokenTimer.class, TokenTimerImpl.class);
        }

        // PersonCollectionService resolves to PersonCollectionServiceImpl.
        if (!CoreManager.isCoreRegistered(PersonCollectionService.class)) {
            CoreManager.registerCore(PersonCollectionService.class, PersonCollectionServiceImpl.class);
        }
        // SearchPresenter and LocalSearchService come from search and search.local and resolve to
        // SearchPresenterImpl and LocalSearchImpl as separate bindings.
        if (!CoreManager.isCoreRegistered(SearchPresenter.class)) {
            CoreManager.registerCore(SearchPresenter.class, SearchPresenterImpl.class);
        }
        if (!CoreManager.isCoreRegistered(LocalSearchService.class)) {
            CoreManager.registerCore(LocalSearchService.class, LocalSearchImpl.class);
        }

        // RoomStore resolves to RoomManager. RoomMessageService, RoomVideoCore and, a few entries
        // later, RoomGroupService each resolve to their matching Impl class.
        if (!CoreManager.isCoreRegistered(RoomStore.class)) {
            CoreManager.registerCore(RoomStore.class, RoomManager.class);
        }
        if (!CoreManager.isCoreRegistered(RoomMessageService.class)) {
            CoreManager.registerCore(RoomMessageService.class, RoomMessageServiceImpl.class);
        }
        if (!CoreManager.isCoreRegistered(RoomVideoCore.class)) {
            CoreManager.registerCore(RoomVideoCore.class, RoomVideoCoreImpl.class);
        }
        // ResultHandler resolves to ThirdPartyLoginServiceImpl, so lookups by this auth-package
        // key get that class.
        if (!CoreManager.isCoreRegistered(ResultHandler.class)) {
            CoreManager.registerCore(ResultHandler.class, ThirdPartyLoginServiceImpl.class);
        }

        if (!CoreManager.isCoreRegistered(RoomGroupService.class)) {
            CoreManager.registerCore(RoomGroupService.class, RoomGroupServiceImpl.class);
        }
        // SuggestService, from the setting package, resolves to SuggestImpl.
        if (!CoreManager.isCoreRegistered(SuggestService.class)) {
            CoreManager.registerCore(SuggestService.class, SuggestImpl.class);
        }

        // LogCore and AutoReportLogCore are two independent keys, each bound to its own
        // implementation.
        if (!CoreManager.isCoreRegistered(LogCore.class)) {
            CoreManager.registerCore(LogCore.class, LogCoreImpl.class);
        }
        if (!CoreManager.isCoreRegistered(AutoReportLogCore.class)) {
            CoreManager.registerCore(AutoReportLogCore.class, AutoReportLogCoreImpl.class);
        }

        // IConnectivityCore resolves to ConnectivityCoreImpl from the utils package.
        if (!CoreManager.isCoreRegistered(IConnectivityCore.class)) {
            CoreManager.registerCore(IConnectivityCore.class, ConnectivityCoreImpl.class);
        }
        // GuideCore resolves to GuideCoreImpl.
        if (!CoreManager.isCoreRegistered(GuideCore.class)) {
            CoreManager.registerCore(GuideCore.class, GuideCoreImpl.class);
        }

        // IImGroupCore is a different key from IImGroupMessageCore and gets GroupCore rather than
        // GroupMessageCore.
        if (!CoreManager.isCoreRegistered(IImGroupCore.class)) {
            CoreManager.registerCore(IImGroupCore.class, GroupCore.class);
        }

        // GroupUnReadService resolves to GroupUnReadResManager.
        if (!CoreManager.isCoreRegistered(GroupUnReadService.class)) {
            CoreManager.registerCore(GroupUnReadService.class, GroupUnReadResManager.class);
        }
        // Notify2MusicService and Notify2RoomVideoService are separate keys, each bound to its own
        // Impl class.
        if (!CoreManager.isCoreRegistered(Notify2MusicService.class)) {
            CoreManager.registerCore(Notify2MusicService.class, Notify2MusicServiceImpl.class);
        }
        if (!CoreManager.isCoreRegistered(Notify2RoomVideoService.class)) {
            CoreManager.registerCore(Notify2RoomVideoService.class, Notify2RoomVideoServiceImpl.class);
        }

        // BrowseHistoryCore resolves to BrowseHistoryCoreImpl.
        if (!CoreManager.isCoreRegistered(BrowseHistoryCore.class)) {
            CoreManager.registerCore(BrowseHistoryCore.class, BrowseHistoryCoreImpl.class);
        }
        // SettingSwitch resolves to SettingSwitchManager from setting.notify.
        if (!CoreManager.isCoreRegistered(SettingSwitch.class)) {
            CoreManager.registerCore(SettingSwitch.class, SettingSwitchManager.class);
        }
        // IRecentFileDisplayCore resolves to RecentFileDisplayCore.
        if (!CoreManager.isCoreRegistered(IRecentFileDisplayCore.class)) {
            CoreManager.registerCore(IRecentFileDisplayCore.class, RecentFileDisplayCore.class);
        }
        // RedPacketCore resolves to RedPacketCoreImpl from the hd package.
        if (!CoreManager.isCoreRegistered(RedPacketCore.class)) {
            CoreManager.registerCore(RedPacketCore.class, RedPacketCoreImpl.class);
        }

        // IDynamicCore resolves to DynamicCore.
        if (!CoreManager.isCoreRegistered(IDynamicCore.class)) {
            CoreManager.registerCore(IDynamicCore.class, DynamicCore.class);
        }
        // Refreshable resolves to LoginFlow, an auth-package class whose name does not mirror the
        // key.
        if (!CoreManager.isCoreRegistered(Refreshable.class)) {
            CoreManager.registerCore(Refreshable.class, LoginFlow.class);
        }

        // CommentListApi is the last entry. It resolves to CommentListImpl, following the same
        // guarded step as the rest.
        if (!CoreManager.isCoreRegistered(CommentListApi.class)) {
            CoreManager.registerCore(CommentListApi.class, CommentListImpl.class);
        }
    }
}
