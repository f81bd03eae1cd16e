/*
 * Supplies, through a(), a new two-element list holding one instance each of the base-adapters
 * DataBinderMapperImpl and the com.chad.library DataBinderMapperImpl.
 */
package com.cybelio.iodomn.translate;

import android.util.SparseIntArray;

import androidx.databinding.c;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends c {
    static {
        new SparseIntArray(0);
    }

    @Override
    public List<c> a() {
        ArrayList<c> result = new ArrayList<c>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }
}
