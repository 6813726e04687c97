package com.priratix.society.bean;

/**
 * One pending room application shown to the owner: the keys of PassBean plus stage_id, add_time and mid.
 */
public class AuthorizationListBean extends PassBean {

    /**
     * stage_id is only written; there is no getter.
     */
    private String stage_id;
    private String add_time;
    /**
     * mid is read back as well as written, unlike stage_id.
     */
    private String mid;

    public void setStage_id(String stage_id) {
        this.stage_id = stage_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
