/*
 * Runs one download mission on a pool thread. It marks the mission init, fetches bucket, object
 * name and token from the server when needed, builds a transfer, and adds a listener that turns
 * transfer events into mission status, saved fields and notifications. It then registers the
 * transfer with the core and starts it. A volatile running flag, cleared by the core through
 * setRunning, is checked between steps; once it is false the next check throws a pause exception
 * and pauses the transfer. Every failure ends in one catch that sets the mission to paused or
 * failed and reports it.
 */
package com.alrelix.grouputil_core.file.download;

import android.content.Context;

import com.alrelix.grouputil_core.file.TransferFileHttpApiCore;
import com.alrelix.grouputil_core.file.download.bean.DownloadMissionListener;
import com.alrelix.grouputil_core.file.download.bean.DownloadUrlInfo;
import com.alrelix.grouputil_core.file.download.entity.DownloadMission;
import com.alrelix.grouputil_core.file.download.enums.DownloadType;
import com.alrelix.grouputil_core.file.download.enums.DownloadUiStatus;
import com.alrelix.grouputil_core.file.download.exceptions.DownloadErrorException;
import com.alrelix.grouputil_core.file.download.exceptions.DownloadPauseException;
import com.alrelix.grouputil_core.file.download.util.DownloadNotifyUtil;
import com.alrelix.grouputil_core.myokhttp.bean.CommonResponse2;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.Bs2Factory;
import com.yy.yycloud.bs2.TransferState;
import com.yy.yycloud.bs2.transfer.Transfer;

/**
 * @deprecated 用DownloadRunnable2 替代
 */
@Deprecated
public class DownloadRunnable implements Runnable{
    private Context context;
    private DownloadCoreImpl downloadCore;
    private DownloadMission mission;
    private DownloadMissionListener callback;
    
    /**
     * Volatile because the core clears it from another thread while this worker and the transfer
     * listener read it.
     */
    private volatile boolean running = false;
    /**
     * Set once the transfer is built; before that the stop helpers have nothing to pause.
     */
    private Transfer downloaderTask = null;

    public DownloadRunnable(Context context, DownloadMission mission, DownloadCoreImpl downloadCore, DownloadMissionListener callback) {
        this.context = context;
        this.downloadCore = downloadCore;
        this.mission = mission;
        this.callback = callback;
        // Starts true; a worker stopped before run begins ends at its first check.
        running=true;
    }

    @Override
    public void run() {
        try {
            checkRunning();
            //1、检测mission是否存在
            if(mission==null){
                throw newErrorException("\u4e0b\u8f7d\u4efb\u52a1\u4e0d\u5b58\u5728");
            }

            // A mission without an id is saved here so the later update calls and the core's
            // transfer map have a key.
            if(mission.getId()==null){
                mission.save();
            }

            mission.setUiStatus(DownloadUiStatus.init);
            DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
            callback.onInit(mission);

            checkRunning();

            //2、当资源等等没有信息的时候，进行补充
            DownloadType downloadType = DownloadType.getEnumFromInt(mission.getDownloadType());
            // Server info is fetched when no bucket is known or the mission is public; e.g. a
            // readOnceRes mission with a bucket skips it, while a public one fetches on every run.
            // Only publicRes and readOnceRes fetch; other types pass through unchanged.
            if(StringUtils2.isEmpty(mission.getBucketName())||downloadType== DownloadType.publicRes){
                downloadType= DownloadType.getEnumFromInt(mission.getDownloadType());
                switch (downloadType){
                    case publicRes://公开资源
                    case readOnceRes://一次资源
                        //公开的需要重新获取
                        Long resId = mission.getResId();
                        if(resId==null){
                            throw newErrorException("\u8d44\u6e90id\u4e3a\u7a7a");
                        }
                        // The response is checked in this order: null, code -1, any other non-zero
                        // code, then missing data, each with its own message.
                        CommonResponse2<DownloadUrlInfo> response = TransferFileHttpApiCore.getDownloadUrl(context,resId.longValue(),1);
                        if(response==null){
                            throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u5931\u8d25(-1)");
                        }
                        if(response.getCode()==-1){
                            throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u5931\u8d25,\u8d44\u6e90\u4e0d\u53ef\u4e0b\u8f7d(-1)");
                        }
                        if(response.getCode()!=0){
                            throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u5931\u8d25(bs1:"+response.getCode()+")");
                        }
                        if(response.getData()==null){
                            throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u5931\u8d25,\u83b7\u53d6\u4e0d\u5230\u4fe1\u606f(-3)");
                        }

                        DownloadUrlInfo res = response.getData();
                        mission.setBucketName(res.getBucketName());
                        mission.setBs2Name(res.getBs2Name());
                        mission.setToken(res.getToken());
                        // Bucket, object name and token are written with this update; file name
                        // and type are set only after it.
                        mission.update(mission.getId());

                        mission.setFileName(res.getResName());
                        mission.setFileType(res.getFileType());
                        break;
                }
            }

            checkRunning();
            //3、创建下载器
            Bs2Factory downloadFactory = Bs2Factory.getInstance();
            downloaderTask = downloadFactory.newTransfer(context);
            // Only the setTarget code is checked; the save path gets the token, or an empty string
            // when the token is null.
            int errorCode = downloaderTask.setTarget(mission.getBucketName(), mission.getBs2Name());
            downloaderTask.setSavePath(mission.getToken()==null?"":mission.getToken());
            if(errorCode!=0){
                throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u5931\u8d25(-4)");
            }
            final DownloadMission currentMission=mission;

            checkRunning();
            //4、配置下载器监听
            errorCode = downloaderTask.addListener(new Transfer.TransferListener() {
                long lastTransferredSize = 0;

                @Override
                public void onStart(Transfer task) {
                    // Each callback first pauses the transfer again if the worker has been stopped
                    // since it started the transfer.
                    pauseDownloaderIfStopped();
                    currentMission.setUiStatus(DownloadUiStatus.downloading);
                    DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
                    callback.onStart(mission);
                }

                @Override
                public void onFinish(Transfer task, String result) {
                    pauseDownloaderIfStopped();
                    currentMission.setDownloaded(true);
                    currentMission.setFilePath(result);
                    // The finished flag and file path are saved before the status changes and
                    // listeners are told.
                    currentMission.update(currentMission.getId());

                    currentMission.setUiStatus(DownloadUiStatus.downloaded);
                    //下载完成要移除选择状态
                    currentMission.setSelected(false);

                    callback.onComplete(currentMission, result);
                    DownloadNotifyUtil.INSTANCE.onCompleted(mission);
                }

                @Override
                public void onProgress(Transfer task, float fPercent, long total, long transferredSize) {
                    pauseDownloaderIfStopped();
                    // A size under one byte counts as unknown and is filled once from the
                    // transfer's total and saved; after that the stored size is kept.
                    if(currentMission.getSize()<1){
                        currentMission.setSize(total);
                        currentMission.update(currentMission.getId());
                    }

                    // Progress is worked out inside the mission from transferredSize, then read
                    // back through getPercent and getBytesDownloaded for the callback.
                    currentMission.calTransferInfo(transferredSize);
                    currentMission.setUiStatus(DownloadUiStatus.downloading);
                    DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
                    callback.onProcess(currentMission, currentMission.getPercent(), currentMission.getSize(), currentMission.getBytesDownloaded());
                }

                @Override
                public void onStateChanged(Transfer task, int state) {
                    // A transfer stopped by pause or delete ends here too; those set the mission's
                    // status themselves, so only real errors mark it failed.
                    if(state== TransferState.ResultCode.PAUSED||state== TransferState.ResultCode.CANCELLED){
                        return;
                    }
                    //TODO 状态通知
                    mission.setUiStatus(DownloadUiStatus.fail);
                    // Any other state counts as a failure, and the raw state is passed to the
                    // listener as the error code.
                    callback.onError(mission, state, "\u4e0b\u8f7d\u51fa\u9519\uff08-777\uff09");
                    DownloadNotifyUtil.INSTANCE.onError(mission,"\u4e0b\u8f7d\u51fa\u9519(bs5:" + state+")");
                }
            });

            if(errorCode!=0){
                throw newErrorException("\u521d\u59cb\u5316\u4e0b\u8f7d\u9519\u8bef(bs3:" + errorCode+")");
            }

            checkRunning();
            //加入集合，保存任务的引用
            Transfer old = downloadCore.getDownloaderTaskMap().put(mission.getId(),downloaderTask);
            if(old!=null){
                old.pause();
            }

            checkRunning();
            //5、开始执行
            errorCode = downloaderTask.start();
            // The running check comes before the start error check, so a stop during start is
            // reported as paused, not failed.
            checkRunning();
            if (errorCode != 0) {
                throw newErrorException("\u6267\u884c\u4e0b\u8f7d\u5931\u8d25(bs4:" + errorCode+")");
            }
        }catch (Exception e){
            Exception exception=e;
            if(exception instanceof BS2ClientException && exception.getCause() instanceof Exception){
                // The client exception wraps the real cause; unwrapping lets a pause or error
                // thrown inside it be classified below. Without such a cause the client exception
                // itself is kept.
                exception=(Exception)exception.getCause();
            }

            // A pause ends with paused status and a progress callback carrying the current
            // figures, not an error.
            if(exception instanceof DownloadPauseException){
                mission.setUiStatus(DownloadUiStatus.paused);
                DownloadNotifyUtil.INSTANCE.onUiListItemStatusChange(mission);
                callback.onProcess(mission, mission.getPercent(), mission.getSize(), mission.getBytesDownloaded());
            }else if(exception instanceof DownloadErrorException){
                //TODO 下载出错
                mission.setUiStatus(DownloadUiStatus.fail);
                // Known errors use -555 and anything else -666; both mark the mission failed and
                // pass the exception message on.
                callback.onError(mission,-555, exception.getMessage());
                DownloadNotifyUtil.INSTANCE.onError(mission,exception.getMessage());
            }else {
                //TODO 下载出错（未知状态）
                mission.setUiStatus(DownloadUiStatus.fail);
                callback.onError(mission,-666, exception.getMessage());
                DownloadNotifyUtil.INSTANCE.onError(mission,exception.getMessage());
            }
            exception.printStackTrace();
        }
    }

    /**
     * Pauses any transfer already built so a failed setup leaves nothing running; it returns the
     * exception for the caller to throw.
     */
    private DownloadErrorException newErrorException(String msg){
        if(downloaderTask!=null){
            downloaderTask.pause();
        }
        return new DownloadErrorException(msg);
    }

    /**
     * Works like the error helper, with a message that carries the mission id.
     */
    private DownloadPauseException newPauseException(){
        if(downloaderTask!=null){
            downloaderTask.pause();
        }
        return new DownloadPauseException("DownloadRunnable is not running open more.id: "+mission.getId());
    }

    private void checkRunning(){
        if(!running){
            // Thrown from a method with no throws clause, so DownloadPauseException is unchecked
            // and goes straight to the catch in run.
            throw newPauseException();
        }
    }

    /**
     * Only called from listener callbacks, which are added after the transfer is set, so it is not
     * null there.
     */
    private void pauseDownloaderIfStopped(){
        if(!running){
            downloaderTask.pause();
        }
    }

    /**
     * The core calls this with false from pause, delete and download.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
