package com.alrelix.grouputil_core.guide.bean;

import com.alrelix.grouputil_framework.http.ServiceResult;

//推荐群列表
public class HotDataResult extends ServiceResult<HotDatas> {
}
