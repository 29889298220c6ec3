/*
 * Data holder for one EXERCISE_ALL page with no behaviour of its own. The outer object carries the
 * expiry and the rows, and each nested Record carries one exercise's reward text, limits and
 * state.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import java.util.List;

/**
 * One page of reward exercises (EXERCISE_ALL data): the seconds until the activity expires and
 * the exercise rows.
 */
public class ExerciseEntity {

    /**
     * Seconds remaining until the activity expires; a long, unlike the int remainTime of each
     * Record.
     */
    private long expireIn;
    /**
     * Null until setRecords is called, so callers cannot count on an empty list.
     */
    private List<Record> records;

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    /**
     * One exercise: state 1 claimable, 2 not yet reached, 3 claimed, 4 ended, 5 awaiting review.
     */
    public static class Record {

        private int id;
        private int type;
        /**
         * The reward amount is kept as text, so no numeric parsing or rounding happens here.
         */
        private String amount;
        private String intro;
        private boolean numberLimit;
        /**
         * remainCount and totalCount are plain ints with no check here that the first stays within
         * the second.
         */
        private int remainCount;
        private int totalCount;
        /**
         * Uses the codes listed on Record; 0, the default when the field is never set, matches
         * none of them.
         */
        private int state;
        private boolean timeLimit;
        /**
         * An int, unlike the page's long expireIn.
         */
        private int remainTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public boolean isNumberLimit() {
            return numberLimit;
        }

        public void setNumberLimit(boolean numberLimit) {
            this.numberLimit = numberLimit;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public void setRemainCount(int remainCount) {
            this.remainCount = remainCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public boolean isTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(boolean timeLimit) {
            this.timeLimit = timeLimit;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }
    }
}
