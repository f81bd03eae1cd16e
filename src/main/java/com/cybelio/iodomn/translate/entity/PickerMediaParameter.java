/*
 * Chainable options for the media picker: the media type, the minimum and maximum selection
 * counts, a request code and a list of preselected media. Each setter returns this, so calls can
 * be strung together before the object is handed to the contract. It is Parcelable so it can
 * travel as an intent extra. Only type, min and max are written and read, so a copy rebuilt from a
 * parcel has the default request code and an empty pickerData.
 */
package com.cybelio.iodomn.translate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {

    /**
     * Same value the contract starts with before any input sets its request code.
     */
    public static final int DEFAULT_REQUEST_CODE = 1001;
    /**
     * Result code that parseResult requires before it reads the selected list.
     */
    public static final int RESULT_OK = 1000;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    /**
     * Intent key used both for this parameter on launch and for the selected list in the reply.
     */
    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    /**
     * 选择多媒体类型
     */
    private int type = TYPE_PICTURE;

    /**
     * 选择最小数量
     */
    private int min = 1;

    /**
     * 选择最大数量
     */
    private int max = 1;

    /**
     * 请求码
     */
    private int requestCode = DEFAULT_REQUEST_CODE;

    /**
     * Final, so pickerData(...) swaps the contents rather than the reference, and getPickerData
     * hands out this same live list.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {

    }

    /**
     * Fields must be read in the order writeToParcel writes them: type, min, then max.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Stored as given, with no check against max or zero.
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Clears first, so each call replaces the earlier selection instead of adding to it; a null
     * list makes addAll throw.
     */
    public PickerMediaParameter pickerData(List<MediaModel> data) {
        pickerData.clear();
        pickerData.addAll(data);
        return this;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the parcel constructor.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }
}
