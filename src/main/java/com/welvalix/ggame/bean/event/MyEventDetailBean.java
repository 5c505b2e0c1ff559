/*
 * Serializable container for one event detail record that combines flat String fields with a
 * nested Videobean and three lists of other beans. Each accessor is a plain get or set with no
 * validation, so null, empty or malformed values pass through unchanged, and the list getters
 * return the stored list itself.
 */
package com.welvalix.ggame.bean.event;

import java.io.Serializable;
import java.util.List;

public class MyEventDetailBean implements Serializable {

    private String aid;
    private String name;
    /**
     * Typed by VideoImageBean, while imgs below holds ImageBean, so the two image collections are
     * kept separately and are not interchangeable.
     */
    private List<VideoImageBean> listContent;
    private Videobean video;
    /**
     * The element type is the nested NeedcharBean of EventIntroBean, so this class depends on that
     * outer class.
     */
    private List<EventIntroBean.NeedcharBean> list;
    private List<ImageBean> imgs;
    private String atype;
    /**
     * Status is a String here, unlike the int status of GameDitalGiftBean, so comparisons against
     * it must be textual.
     */
    private String status;
    private String idnumber;
    private String servicearea;
    /**
     * Numeric-looking values such as this and obtainflowers are stored as text; parse them before
     * comparing or summing, since string order puts "10" before "9".
     */
    private String kilometers;
    private String models;
    private String address;
    private String platenumber;
    private String phone;
    private String obtainflowers;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VideoImageBean> getListContent() {
        return listContent;
    }

    public void setListContent(List<VideoImageBean> listContent) {
        this.listContent = listContent;
    }

    public Videobean getVideo() {
        return video;
    }

    public void setVideo(Videobean video) {
        this.video = video;
    }

    public List<EventIntroBean.NeedcharBean> getList() {
        return list;
    }

    /**
     * Replaces the reference wholesale, so later changes to the caller's list are visible through
     * getList.
     */
    public void setList(List<EventIntroBean.NeedcharBean> list) {
        this.list = list;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImageBean> imgs) {
        this.imgs = imgs;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public String getServicearea() {
        return servicearea;
    }

    public void setServicearea(String servicearea) {
        this.servicearea = servicearea;
    }

    public String getKilometers() {
        return kilometers;
    }

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlatenumber() {
        return platenumber;
    }

    public void setPlatenumber(String platenumber) {
        this.platenumber = platenumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getObtainflowers() {
        return obtainflowers;
    }

    public void setObtainflowers(String obtainflowers) {
        this.obtainflowers = obtainflowers;
    }
}
