/*
 * Adapts a list of Area objects for a spinner-style view, showing each area's name in one row
 * layout for both the closed view and the dropdown. getCount, getItem and getPosition read the
 * areaList field, and setAreaList swaps that field and redraws. getView and getDropDownView both
 * go through getCustomView, which inflates a row only when none is recycled and caches its
 * TextView in a tag-held holder.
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
import com.belsaria.restaurantapp.model.pojo.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends ArrayAdapter<Area> {

    /**
     * Always replaced by the constructor; the empty list is only a default.
     */
    List<Area> areaList = new ArrayList<Area>();
    Context context;
    LayoutInflater inflater;
    long areaId;

    public AreaAdapter(Context context, List<Area> areaList) {
        super(context, R.layout.area_list_inflator, areaList);
        this.areaList = areaList;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Counts, like getItem and getPosition, from areaList rather than the superclass store, so all
     * three follow the list set last.
     */
    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an area's id changes whenever the list order changes.
        return position;
    }

    @Override
    public Area getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public int getPosition(Area item) {
        return areaList.indexOf(item);
    }
    
    /**
     * Only the field is swapped; the superclass keeps its original list, which this adapter no
     * longer reads.
     */
    public  void setAreaList(List<Area> areaList) {
        this.areaList = areaList;
        // refresh the UI
        notifyDataSetChanged();
    }

    public void setItemId(long areaId){
        this.areaId = areaId;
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
        AreaAdapter.ViewHolder viewHolder;
        // A null convertView means no recycled row exists, so the layout is inflated with
        // attachToRoot false and the parent's layout params still apply.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.area_list_inflator, parent, false);
            viewHolder = new AreaAdapter.ViewHolder();
            viewHolder.txtAreaName = (TextView) convertView.findViewById(R.id.area_name);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row already carries its holder from setTag, so findViewById runs only
            // once per row view.
            viewHolder = (AreaAdapter.ViewHolder) convertView.getTag();
        }
        // Reads the current areaList, so position must be below getCount() or get throws.
        viewHolder.txtAreaName.setText(areaList.get(position).getAreaname());
        return convertView;
    }


    private class ViewHolder {
        TextView txtAreaName;
    }
}
