/*
 * Callback contract for discovery results, delivered through CoreManager.notifyClients.
 * Recommendations arrive through onRecommondInfoByTypeResult with resultType 0 for data, 1 for
 * none and 2 for failure.
 */
package com.alrelix.grouputil_core.discovery;

import com.alrelix.grouputil_framework.coremanager.CoreManager;

import com.alrelix.grouputil_core.discovery.entity.CommData;
import com.alrelix.grouputil_core.discovery.entity.NearbyItemInfo;
import com.alrelix.grouputil_framework.coremanager.ICoreClient;

import java.util.List;

public interface IDiscoveryClient extends ICoreClient{

    void onRecommondInfoByTypeResult(boolean resultOk, int resultType, CommData commData);

    void onNearbyGroupResult(boolean resultOk, int totalNum, List<NearbyItemInfo> result);
}
