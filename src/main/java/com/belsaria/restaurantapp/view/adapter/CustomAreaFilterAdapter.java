/*
 * Lists Area objects in a RecyclerView for choosing an area filter, in one of two modes fixed at
 * construction. In single-select mode a row click returns that Area to the hosting activity as a
 * result and finishes it. In multi-select mode each row's checkbox adds or removes its Area in a
 * map keyed by area id, which callers read back through getAreaMapSelected. animateTo reshapes the
 * displayed list into a new one through removals, additions and moves, each sent as its own item
 * notification so the RecyclerView can animate it.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomAreaFilterAdapter extends RecyclerView.Adapter<CustomAreaFilterAdapter.ViewHolder> {

    ArrayList<Area> areaArrayListActive;
    /**
     * Holds the caller's map itself, so checkbox toggles change the caller's map directly.
     */
    HashMap<Long,Area> areaMapSelected;
    boolean  singleSelect;
    AppCompatActivity activity;
    public CustomAreaFilterAdapter(ArrayList<Area> areaArrayList, HashMap<Long,Area> areaMapSelected, boolean singleSelect, AppCompatActivity activity) {
        this.areaArrayListActive = areaArrayList;
        this.areaMapSelected = areaMapSelected;
        this.singleSelect = singleSelect;
        this.activity = activity;
    }

    /**
     * No notify call here, so rows already on screen keep their old check state until they are
     * bound again.
     */
    public void setAreaMapSelected(HashMap<Long,Area> areaMapSelected){
        this.areaMapSelected = areaMapSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the caller's list, and later animateTo, removeItem, addItem and moveItem change that
     * same list in place.
     */
    public void setAreaList(ArrayList<Area> areaArrayList) {
        this.areaArrayListActive = areaArrayList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder itemViewHolder, int i) {
        final Area area = areaArrayListActive.get(i);
        itemViewHolder.areaName.setText(area.getAreaname());
        if(singleSelect){
            // INVISIBLE rather than GONE, so the row keeps the checkbox's space and its layout
            // matches multi-select rows.
            itemViewHolder.areaSelected.setVisibility(CheckBox.INVISIBLE);
            itemViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    final Intent intent = new Intent();
                    Bundle b = new Bundle();
                    // Sent under the key area_filter_item; putParcelable requires Area to be
                    // Parcelable.
                    b.putParcelable("area_filter_item",area);
                    intent.putExtras(b);
                    activity.setResult(AppCompatActivity.RESULT_OK,intent);
                    activity.finish();
                }
            });
        }
        else{
            itemViewHolder.areaSelected.setVisibility(CheckBox.VISIBLE);
            // The new listener must be set before setChecked below; otherwise a recycled holder's
            // old listener would fire for the previous row's area and change the wrong map entry.
            itemViewHolder.areaSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The containsKey guards make the listener a no-op when setChecked below only
                    // restores state that already matches the map.
                    if(isChecked && !areaMapSelected.containsKey(area.getAreaId())){
                        areaMapSelected.put(area.getAreaId(),area);
                    }
                    else if(!isChecked && areaMapSelected.containsKey(area.getAreaId())){
                        areaMapSelected.remove(area.getAreaId());
                    }
                }
            });

            // Holders are recycled, so the check state is always restored from the map rather than
            // left from an earlier row.
            if(areaMapSelected.containsKey(area.getAreaId())){
                itemViewHolder.areaSelected.setChecked(true);
            }
            else{
                itemViewHolder.areaSelected.setChecked(false);
            }
        }

    }

    public ArrayList<Area> getAreaArrayListActive(){
        return areaArrayListActive;
    }

    public  HashMap<Long, Area> getAreaMapSelected(){
        return areaMapSelected;
    }

    @Override
    public int getItemCount() {
        // Follows whichever list is active, including after in-place edits by animateTo.
        return areaArrayListActive.size();
    }

    /**
     * Order matters: removals first, then additions, then moves. Example: active [A,B,C] and
     * models [C,A]; removal drops B giving [A,C], no additions, then the move pass sees A at 0
     * wanted at 1 and moves it, giving [C,A]. Items are matched with contains and indexOf, so
     * through Area's equals.
     */
    public void animateTo(List<Area> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }


    private void applyAndAnimateRemovals(List<Area> newModels) {
        // Walks backward so each removal shifts only indexes that have already been visited.
        for (int i = areaArrayListActive.size() - 1; i >= 0; i--) {
            final Area model = areaArrayListActive.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Area> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Area model = newModels.get(i);
            if (!areaArrayListActive.contains(model)) {
                // Inserts at the model's index in the new list, using that list's order as the
                // target.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Area> newModels) {
        // Walks from the last target position down, placing each item at its index in newModels.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Area model = newModels.get(toPosition);
            final int fromPosition = areaArrayListActive.indexOf(model);
            // A negative index means the item is absent, and an equal index needs no move.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes and notifies together so the list and the RecyclerView stay in step.
     */
    public Area removeItem(int position) {
        final Area model = areaArrayListActive.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Area model) {
        areaArrayListActive.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Remove-then-add shifts the items between the two positions by one, which is what
     * notifyItemMoved describes.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Area model = areaArrayListActive.remove(fromPosition);
        areaArrayListActive.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Looks up the name, checkbox and click container once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView areaName;
        CheckBox areaSelected;
        LinearLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView
                    .findViewById(R.id.item_value);
            areaSelected = (CheckBox)itemView.findViewById(R.id.checkbox);
            container = (LinearLayout)itemView.findViewById(R.id.filter_item_container);
        }
    }
}
