/*
 * Plain holder for one city record made of seven string fields, cid, cen, ccn, aden, adcn, pen and
 * pcn. Each has a getter and setter, and none is checked or required.
 */
package com.android.launcher3.aboutcustom.entity;

public class HeCity {

    /**
     * All fields start null until set. Code that concatenates them, as the city list does, then
     * shows the text null.
     */
    private String cid;
    private String cen;
    private String ccn;
    private String aden;
    private String adcn;
    private String pen;
    private String pcn;

    @Override
    public String toString() {
        // Lists every field in declaration order, each value in single quotes. A null field shows
        // as 'null'.
        return "HeCity{" +
                "cid='" + cid + '\'' +
                ", cen='" + cen + '\'' +
                ", ccn='" + ccn + '\'' +
                ", aden='" + aden + '\'' +
                ", adcn='" + adcn + '\'' +
                ", pen='" + pen + '\'' +
                ", pcn='" + pcn + '\'' +
                '}';
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCen() {
        return cen;
    }

    public void setCen(String cen) {
        this.cen = cen;
    }

    public String getCcn() {
        return ccn;
    }

    public void setCcn(String ccn) {
        this.ccn = ccn;
    }

    public String getAden() {
        return aden;
    }

    public void setAden(String aden) {
        this.aden = aden;
    }

    public String getAdcn() {
        return adcn;
    }

    public void setAdcn(String adcn) {
        this.adcn = adcn;
    }

    public String getPen() {
        return pen;
    }

    public void setPen(String pen) {
        this.pen = pen;
    }

    public String getPcn() {
        return pcn;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }
}
