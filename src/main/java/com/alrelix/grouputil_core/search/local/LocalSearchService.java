package com.alrelix.grouputil_core.search.local;

import com.alrelix.grouputil_framework.coremanager.CoreModule;

import java.util.List;

/**
 * Reference-counted wrapper over a shared search engine; every start must be paired with a stop.
 */
public interface LocalSearchService extends CoreModule {

    /**
     * 开启，创建搜索引擎并增加引用计数
     */
    public void start();

    /**
     * 结束，引用计数归零时关闭搜索引擎
     */
    public void stop();

    /**
     * 重建搜索索引
     *
     * @param items   要建立索引的条目
     * @param indexer 构建器
     */
    public void rebuildIndex(List<SearchItem> items, SearchIndexer indexer);

    /**
     * 添加一个句子到索引
     *
     * @param str  添加的内容
     * @param item 对应的条目
     */
    public void addSentence(String str, SearchItem item);

    /**
     * 添加一个UID的句子到索引
     */
    public void addSentenceById(long userUid, SearchItem item);

    /**
     * 异步搜索，结果通过 {@link LocalSearchClient#onSearchFinish(List)} 通知
     *
     * @param items 要被检索的条目集合
     */
    public void searchAsync(List<SearchItem> items, String searchKey);

}
