/*
 * Data holder for WATER_RECORD pages. The outer object carries the row list, and each nested
 * Record holds one balance change with its description, time, direction and balance text.
 */
package com.galvafen.sdk.page.view.fragment.mcenter.mine.extract.water;

import java.util.List;

/**
 * One page of the balance log, income and expense (WATER_RECORD data).
 */
public class WaterRecordEntity {

    /**
     * Null until setRecords is called.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One balance change: createTime in seconds; changeType 2 is income, any other an expense.
     */
    public static class Record {

        private String changeDesc;
        /**
         * Seconds; multiply by 1000 for a millisecond timestamp, for example 90 becomes 90000 ms.
         */
        private long createTime;
        /**
         * The default 0, when the field is never set, counts as an expense under the rule on
         * Record.
         */
        private int changeType;
        /**
         * Balance kept as the text delivered, with no parsing here.
         */
        private String balance;

        public String getChangeDesc() {
            return changeDesc;
        }

        public void setChangeDesc(String changeDesc) {
            this.changeDesc = changeDesc;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getChangeType() {
            return changeType;
        }

        public void setChangeType(int changeType) {
            this.changeType = changeType;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
