/*
 * Mutable user record combining paging values, identity and profile strings, credential strings,
 * status and audit timestamps. Every field is public and also wrapped by a getter and setter that
 * only read or assign it, so the two access paths share the same storage. Nothing here validates,
 * converts or derives a value. Every field holds whatever was last assigned, and numbers, dates
 * and flags arrive as text except for the three paging ints.
 */
package com.dramevan.writing.login.bean.response;

public class User {



    /**
     * Only pageSize, pageNo and total are ints, defaulting to 0. Every other field is a String
     * that stays null until set.
     */
    public int pageSize;
    public int pageNo;
    /**
     * ids is one String, not a collection. Any separator inside it is not handled here.
     */
    public String ids;
    public int total;
    public String userId;
    public String nickName;
    public String creator;
    /**
     * gender and userStatus are free strings with no fixed set of values checked in this class.
     */
    public String gender;
    /**
     * newPassword and userPassword are ordinary String fields, returned unchanged by their
     * getters.
     */
    public String newPassword;
    public String userPhone;
    /**
     * startTime and endTime are raw strings with no date parsing, like createTime and updateTime.
     */
    public String startTime;
    public String endTime;
    public String userStatus;
    /**
     * userVOS holds nested data only as text, the same way ConfItem.confVOS does.
     */
    public String userVOS;
    /**
     * userCount is a String although total is an int, so any arithmetic on it needs parsing first.
     */
    public String userCount;
    /**
     * userHeadAddr and userHeadStr have the same names as two of the keys UpdateUserRequest puts
     * in its encrypted JSON.
     */
    public String userHeadAddr;
    public String userHeadStr;
    public String userAccount;
    public String userPassword;
    public String customerId;
    public String userSysInitial;
    /**
     * openId has the same name as the openId in CodeInfo, LoginRequest and OpenidLoginRequest.
     */
    public String openId;
    /**
     * validate is a String, not a boolean, so any truth test needs a string comparison.
     */
    public String validate;
    public String createTime;
    public String updateTime;
    public String updator;
    public String userEmail;
    public String userName;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGender() {
        return gender;
    }

    public String getIds() {
        return ids;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTotal() {
        return total;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdator() {
        return updator;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserHeadAddr() {
        return userHeadAddr;
    }

    public String getUserHeadStr() {
        return userHeadStr;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserSysInitial() {
        return userSysInitial;
    }

    public String getUserVOS() {
        return userVOS;
    }

    public String getValidate() {
        return validate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * The setters assign without checks, so null or empty values overwrite earlier ones.
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserHeadAddr(String userHeadAddr) {
        this.userHeadAddr = userHeadAddr;
    }

    public void setUserHeadStr(String userHeadStr) {
        this.userHeadStr = userHeadStr;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserSysInitial(String userSysInitial) {
        this.userSysInitial = userSysInitial;
    }

    public void setUserVOS(String userVOS) {
        this.userVOS = userVOS;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }
}
