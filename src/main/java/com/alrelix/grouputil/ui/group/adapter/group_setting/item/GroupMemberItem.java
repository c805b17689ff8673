/*
 * Renders the group member row and supplies the two submit actions used to invite or remove
 * members. updateHolder writes the member count and title, stores the group id in view tags, and
 * fills a horizontal RecyclerView with the member list through a HorizontalGroupMemberAdapter. The
 * holder wires two taps. The add icon reads the group id from its tag, checks it and the account
 * uid, then opens the invite-friend dialog with an AddGroupMemberSubmitAction. A tap on the whole
 * row calls GroupMemberCallback with the group id. Both actions are Parcelable and turn the picked
 * entries into lists of user ids for GroupMemberService.
 */
package com.alrelix.grouputil.ui.group.adapter.group_setting.item;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.items.UserInfoEntryItem;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.group.adapter.HorizontalGroupMemberAdapter;
import com.alrelix.grouputil.ui.group.adapter.group_setting.GroupSettingListener;
import com.alrelix.grouputil.ui.group.adapter.group_setting.SettingItem;
import com.alrelix.grouputil_core.auth.AccountStore;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.user.UserInfoManager;
import com.alrelix.grouputil_core.user.bean.UserInfo;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_core.utils.JsonUtils;
import com.alrelix.grouputil_framework.list.BaseGroupItem;
import com.alrelix.grouputil_framework.list.ItemViewHolder;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupMemberItem extends BaseGroupItem {

    /**
     * Reassigned on every bind, so it always refers to the adapter of the most recently bound
     * holder.
     */
    HorizontalGroupMemberAdapter adapter = null;
    private GroupMemberOperation opetation;
    private GroupSettingListener itemClickListener;
    /**
     * Called from the row tap without a null test, so the constructor must receive a non-null
     * callback.
     */
    GroupMemberCallback onGroupMemberItemCallback;
    /**
     * The activity is passed to the base class as the context; createViewHolder later casts that
     * context back to Activity for the holder.
     */
    public GroupMemberItem(Activity activity, GroupMemberOperation opetation, int type, GroupMemberCallback onGroupMemberItemCallback) {
        super(activity, type);
        this.opetation = opetation;
        this.onGroupMemberItemCallback = onGroupMemberItemCallback;
    }

    /**
     * memberCount is shown as-is, groupMembers feeds the horizontal list, and groupId is the value
     * placed in the view tags and sent to the callback.
     */
    public static class GroupMemberOperation extends SettingItem {
        public String memberCount;
        public List<UserInfo> groupMembers;
        public long groupId;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_group_member, parent, false);
        // The cast holds because the constructor accepts only an Activity as the context.
        return new GroupMemberHolder((Activity) getContext(), view);
    }

    @Override
    public void updateHolder(ItemViewHolder absHolder, int index, int total) {
        super.updateHolder(absHolder, index, total);

        GroupMemberHolder holder = (GroupMemberHolder) absHolder;
        Logger2.debug(this, "updateHolder groupMember.groupMembers start");
        if (holder != null) {
            holder.groupNumberView.setText(opetation.memberCount);
            holder.nameView.setText(opetation.title);
            // the group id travels in the view tags for the click handlers
            holder.addMemberView.setTag(opetation.groupId);
            holder.arrowView.setTag(opetation.groupId);
            holder.memberRecycleView.setTag(opetation.groupId);

            // A new adapter and layout manager are built on every bind, and the field keeps only
            // the latest one. addAll receives opetation.groupMembers as given.
            adapter = new HorizontalGroupMemberAdapter(getContext());

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // A horizontal layout manager makes the member entries scroll sideways inside the row.
            holder.memberRecycleView.setLayoutManager(linearLayoutManager);
            holder.memberRecycleView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(opetation.groupMembers);
            adapter.notifyDataSetChanged();
            // Serializes the whole member list to JSON for the debug log on every bind.
            Logger2.debug(this, "groupMember.groupMembers =" + JsonUtils.toJson(opetation.groupMembers));
        }

        Logger2.debug(this, "updateHolder groupMember.groupMembers end");
    }

    /**
     * Implemented by the hosting screen to react to a tap on the member row, given the group's id.
     */
    public interface GroupMemberCallback{
        void onGroupClick(long groupId);
    }

    /**
     * An inner, non-static class so the row tap can reach the outer item's callback and its
     * current data.
     */
    private class GroupMemberHolder extends ItemViewHolder {
        private View containerView;
        private TextView groupNumberView;
        private TextView nameView;
        private ImageView addMemberView;
        private Activity activity;
        private RecyclerView memberRecycleView;
        private ImageView arrowView;

        public GroupMemberHolder(Activity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // The root item view itself is the tappable container.
            containerView = itemView;
            groupNumberView = (TextView) itemView.findViewById(R.id.group_setting_group_number);
            memberRecycleView = (RecyclerView) itemView.findViewById(R.id.group_setting_member_recycle);
            nameView = (TextView) itemView.findViewById(R.id.group_setting_operation_name);
            addMemberView = (ImageView) itemView.findViewById(R.id.group_setting_add_member_entrance);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_right);
            addMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relies on updateHolder having already stored the group id as a boxed long in
                    // this view's tag; a tap before any bind would find no tag.
                    Long groupId = ((Long) view.getTag()).longValue();


                    // Group ids below 1 stop here with a toast that shows the value.
                    if (groupId == null || groupId < 1) {
                        ToastUtils.show(GroupMemberHolder.this.activity, "gid==null || gid < 1 :" + groupId);
                        return;
                    }
                    // The signed-in account's uid becomes the inviter stored in the submit action.
                    long uid = CoreManager.getCore(AccountStore.class).getAccountUid();
                    if (uid < -1) {
                        ToastUtils.show(GroupMemberHolder.this.activity, "uid < -1");
                        return;
                    }
                    AddGroupMemberSubmitAction addGroupMemberSubmitAction = new AddGroupMemberSubmitAction(uid, groupId);
                    // The dialog receives an action that already holds uid and groupId, so its
                    // submit can send the invite for this group.
                    ActivityNavigator.showInviteFriendDialog(GroupMemberHolder.this.activity, uid, groupId, addGroupMemberSubmitAction);
                }
            });

            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads groupId from the current data at tap time, not from a view tag.
                    onGroupMemberItemCallback.onGroupClick(opetation.groupId);
                }
            });

        }
    }

    /**
     * Parcelable action holding the inviter's uid and the group id. Its submit collects the ids of
     * picked UserInfoEntryItem entries and asks GroupMemberService to invite them.
     */
    public static class AddGroupMemberSubmitAction extends SubmitAction {

        /**
         * Lets Android rebuild the action from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<AddGroupMemberSubmitAction> CREATOR = new Parcelable.Creator<AddGroupMemberSubmitAction>() {
            @Override
            public AddGroupMemberSubmitAction createFromParcel(Parcel in) {
                return new AddGroupMemberSubmitAction(in);
            }

            @Override
            public AddGroupMemberSubmitAction[] newArray(int size) {
                return new AddGroupMemberSubmitAction[size];
            }
        };

        private long userId;
        private long groupId;

        public AddGroupMemberSubmitAction(long uid, long groupId) {
            this.userId = uid;
            this.groupId = groupId;
        }

        @Override
        public void submit(Context context, List<IEntryItem> result) {
            // A null or empty result only shows a toast. Entries that are not UserInfoEntryItem
            // are logged and skipped, so picking users with ids 5, 8 and 9 plus one other entry
            // gives userList [5, 8, 9].
            if (result != null && result.size() > 0) {
                List<Long> userList = new ArrayList<>();
                for (IEntryItem entry : result) {
                    if (entry instanceof UserInfoEntryItem) {
                        long id = ((UserInfoEntryItem) entry).getId();
                        userList.add(id);
                    } else {
                        Logger2.info(this, "item 类型错误");
                    }
                }
                if (userList.size() > 0) {
                    // The context must be an Activity; it is finished before the invite request is
                    // made.
                    Activity activity = (Activity) context;
                    activity.finish();
                    // Sends the inviter's userId, the groupId and the collected ids in one
                    // request.
                    CoreManager.getCore(GroupMemberService.class).inviteUsers(412203145, userId, groupId, userList);
                    Logger2.error(this, "request invite users list:" + Arrays.toString(userList.toArray()));
                }
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "您还没选中好友");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes userId then groupId; the Parcel constructor reads them back in that same
            // order, so both methods must change together.
            dest.writeLong(userId);
            dest.writeLong(groupId);
        }

        /**
         * Rebuilds the action in write order: userId first, then groupId.
         */
        public AddGroupMemberSubmitAction(Parcel in) {
            this.userId = in.readLong();
            this.groupId = in.readLong();
        }
    }

    /**
     * Sends the selected users to kickMembers along with groupId and userId, then refreshes group
     * members. Its parcel layout matches AddGroupMemberSubmitAction.
     */
    public static class DelGroupMemberSubmitAction extends SubmitAction{

        /**
         * Lets Android rebuild the action from a Parcel through the Parcel constructor.
         */
        public static final Parcelable.Creator<DelGroupMemberSubmitAction> CREATOR = new Parcelable.Creator<DelGroupMemberSubmitAction>() {
            @Override
            public DelGroupMemberSubmitAction createFromParcel(Parcel in) {
                return new DelGroupMemberSubmitAction(in);
            }

            @Override
            public DelGroupMemberSubmitAction[] newArray(int size) {
                return new DelGroupMemberSubmitAction[size];
            }
        };

        private long userId;
        private long groupId;

        public DelGroupMemberSubmitAction(long id, long groupId) {
            this.userId = id;
            this.groupId = groupId;
        }

        @Override
        public void submit(Context context, List<IEntryItem> result) {

            // Uses the same collection rule as the invite action: only UserInfoEntryItem ids are
            // kept, and a null or empty result shows a toast.
            if (result != null && result.size() > 0) {
                List<Long> userList = new ArrayList<>();
                for (IEntryItem entry : result) {
                    if (entry instanceof UserInfoEntryItem) {
                        long id = ((UserInfoEntryItem) entry).getId();
                        userList.add(id);
                    } else {
                        Logger2.info(this, "item 类型错误");
                    }
                }
                if (userList.size() > 0) {
                    // Here groupId comes before userId in the call; the member refresh and then
                    // the activity's finish follow the request, in that order.
                    CoreManager.getCore(GroupMemberService.class).kickMembers(412203948, groupId, userId, userList);
                    Logger2.error(this, "request del users list:" + Arrays.toString(userList.toArray()));
                    CoreManager.getCore(UserInfoManager.class).refreshGroupMembers();
                    Activity activity = (Activity) context;
                    activity.finish();
                }
            } else {
                ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), "您还没选中任何成员");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same field order as the Parcel constructor below: userId, then groupId.
            dest.writeLong(userId);
            dest.writeLong(groupId);
        }

        public DelGroupMemberSubmitAction(Parcel in) {
            this.userId = in.readLong();
            this.groupId = in.readLong();
        }
    }
}
