/*
 * Holds one ID-photo size and passes it between screens as a Parcelable. The Parcel constructor
 * and writeToParcel move the same seven fields in the same order, and Android rebuilds the object
 * from a Parcel through CREATOR. The no-argument constructor and the setters let it be filled
 * field by field.
 */
package com.cybelio.iodomn.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ID-photo size from the idphotomodel table of assets/data.db: printing size in millimetres,
 * electronic size in pixels.
 */
public class IdPhotoModel implements Parcelable {
    private long id;
    private String title;
    private int type;
    private int printingWidth;
    private int printingHeight;
    private int electronicWidth;
    private int electronicHeight;

    public IdPhotoModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: id, title, type, then printing
     * width and height, then electronic width and height. A change to one side must be made to the
     * other, or values shift into the wrong fields.
     */
    protected IdPhotoModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = in.readInt();
        printingWidth = in.readInt();
        printingHeight = in.readInt();
        electronicWidth = in.readInt();
        electronicHeight = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class, and uses
     * newArray to build arrays of it.
     */
    public static final Creator<IdPhotoModel> CREATOR = new Creator<IdPhotoModel>() {
        @Override
        public IdPhotoModel createFromParcel(Parcel in) {
            return new IdPhotoModel(in);
        }

        @Override
        public IdPhotoModel[] newArray(int size) {
            return new IdPhotoModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(printingWidth);
        dest.writeInt(printingHeight);
        dest.writeInt(electronicWidth);
        dest.writeInt(electronicHeight);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrintingWidth() {
        return printingWidth;
    }

    public void setPrintingWidth(int printingWidth) {
        this.printingWidth = printingWidth;
    }

    public int getPrintingHeight() {
        return printingHeight;
    }

    public void setPrintingHeight(int printingHeight) {
        this.printingHeight = printingHeight;
    }

    public int getElectronicWidth() {
        return electronicWidth;
    }

    public void setElectronicWidth(int electronicWidth) {
        this.electronicWidth = electronicWidth;
    }

    public int getElectronicHeight() {
        return electronicHeight;
    }

    public void setElectronicHeight(int electronicHeight) {
        this.electronicHeight = electronicHeight;
    }
}
