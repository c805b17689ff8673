package com.zalsaza.statistics;

public interface IHiidoStatisticsSettings {
    /**
     * Which part of the SDK a statistics record belongs to.
     */
    enum MODULE_TYPE {
        /**
         * The number, not the name, is what the statistics record stores as module_type.
         */
        RECORD(1),
        EDIT(2),
        EXPORT(3);

        private final int mValue;

        MODULE_TYPE(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }
}
