/*
 * Carries one media file's path and name between activities as a Parcelable, such as the picker's
 * result list.
 */
package com.cybelio.iodomn.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked or recorded media file: its path and its name.
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;

    public MediaModel() {
    }

    /**
     * Reads path, then name, matching the order writeToParcel writes them; swapping either side
     * would swap the two values.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
