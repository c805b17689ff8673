/*
 * Keeps favorites in the local database through DbManager and the LitePal model classes.
 * getCollectedStates reads synchronously, while every write and delete is started asynchronously
 * with an empty listener, so callers get no completion or success signal. saveFavors stores a
 * favor together with its TargetInfo and PhysicalFile rows, and clearFavors empties all three
 * tables, whereas the delete methods remove only FavorInfo rows matched by target id.
 */
package com.alrelix.grouputil_core.profile.cache;

import com.alrelix.grouputil_core.db.DbManager;
import com.alrelix.grouputil_core.im.model.FileTypeEnum;
import com.alrelix.grouputil_core.im.model.PhysicalFile;
import com.alrelix.grouputil_core.im.model.ResourceInfo;
import com.alrelix.grouputil_core.profile.model.FavorInfo;
import com.alrelix.grouputil_core.profile.model.FavorTypeEnum;
import com.alrelix.grouputil_core.profile.model.TargetInfo;
import com.alrelix.grouputil_framework.coremanager.BaseCoreClient;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 收藏数据库缓存
 */
public class FavorServiceImpl extends BaseCoreClient implements FavorService {
    /**
     * Looks each item up in the favor table before returning, so the map holds a state for every
     * item.
     */
    @Override
    public Map<Long, Integer> getCollectedStates(List<ResourceInfo> fileList) {
        final Map<Long, Integer> states = new HashMap<>();
        // fileList must be non-null; items sharing a nodeId end up as one map entry.
        for (final ResourceInfo resource : fileList) {
            // Folders and other types run the same query for a FavorInfo whose targetId equals the
            // node id; for node 42, any row with targetId "42" gives COLLECTED and none gives
            // NOT_COLLECTED.
            if(resource.getType()== FileTypeEnum.FOLDER.getId()){
                // One query per item, run on the calling thread, so n items mean n database reads.
                List<FavorInfo> list = DbManager.where("targetId = ?", "" + resource.getNodeId()).find(FavorInfo.class);
                if (StringUtils.isEmpty(list)) {
                    states.put(resource.getNodeId(), FavorTypeEnum.NOT_COLLECTED.getId());
                } else {
                    states.put(resource.getNodeId(), FavorTypeEnum.COLLECTED.getId());
                }
            }else{
                List<FavorInfo> list = DbManager.where("targetId = ?", "" + resource.getNodeId()).find(FavorInfo.class);
                if (StringUtils.isEmpty(list)) {
                    states.put(resource.getNodeId(), FavorTypeEnum.NOT_COLLECTED.getId());
                } else {
                    states.put(resource.getNodeId(), FavorTypeEnum.COLLECTED.getId());
                }
            }
        }
        return states;
    }

    @Override
    public void saveFavors(List<FavorInfo> favors) {
        // Null or empty input writes nothing.
        if (favors == null || favors.size() == 0) {
            return;
        }
        for (FavorInfo favor : favors) {
            TargetInfo targetInfo = favor.getTargetInfo();
            if (targetInfo != null) {
                // Sets the back-reference to the favor before the target is saved, so the saved
                // target carries it.
                targetInfo.setFavorInfo(favor);
                List<PhysicalFile> physicalFiles = targetInfo.getPhysicalFile();
                if (physicalFiles != null && physicalFiles.size() != 0) {
                    // Files, then the target, then the favor are only started in this order; the
                    // code waits for none of them.
                    saveFiles(physicalFiles);
                }
                targetInfo.saveOrUpdateAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {

                    }
                });
            }

            // The favor is saved even when it has no TargetInfo.
            favor.saveOrUpdateAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    /**
     * Starts one asynchronous save per file; the listener ignores the success flag, so failures go
     * unreported.
     */
    private void saveFiles(List<PhysicalFile> files) {
        for (PhysicalFile file : files) {
            file.saveOrUpdateAsync().listen(new SaveCallback() {
                @Override
                public void onFinish(boolean success) {

                }
            });
        }
    }

    @Override
    public void clearFavors() {
        // The three table deletes are started independently, and none waits for another.
        DbManager.deleteAllAsync(FavorInfo.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
        DbManager.deleteAllAsync(TargetInfo.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
        DbManager.deleteAllAsync(PhysicalFile.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
            }
        });
    }

    @Override
    public void saveFavor(FavorInfo favor) {
        // The targetId condition makes LitePal update an existing row for the same target instead
        // of inserting a second one, and save a new row when none matches.
        favor.saveOrUpdateAsync("targetId = ?", "" + favor.getTargetId()).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    @Override
    public void deleteFavor(FavorInfo favor, int type) {
        // Removes every FavorInfo row for this target; its TargetInfo and PhysicalFile rows stay
        // in place.
        DbManager.deleteAllAsync(FavorInfo.class, "targetid = ?", "" + favor.getTargetId())
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {

                    }
                });
    }

    @Override
    public void deleteFavors(List<FavorInfo> favorInfos) {
        // favorInfos must be non-null; each entry starts its own delete, so a repeated target id
        // just runs a delete that may match nothing.
        for (final FavorInfo info : favorInfos) {
            DbManager.deleteAllAsync(FavorInfo.class, "targetid = ?", "" + info.getTargetId())
                    .listen(new UpdateOrDeleteCallback() {
                        @Override
                        public void onFinish(int rowsAffected) {

                        }
                    });
        }
    }
}
