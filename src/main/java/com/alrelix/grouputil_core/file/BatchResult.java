package com.alrelix.grouputil_core.file;

/**
 * 批量操作（全部开始、全部暂停、删除选中）的结果：处理的任务数、成功数、失败数
 */
public class BatchResult {
    private final int all;
    private final int success;
    private final int fail;

    /**
     * Callers pass fail as all minus success. Nothing here checks that the three add up.
     */
    public BatchResult(int all, int success, int fail) {
        this.all = all;
        this.success = success;
        this.fail = fail;
    }

    public int getAll() {
        return all;
    }

    public int getSuccess() {
        return success;
    }

    public int getFail() {
        return fail;
    }

    /**
     * Shown to the user as is, after the name of the batch action.
     */
    @Override
    public String toString() {
        // With 5, 3 and 2 this reads (共5个,成功3个,失败2个).
        return "(共" + all + "个,成功" + success + "个,失败" + fail + "个)";
    }
}
