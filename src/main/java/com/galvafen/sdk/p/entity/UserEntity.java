/*
 * Holds the logged-in SDK user. The top level carries the ids and token from the login reply,
 * UserExtend holds account and binding data, and UserExtend2 holds balances, award state and
 * withdrawal steps. Other code reads these through the session. UserRequestParam sends the token
 * with account-centre calls. BindingChecker treats an empty phone or ID card, a missing
 * UserExtend2, or bindWx false as not bound. Only WdGear can be written to a Parcel, so only it
 * can travel in a Bundle.
 */
package com.galvafen.sdk.p.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The SDK user: the oauth token reply (sdkUserID, openId, token, userExtend), completed by
 * QUERY_USER_INFO (userExtend2).
 */
public class UserEntity {

    private String sdkUserID;
    private String openId;
    /**
     * This is sent as the "token" parameter of account-centre requests. An empty string is sent
     * when there is no user.
     */
    private String token;
    private UserExtend userExtend;
    /**
     * This stays null until QUERY_USER_INFO answers. While it is null, BindingChecker reports
     * WeChat as not bound.
     */
    private UserExtend2 userExtend2;

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserExtend getUserExtend() {
        return userExtend;
    }

    public void setUserExtend(UserExtend userExtend) {
        this.userExtend = userExtend;
    }

    public UserExtend2 getUserExtend2() {
        return userExtend2;
    }

    public void setUserExtend2(UserExtend2 userExtend2) {
        this.userExtend2 = userExtend2;
    }

    /**
     * Account data: name, avatar, bindings.
     */
    public static class UserExtend {
        private String avatar;
        private String userName;
        private int isBind;
        private int userType;
        /**
         * A null or empty value means no phone is bound for BindingChecker's PHONE check.
         */
        private String authPhone;
        /**
         * A null or empty value means no ID card is bound for BindingChecker's ID_CARD check.
         */
        private String idCard;
        private int fcm;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getIsBind() {
            return isBind;
        }

        public void setIsBind(int isBind) {
            this.isBind = isBind;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getAuthPhone() {
            return authPhone;
        }

        public void setAuthPhone(String authPhone) {
            this.authPhone = authPhone;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }
    }

    /**
     * Balances, reward state and WeChat binding (QUERY_USER_INFO data).
     */
    public static class UserExtend2 {
        /**
         * The three balances are floats as received. No sum is checked between total, normal and
         * flash.
         */
        private float totalBalance;
        private float normalBalance;
        private float flashBalance;
        private boolean expireAward;
        private String exerciseId;
        private long expireIn;
        /**
         * BindingChecker reads this flag alone for its WECHAT check.
         */
        private boolean bindWx;
        private String wxNickName;
        /**
         * Either list may be null when the reply omits it, so callers must check before looping.
         */
        private ArrayList<WdGear> normalWdGear;
        private ArrayList<WdGear> flashWdGear;

        public float getTotalBalance() {
            return totalBalance;
        }

        public void setTotalBalance(float totalBalance) {
            this.totalBalance = totalBalance;
        }

        public float getNormalBalance() {
            return normalBalance;
        }

        public void setNormalBalance(float normalBalance) {
            this.normalBalance = normalBalance;
        }

        public float getFlashBalance() {
            return flashBalance;
        }

        public void setFlashBalance(float flashBalance) {
            this.flashBalance = flashBalance;
        }

        public boolean isExpireAward() {
            return expireAward;
        }

        public void setExpireAward(boolean expireAward) {
            this.expireAward = expireAward;
        }

        public String getExerciseId() {
            return exerciseId;
        }

        public void setExerciseId(String exerciseId) {
            this.exerciseId = exerciseId;
        }

        public long getExpireIn() {
            return expireIn;
        }

        public void setExpireIn(long expireIn) {
            this.expireIn = expireIn;
        }

        public boolean isBindWx() {
            return bindWx;
        }

        public void setBindWx(boolean bindWx) {
            this.bindWx = bindWx;
        }

        public String getWxNickName() {
            return wxNickName;
        }

        public void setWxNickName(String wxNickName) {
            this.wxNickName = wxNickName;
        }

        public ArrayList<WdGear> getNormalWdGear() {
            return normalWdGear;
        }

        public void setNormalWdGear(ArrayList<WdGear> normalWdGear) {
            this.normalWdGear = normalWdGear;
        }

        public ArrayList<WdGear> getFlashWdGear() {
            return flashWdGear;
        }

        public void setFlashWdGear(ArrayList<WdGear> flashWdGear) {
            this.flashWdGear = flashWdGear;
        }

        /**
         * A withdrawal amount step; handed between pages in a Bundle.
         */
        public static class WdGear implements Parcelable {
            private int id;
            private int amount;

            /**
             * Leaves id and amount at zero until the setters fill them.
             */
            public WdGear() {
            }

            /**
             * Reads id and then amount, the same order writeToParcel writes them. Changing the
             * order on one side only would swap the two values.
             */
            protected WdGear(Parcel in) {
                id = in.readInt();
                amount = in.readInt();
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            @Override
            public int describeContents() {
                // Zero, since the object holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeInt(amount);
            }

            /**
             * Parcelable requires a static CREATOR. A Bundle uses it to rebuild each WdGear, and
             * newArray builds typed arrays of the given size.
             */
            public static final Creator<WdGear> CREATOR = new Creator<WdGear>() {
                @Override
                public WdGear createFromParcel(Parcel in) {
                    return new WdGear(in);
                }

                @Override
                public WdGear[] newArray(int size) {
                    return new WdGear[size];
                }
            };
        }
    }
}
