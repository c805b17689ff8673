/*
 * Reports the outcome of a resource query tagged by taskId and searchKey, relayed by defaultClient
 * to CoreManager.notifyClients. It also nests ResourceTypeGrouper, which sorts a result list into
 * video, picture and fiction buckets keyed by the UploadFileType descriptions.
 */
package com.alrelix.grouputil_core.group.clients;

import com.alrelix.grouputil_core.file.upload.enums.UploadFileType;
import com.alrelix.grouputil_core.im.model.LogicResource;
import com.alrelix.grouputil_framework.coremanager.CoreManager;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public interface QueryGroupResRstClient extends ICoreClient {

    void requestQueryGroupResRstSuc(String taskId, List<LogicResource> resources, int searchKey);

    /**
     * searchKey rides along on both outcomes, so a listener can match either one to the search it
     * started.
     */
    void requestQueryGroupResRstFail(String taskId, int result, String errorMsg, int searchKey);

    /**
     * Forwards by method name through CoreManager.notifyClients.
     */
    QueryGroupResRstClient defaultClient = new QueryGroupResRstClient() {
        @Override
        public void requestQueryGroupResRstSuc(String taskId, List<LogicResource> resources, int searchKey) {
            CoreManager.notifyClients(QueryGroupResRstClient.class, "requestQueryGroupResRstSuc", taskId, resources, searchKey);
        }

        @Override
        public void requestQueryGroupResRstFail(String taskId, int result, String errorMsg, int searchKey) {
            CoreManager.notifyClients(QueryGroupResRstClient.class, "requestQueryGroupResRstFail", taskId, result, errorMsg, searchKey);
        }
    };

    class ResourceTypeGrouper {

        /**
         * Builds the map before scanning: the three lists are put in first and then filled, so the
         * map holds the same list objects that receive the adds. LinkedHashMap keeps the keys in
         * the order video, picture, fiction.
         */
        public static LinkedHashMap<String, List<LogicResource>> groupByFileType(List<LogicResource> resources) {
            LinkedHashMap<String, List<LogicResource>> groupedResources = new LinkedHashMap<>();
            List<LogicResource> videoResources = new ArrayList<>();
            List<LogicResource> picResources = new ArrayList<>();
            List<LogicResource> fictionResources = new ArrayList<>();
            groupedResources.put(UploadFileType.video.getDesc(),videoResources);
            groupedResources.put(UploadFileType.picture.getDesc(),picResources);
            groupedResources.put(UploadFileType.fiction.getDesc(),fictionResources);
            // Null or empty input skips the loop and returns the map with all three lists empty;
            // null elements are skipped too.
            if (null != resources && resources.size() > 0) {
                for (LogicResource resource : resources) {
                    if (null != resource) {
                        int fileType = resource.getFileType();
                        // btVideo files join the video bucket. For example, inputs of types video,
                        // btVideo, picture and any other type give video=[first, second],
                        // picture=[third] and fiction=[], and the fourth is left out of the map.
                        if (fileType == UploadFileType.video.getType() || fileType == UploadFileType.btVideo.getType()) {
                            videoResources.add(resource);
                            continue;
                        }
                        if (fileType == UploadFileType.picture.getType()) {
                            picResources.add(resource);
                            continue;
                        }
                        if (fileType == UploadFileType.fiction.getType()) {
                            fictionResources.add(resource);
                        }
                    }
                }
            }
            return groupedResources;
        }

    }

}
