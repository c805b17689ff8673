/*
 * Groups the listener interfaces for events delivered by push: buddy, group and room changes, a
 * forced log-off notice and server-side processing results. Each nested interface extends
 * ICoreClient, so implementations can be registered with the core manager and called by interface
 * class and method name. The outer interface declares nothing itself and serves only as a
 * namespace. Two of the interfaces also carry a ready-made instance whose method rebroadcasts each
 * call through CoreManager.notifyClients.
 */
package com.alrelix.grouputil_core.push;

import com.alrelix.grouputil_core.systemmsg.entity.AddBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.AgreeOrRefuseJoinGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.InviteInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PAddGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PBuddyChangeInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDelGrpManagersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDeleBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PDisbandedGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpListInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PGrpMemberInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PKickingGrpMembersInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PRefuseBuddyInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PReportGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.PTransferGrpInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomDisbandInfo;
import com.alrelix.grouputil_core.systemmsg.entity.RoomMemberChangeInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;

public interface IPushClient {

  interface IAddBuddyClient extends ICoreClient {

    void addbuddy(AddBuddyInfo addBuddyInfo);
  }

  interface IBuddyChangeClient extends ICoreClient {

    void buddyChange(PBuddyChangeInfo pBuddyChangeInfo);
  }

  interface IDisAgreeAddBuddyClient extends ICoreClient {

    void disAgreeAddBuddy(PRefuseBuddyInfo pRefuseBuddyInfo);
  }

  interface IDelFriendClient extends ICoreClient {

    void delFriend(PDeleBuddyInfo pDeleBuddyInfo);
  }

  interface IGrpListChangeClient extends ICoreClient {

    void grpListChange(PGrpListInfo pGrpListInfo);
  }

  interface IGrpMemberChangeClient extends ICoreClient {

    void grpMemberChange(PGrpMemberInfo pGrpMemberInfo);
  }

  interface IInviteJoinGrpClient extends ICoreClient {

    void inviteJoinGrp(InviteInfo pInviteGrpInfo);
  }

  interface IJoinGrpCheckClient extends ICoreClient {

    /**
     * It carries no payload and is spelled jointGrpCheck, which any by-name dispatch must match
     * exactly.
     */
    void jointGrpCheck();
  }

  interface IGrpDisbandedClient extends ICoreClient {

    void grpDisbanded(PDisbandedGrpInfo pDisbandGrpInfo);
  }

  interface IGrpTransferClient extends ICoreClient {

    void grpTransfer(PTransferGrpInfo pTransferGrpInfo);
  }

  interface IGrpReportClient extends ICoreClient {

    void grpReport(PReportGrpInfo pReportGrpInfo);
  }

  interface IGrpAddManagersClient extends ICoreClient {

    void grpAddManagers(PAddGrpManagersInfo pAddGrpManagersInfo);
  }

  interface IGrpDelManagersClient extends ICoreClient {

    void grpDelManagers(PDelGrpManagersInfo pDelGrpManagersInfo);
  }

  /**
   * The two callbacks share one payload type. The caller picks grpKickingMe or grpKickingMembers,
   * and a listener receives only the one that was invoked.
   */
  interface IGrpKickingMembersClient extends ICoreClient {

    void grpKickingMe(PKickingGrpMembersInfo pKickingGrpMembersInfo);


    void grpKickingMembers(PKickingGrpMembersInfo pKickingGrpMembersInfo);
  }

  interface IAgreeJoinGrpCheckClient extends ICoreClient {

    void agreeJoinGrpCheck(AgreeOrRefuseJoinGrpInfo pAgreeOrRefuseJoinGrpInfo);
  }

  interface IDisAgreeJoinGrpCheckClient extends ICoreClient {

    void disAgreeJoinGrpCheck(AgreeOrRefuseJoinGrpInfo pAgreeOrRefuseJoinGrpInfo);
  }

  interface IGrpQuitClient extends ICoreClient {

    void grpQuit();
  }

  interface IJoinGrpNoCheckClient extends ICoreClient {

    void joinGrpNoCheck();
  }

  /**
   * As with kicking, roomMemberChange and kickedMeFromRoom share one payload type and are reported
   * separately.
   */
  interface IRoomMemberChangeClient extends ICoreClient {

    void roomMemberChange(RoomMemberChangeInfo pRoomMemberChangeInfo);

    void kickedMeFromRoom(RoomMemberChangeInfo pRoomMemberChangeInfo);
  }

  interface IRoomDisbandClient extends ICoreClient {

    void roomDisband(RoomDisbandInfo pRoomDisbandInfo);
  }

  /**
   * This no-argument callback, like those down to createGrpFromRoom, only signals that the event
   * occurred; no data comes with it.
   */
  interface IInviteJoinRoomClient extends ICoreClient {

    void inviteJoinRoom();
  }


  interface IRoomNewOwerClient extends ICoreClient {

    void roomNewOwer();
  }


  interface IRoomJoinNotifyClient extends ICoreClient {

    void roomJoinNotify();
  }


  interface ICreateGrpFromRoomClient extends ICoreClient {

    void createGrpFromRoom();
  }


  interface IOverdueRoomClient extends ICoreClient {

    /**
     * Only the group id is passed.
     */
    void overDueRoom(long grpId);
  }


  interface INotifyReceivePushMsgClient extends ICoreClient {

    void notifyReceivePushMsg();
  }

  interface INotifyForceLogOffClient extends ICoreClient {
    void notifyForceLogOff(String content);
  }

  interface IServerBtAvailableStatusClient extends ICoreClient {
    void onBtAvailable(long grpId, long resourceId);

    /**
     * Interface fields are implicitly public static final, so this is one shared dispatcher.
     * Calling instance.onBtAvailable(7, 9) hands grpId 7 and resourceId 9 to
     * CoreManager.notifyClients for this interface.
     */
    IServerBtAvailableStatusClient instance = new IServerBtAvailableStatusClient() {
      @Override public void onBtAvailable(long grpId, long resourceId) {
        // The string must stay equal to the method name, and the arguments must stay in their
        // declared order, for the by-name dispatch to work.
        CoreManager.notifyClients(IServerBtAvailableStatusClient.class, "onBtAvailable", grpId, resourceId);
      }
    };
  }

  interface IServerBtDealFailClient extends ICoreClient {
    void onBtDealFail(long grpId, long resourceId);

    /**
     * This follows the same pattern as above: a shared constant that forwards onBtDealFail calls
     * to CoreManager.notifyClients for this interface.
     */
    IServerBtDealFailClient instance = new IServerBtDealFailClient() {
      @Override public void onBtDealFail(long grpId, long resourceId) {
        CoreManager.notifyClients(IServerBtDealFailClient.class, "onBtDealFail", grpId, resourceId);
      }
    };
  }
}
