package com.cybelio.iodomn.translate.entity;

import org.litepal.LitePal;
import org.litepal.LitePalSupport;

import java.util.List;

/**
 * One day (LitePal, date yyyy/MM/dd) with a flag per kind of record it holds: wz word notes,
 * ly and sx the two other kinds. The word list shows the days whose wz is 1.
 */
public class DateModel extends LitePalSupport {
    private String date;
    private int wz;
    private int ly;
    private int sx;

    /**
     * LitePal builds the rows it reads through this no-argument constructor.
     */
    public DateModel() {
    }

    public DateModel(String date, int wz, int ly, int sx) {
        this.date = date;
        this.wz = wz;
        this.ly = ly;
        this.sx = sx;
    }

    /** That day's word notes, read from the database, in the order they were saved. */
    public List<WzbjModel> getWzbjModelList() {
        // Matches the date string exactly, so notes must be saved with the same yyyy/MM/dd text. A
        // day with no notes gives an empty list.
        return LitePal.where("date = ?", date).find(WzbjModel.class);
    }

    public String getDate() {
        return date;
    }

    public int getWz() {
        return wz;
    }

    public void setWz(int wz) {
        this.wz = wz;
    }

    public int getLy() {
        return ly;
    }

    public void setLy(int ly) {
        this.ly = ly;
    }

    public int getSx() {
        return sx;
    }

    public void setSx(int sx) {
        this.sx = sx;
    }
}
