/*
 * Binds WordRecordActivity's topbar and list fields by id from the given root view. Butterknife's
 * findRequiredViewAsType throws if a view is missing or has another type. unbind does nothing, so
 * the fields keep their views.
 */
package com.cybelio.iodomn.translate.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WordRecordActivity_ViewBinding implements Unbinder {
  public WordRecordActivity_ViewBinding(WordRecordActivity target, View source) {
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
