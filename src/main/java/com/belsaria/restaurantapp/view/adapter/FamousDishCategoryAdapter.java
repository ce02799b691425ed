/*
 * Adapts a list of FamousDishesCategories for a spinner-style view, showing each category's dish
 * name in the same single-TextView row layout the area adapter uses. The list is read from the
 * famousDishCategories field, which setFamousDishesCategories swaps before redrawing. getView and
 * getDropDownView both go through getCustomView, which inflates a row only when no recycled one is
 * given and caches its TextView in a holder stored as the view's tag.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.FamousDishesCategories;

import java.util.ArrayList;
import java.util.List;

public class FamousDishCategoryAdapter extends ArrayAdapter<FamousDishesCategories> {

    /**
     * Always replaced by the constructor; the empty list is only a default.
     */
    List<FamousDishesCategories> famousDishCategories = new ArrayList<FamousDishesCategories>();
    Context context;
    LayoutInflater inflater;
    long categoryId;

    /**
     * The list is shared with the superclass. setFamousDishesCategories later replaces only this
     * field, which getCount, getItem and getPosition read.
     */
    public FamousDishCategoryAdapter(Context context,List<FamousDishesCategories> famousDishCategories) {
        super(context, R.layout.area_list_inflator, famousDishCategories);
        this.famousDishCategories = famousDishCategories;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return famousDishCategories.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a category's id changes whenever the list order changes.
        return position;
    }

    @Override
    public FamousDishesCategories getItem(int position) {
        return famousDishCategories.get(position);
    }

    @Override
    public int getPosition(FamousDishesCategories item) {
        return famousDishCategories.indexOf(item);
    }


    /**
     * Replaces the displayed list and redraws.
     */
    public  void setFamousDishesCategories(List<FamousDishesCategories> famousDishCategories) {
        this.famousDishCategories = famousDishCategories;
        // refresh the UI
        notifyDataSetChanged();
    }

    public void setItemId(long categoryId){
        this.categoryId = categoryId;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropdown) {
        ViewHolder viewHolder;
        // Without a recycled row the layout is inflated with attachToRoot false, so the parent's
        // layout params apply but the adapter view adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_list_inflator, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtAreaName = (TextView) convertView.findViewById(R.id.area_name);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row already holds its holder from setTag, so findViewById runs once per
            // row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the current field, so position must be below getCount() or get throws.
        viewHolder.txtAreaName.setText(famousDishCategories.get(position).getDishName());
        return convertView;
    }


    /**
     * Only the one TextView is cached, since the row shows nothing else.
     */
    private class ViewHolder {
        TextView txtAreaName;
    }
}
