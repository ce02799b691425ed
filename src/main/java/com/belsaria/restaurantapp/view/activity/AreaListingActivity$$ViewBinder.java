/*
 * Wires three views from an AreaListingActivity layout into its fields and clears them again. bind
 * looks up each view by id through the Finder, which treats the view as required and names the
 * quoted field if it is absent, and then casts it to the field's type. unbind nulls the same three
 * fields so the activity stops holding the views.
 */
package com.belsaria.restaurantapp.view.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belsaria.restaurantapp.R;

public class AreaListingActivity$$ViewBinder<T extends AreaListingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.my_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.item_search_view, "field 'areaNameSearch'");
    target.areaNameSearch = finder.castView(view, R.id.item_search_view, "field 'areaNameSearch'");
    view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
    target.progressBarLayout = finder.castView(view, R.id.progress_bar_layout, "field 'progressBarLayout'");
  }

  /**
   * Must mirror bind, so any field added there needs clearing here as well.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.areaNameSearch = null;
    target.progressBarLayout = null;
  }
}
