/*
 * Data holder for a WITHDRAWAL_RECORD page with no logic beyond accessors. Each nested Record
 * holds a title, creation time, amount text and state code.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import java.util.List;

/**
 * One page of the user's withdrawals (WITHDRAWAL_RECORD data).
 */
public class WithdrawalRecordEntity {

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
     * One withdrawal: createTime in seconds; state 1 to 6 as WithdrawalRecordAdapter shows it.
     */
    public static class Record {

        private String title;
        /**
         * Seconds, so it must be multiplied by 1000 before use as a millisecond timestamp; for
         * example, 60 becomes 60000 ms.
         */
        private long createTime;
        /**
         * Amount kept as the text delivered, with no parsing here.
         */
        private String amount;
        private int state;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
