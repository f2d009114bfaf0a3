/*
 * Mutable record for one configuration entry: paging counters, role identifiers and values, and
 * creator and timestamp strings. Its fields match ConfResult one for one except confVOS, which
 * here is a plain String rather than a list. ConfResult.confVOS can therefore hold a list of these
 * records without typed nesting below them. Every field is public and also has a getter and setter
 * over the same storage.
 */
package com.dramevan.writing.login.bean.response;

public class ConfItem {


    /**
     * pageSize, pageNo and total are ints, so they read 0 until assigned.
     */
    public int pageSize;
    public int pageNo;
    public String roleId;
    public int total;
    /**
     * Any nested entries appear here only as raw text. Nothing in this class parses them.
     */
    public String confVOS;
    public String roleName;
    public String roleKind;
    public String roleValue;
    public String roleCode;
    public String creator;
    public String roleType;
    /**
     * Timestamps are kept as strings, with no date parsing or format check.
     */
    public String createTime;
    public String updateTime;
    public String updator;

    public String getConfVOS() {
        return confVOS;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleKind() {
        return roleKind;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getRoleValue() {
        return roleValue;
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

    /**
     * The setters only assign, with no validation, so null or empty strings replace earlier
     * values.
     */
    public void setConfVOS(String confVOS) {
        this.confVOS = confVOS;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleKind(String roleKind) {
        this.roleKind = roleKind;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public void setRoleValue(String roleValue) {
        this.roleValue = roleValue;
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
}
