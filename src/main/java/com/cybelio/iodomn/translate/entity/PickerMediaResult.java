/*
 * Holds the outcome of one picker launch: the request code from createIntent and the selected
 * media. isPicker becomes true only through addData, which the contract calls just for a non-empty
 * list on RESULT_OK.
 */
package com.cybelio.iodomn.translate.entity;

import java.util.ArrayList;

public class PickerMediaResult {

    private final ArrayList<MediaModel> resultData = new ArrayList<>();
    private boolean isPicker = false;
    private final int requestCode;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Replaces any earlier data instead of adding to it.
     */
    public void addData(ArrayList<MediaModel> list) {
        isPicker = true;
        resultData.clear();
        resultData.addAll(list);
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
