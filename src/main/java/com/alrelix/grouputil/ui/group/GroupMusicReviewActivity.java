/*
 * Shows one group's shared music list under a header with the group's name, place, number and
 * blurred logo, and lets the user join the group, open its chat or start playing a track. After
 * onCreate lays out the list, loadGroupData decides membership from the locally held group list,
 * draws the header from cached group info and fires two requests. The answers arrive through the
 * @CoreMethod callbacks: the track list fills musicList and the adapter, then asks for the track
 * now playing so its row can be marked, and fresh group info replaces groupInfo and redraws the
 * header. Join requests and their answers are paired by the token 1234567, and group info requests
 * by 123456.
 */
package com.alrelix.grouputil.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.service.music.GroupMusicService;
import com.alrelix.grouputil.ui.ActivityNavigator;
import com.alrelix.grouputil.ui.chat.ImGroupChatActivity;
import com.alrelix.grouputil.ui.group.adapter.GroupMusicReviewAdapter;
import com.alrelix.grouputil.ui.group.view.PullLoadMoreRecyclerView;
import com.alrelix.grouputil.ui.music.GroupMusicActivity;
import com.alrelix.grouputil_core.group.clients.IImGroupCoreClient;
import com.alrelix.grouputil_core.group.GroupMemberService;
import com.alrelix.grouputil_core.im.dbmodel.GroupInfo;
import com.alrelix.grouputil_core.music.bean.FileInfo;
import com.alrelix.grouputil_core.music.bean.GroupMusic;
import com.alrelix.grouputil_core.music.bean.TrackInfo;
import com.alrelix.grouputil_core.music.group_music.GroupMusicApi;
import com.alrelix.grouputil_core.music.group_music.IGrpMusicReviewClient;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.CoreMethod;
import com.alrelix.grouputil_framework.image.ImageLoader;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMusicReviewActivity extends BaseActivity {
    public TitleBar titleBar;
    @BindView(R.id.btn_join_group)
    Button btnJoinGroup;

    GroupMusicReviewAdapter adapter;

    /**
     * Starts null and is set from the local cache in loadGroupData, then replaced when
     * requestGroupInfoSuc delivers; it is passed on as an extra even while still null.
     */
    GroupInfo groupInfo=null;
    /**
     * Stays 0 when the starting intent carries no "groupId" extra.
     */
    private long groupId=0;
    /**
     * Chooses the button's action: true opens the group chat, false sends a join request.
     */
    private boolean joined=false;
    private GroupMemberService groupClient =CoreManager.getCore(GroupMemberService.class);

    ImageView groupAvatar=null;
    ImageView backgroundView=null;
    View headerBgView=null;
    public TextView groupNameView;
    public TextView groupPositionView;
    public TextView groupNumberView;

    @BindView(R.id.pullLoadMoreRecyclerView)
    PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerView recyclerView;

    /**
     * Only ever appended to while tracks arrive, so a second track list answer adds its rows after
     * the first.
     */
    private List<GroupMusic> musicList;
    @BindView(R.id.search_null_layout)
    View search_null_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_group_review);
        startService(new Intent(this, GroupMusicService.class));
        groupId=getIntent().getLongExtra("groupId",0);//群ID
        musicList = new ArrayList<>();
        // The list is shown without pull-to-refresh or load-more, so everything comes from the
        // single query made in loadGroupData.
        recyclerView = mPullLoadMoreRecyclerView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        mPullLoadMoreRecyclerView.setRefreshing(false);
        //不下拉刷新和上拉更多
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        mPullLoadMoreRecyclerView.setFooterViewText("加载中...");
        adapter = new GroupMusicReviewAdapter(this);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // Views are looked up before loadGroupData, because loadGroupData fills the header through
        // updateHeader.
        initViews();
        loadGroupData();
    }

    private void initViews() {
        groupNameView=(TextView)findViewById(R.id.group_setting_group_name);
        groupAvatar=(ImageView)findViewById(R.id.group_setting_avater);
        groupPositionView=(TextView)findViewById(R.id.group_setting_group_position);
        backgroundView=(ImageView)findViewById(R.id.layout_background);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        headerBgView= findViewById(R.id.header_bg);
        groupNumberView=(TextView)findViewById(R.id.group_setting_group_number);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateHeader() {
        if(groupInfo!=null){
        // The location is split on commas: one part shows the whole string, two parts show
        // nothing, and three parts show only the last, so "a,b,c" shows "c".
        String arrs[]=groupInfo.getLocation().split(",");
        String adress=null;
        if(arrs.length==1||arrs==null){
            adress=groupInfo.getLocation();
        }else if(arrs.length==3){
            adress=arrs[2];
        }else if(arrs.length==2){
            adress="";
        }

        groupNameView.setText(groupInfo.getGrp_name());
        groupPositionView.setText(adress);
        groupNumberView.setText(groupInfo.getGid()+"");
        // With a null groupInfo nothing here runs, so the header keeps its layout defaults until
        // requestGroupInfoSuc supplies the info.
        ImageLoader.loadBlurWithFade(this,  groupInfo.getLogo(), groupAvatar,backgroundView, headerBgView,
                R.drawable.group_default_header, R.drawable.group_default_header);
        }

    }

    /**
     * Linear scan that compares each group's gid with groupId; an empty list gives false.
     */
    private boolean containsGroup(List<GroupInfo> groupInfos) {
        for (GroupInfo g:groupInfos){
            if(g.getGid()==groupId){
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.btn_join_group})
    public void joinGroup() {
        // A member goes straight to the chat, keyed by the group id.
        if(joined){
            Map<String, Object> params = new HashMap<>();
            params.put("targetId", groupId);
            params.put("groupInfo", groupInfo);
            ActivityNavigator.startActivityWithExtras(this, ImGroupChatActivity.class, params);
        }else{//未加群加群操作
            //加群申请
            CoreManager.getCore(GroupMemberService.class).joinGroup(1234567,groupId,"");
            Logger2.info("GroupMusicReviewActivit","joinGroup onClick...");
        }

    }

    /**
     * A row joins the group's listening: the service takes this list from the tapped track, and
     * the player screen opens on it.
     */
    public void playMusic(GroupMusic music) {
        GroupMusicService.getInstance().setCurrentGroupId(groupId);
        // The service receives a new list object, so rows appended to musicList later do not
        // change what was passed here.
        GroupMusicService.getInstance().playNewList(new ArrayList<>(musicList), music.getResId(), null, null);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupInfo", groupInfo);
        ActivityNavigator.startActivityWithExtras(this, GroupMusicActivity.class, params);
    }

    //加群申请的结果
    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void addGroupSuc(int token, int errCode, long grId) {
        // Answers carrying another token belong to other requests and are ignored.
        if (token == 1234567) {
            if(errCode==1){
                //加群成功
                Map<String, Object> params = new HashMap<>();
                // The target is this screen's group id, so the group info may still be pending.
                params.put("targetId", groupId);
                params.put("groupInfo", groupInfo);
                ActivityNavigator.startActivityWithExtras(this, ImGroupChatActivity.class, params);
                // After a successful join the chat opens and this screen closes, so back does not
                // return to it.
                finish();
            } else if(errCode==0) {
                // Codes 0, -7 and -104 each show a toast; any other code is dropped without
                // feedback.
                postToast("您已经向该群提交入群申请");
                } else if(errCode==-7) {
                postToast("入群申请被拒绝，24小时后方可重新申请");
            } else if(errCode==-104) {
                postToast("群成员已满");
            }
        }
    }

    private void loadGroupData(){
        // Membership is judged only from the group list already held for getUid(); a match
        // switches the button to enter the chat.
        if(containsGroup(CoreManager.getCore(GroupMemberService.class).getGroupList(getUid()))){//判断uId是否有对应的群组数据
            btnJoinGroup.setText("进入群聊");
            joined=true;
        }
        // The answer comes back through onQueryListSuc or onQueryListFail.
        CoreManager.getCore(GroupMusicApi.class).queryTrackList(3,Long.valueOf(groupId),2);//获取所有音乐信息
        groupInfo=groupClient.getGroupInfo(groupId);//获取群信息
        // If the cache has no info for this group, getGroupInfo may give null and the header stays
        // empty until the fresh request answers.
        updateHeader();//可以用joined判断是否加群
        int GRP_TOKEN=123456;
        // The token 123456 here must match the check in requestGroupInfoSuc, or the reply is
        // ignored.
        groupClient.requestGroupInfo(GRP_TOKEN, groupId);
    }

    //请求群成员的文件列表
    @CoreMethod(targetClass = IGrpMusicReviewClient.class)
    public void onQueryListSuc(List<TrackInfo> trackInfos) {
        if(trackInfos!=null&&trackInfos.size()>0){
            for(TrackInfo t:trackInfos){
                GroupMusic groupMusic = new GroupMusic();
                FileInfo fileInfo=t.getFileInfo();
                // Tracks without FileInfo are skipped, so musicList can stay empty even when
                // trackInfos was not.
                if(fileInfo!=null){
                    groupMusic.setBs2Url(fileInfo.getBs2Url());
                    groupMusic.setFileId(fileInfo.getFileId());
                    groupMusic.setFileName(fileInfo.getFileName());
                    groupMusic.setFileType(fileInfo.getFileType());

                    groupMusic.setResId(t.getResId());///tracklist
                    groupMusic.setUid(t.getUid());////tracklist

                    musicList.add(groupMusic);
                }

            }
            adapter.addMusics(musicList);//设置
            //这里异步处理
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // This check is what shows the empty layout when every track lacked FileInfo.
                    if (StringUtils.isEmpty(musicList)) {
                        search_null_layout.setVisibility(View.VISIBLE);
                    } else {
                        search_null_layout.setVisibility(View.GONE);
                    }
                }
            });
            // The now playing query is sent only after the rows exist, so onQueryInformationSuc
            // can find the playing track among them.
            CoreManager.getCore(GroupMusicApi.class).queryTrackInfo(3,groupId,2); //当前播放队列
        }else {
            // On a null or empty answer the list is cleared and that same list object, not a copy,
            // is handed to the service; the empty layout's visibility is not touched on this path.
            musicList.clear();
            //播放暂无音乐
            GroupMusicService.getInstance().setPlayList(musicList);
        }
    }

    @CoreMethod(targetClass = IImGroupCoreClient.class)
    public void requestGroupInfoSuc(int token, final GroupInfo groupInfo) {
        // 群信息
        if (token == 123456) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The new info is stored on the main thread, where updateHeader and the click
                    // handlers read it.
                    GroupMusicReviewActivity.this.groupInfo=groupInfo;
                    // Posted again, so the header redraw runs after the adapter update and logo
                    // load below have finished.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateHeader();
                        }
                    });
                    if(groupInfo != null)
                    {
                        adapter.setGroupInfo(groupInfo);
                        ImageLoader.loadBlurWithFade(GroupMusicReviewActivity.this,  groupInfo.getLogo(), groupAvatar,backgroundView, headerBgView,
                                R.drawable.group_default_header, R.drawable.group_default_header);
                    }
                }
            });
        }
    }


    //播放队列
    @CoreMethod(targetClass = IGrpMusicReviewClient.class)
    public void onQueryInformationSuc(TrackInfo info) {
        if (info == null) {
            //播放暂无音乐
            GroupMusicService.getInstance().setResId(-1);
        } else {
            // markPlaying returns the playing row's position, which is used to scroll that row
            // into view after every row is redrawn.
            int openPosition =adapter.markPlaying(info.getResId());
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(openPosition);
        }
    }

    @CoreMethod(targetClass = IGrpMusicReviewClient.class)
    public void onQueryListFail(String error) {
        postToast("失败");

    }


}
