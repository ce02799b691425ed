/*
 * Shows famous dishes as cards in a RecyclerView and, in edit mode, lets the user pick which ones
 * are active with a checkbox on each card. The checkbox listener writes each pick into a map keyed
 * by dish id, and the caller can also swap that map in from outside; its size caps how many dishes
 * can be active at once, and a refused pick is reported in a Snackbar on the supplied
 * CoordinatorLayout. Outside edit mode the checkbox is hidden, like and dislike counts appear, and
 * cards whose id is in the map get a highlight color. Changing the mode or the list rebinds every
 * row.
 */
package com.belsaria.restaurantapp.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaria.restaurantapp.R;
import com.belsaria.restaurantapp.model.pojo.FamousDishes;

import java.util.ArrayList;
import java.util.HashMap;

public class FamousDishesCustomAdapter extends RecyclerView.Adapter<FamousDishesCustomAdapter.ViewHolder> {
    ArrayList<FamousDishes> famousDishesList;
    /**
     * Dishes currently marked active, keyed by famous dish id; its size is what the checkbox
     * listener compares against the limit.
     */
    HashMap<Long, FamousDishes> activeFamousDishesMap;
    Context context;
    /**
     * True shows the checkbox and hides the counts; false hides the checkbox and shows the counts,
     * the active icon and the highlight color.
     */
    boolean editMode;
    CoordinatorLayout coordinatorLayout;

    public FamousDishesCustomAdapter (Context context, ArrayList<FamousDishes> list,boolean mode, CoordinatorLayout coordinatorLayout) {
        this.famousDishesList = list;
        this.context = context;
        this.editMode = mode;
        activeFamousDishesMap = new HashMap<>();
        this.coordinatorLayout = coordinatorLayout;
    }

    public ArrayList<FamousDishes> getList () {
        return this.famousDishesList;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        // Rebinding every visible row is what makes visibility and card colors follow the new
        // mode.
        notifyDataSetChanged();
    }

    public void setActiveFamousDishesMap(HashMap<Long, FamousDishes> map){
        // No notify call here, so rows reflect the new map only when they are next bound.
        activeFamousDishesMap = map;
    }

    public void setFamousDishesList(ArrayList<FamousDishes> famousDishesList) {
        this.famousDishesList = famousDishesList;
        notifyDataSetChanged();
    }

    @Override
    public FamousDishesCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.famous_dishes_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder itemViewHolder, final int position) {
        final FamousDishes famousDishes = famousDishesList.get(position);
        itemViewHolder.categoryName.setText(famousDishes.getCategoryName());
        itemViewHolder.dishName.setText(famousDishes.getDishName());
        // Cleared before setChecked so that restoring the state of a recycled checkbox does not
        // fire the listener left by its previous row and change the map.
        itemViewHolder.active.setOnCheckedChangeListener(null);
        itemViewHolder.active.setChecked(famousDishes.isActive());
        itemViewHolder.txtDownCount.setText("" + famousDishes.getDisLikeCount());
        itemViewHolder.txtUpCount.setText("" + famousDishes.getLikeCount());

        // A card is highlighted only when its id is in the map and edit mode is off, so in edit
        // mode every card is white.
        if (activeFamousDishesMap.containsKey(famousDishes.getFamousDishId()) && !editMode) {
            itemViewHolder.famousDishCard.setCardBackgroundColor(context.getResources().getColor(R.color.active_famous_dish_color));
        } else {
            itemViewHolder.famousDishCard.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (editMode) {
            itemViewHolder.likeDislikeCountLayout.setVisibility(View.GONE);
        } else {
            itemViewHolder.likeDislikeCountLayout.setVisibility(View.VISIBLE);
        }

        itemViewHolder.active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A new check is refused once the map already holds five dishes. Unchecking always
                // goes through to the else branch.
                if (activeFamousDishesMap.size() >= 5 && isChecked) {
                    final Snackbar snackbar = Snackbar.make(coordinatorLayout, "Only five dishes can be active at a time", Snackbar.LENGTH_LONG);
                    View sb = snackbar.getView();
                    sb.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                    TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    snackbar.show();
                    // Unchecking here fires this listener again with isChecked false, which takes
                    // the else branch: the id is not in the map, so nothing is removed, and the
                    // dish is stored as inactive.
                    itemViewHolder.active.setChecked(false);
                } else {
                    if (isChecked) {
                        if (!activeFamousDishesMap.containsKey(famousDishes.getFamousDishId()))
                            activeFamousDishesMap.put(famousDishes.getFamousDishId(), famousDishes);
                    } else {
                        if (activeFamousDishesMap.containsKey(famousDishes.getFamousDishId()))
                            activeFamousDishesMap.remove(famousDishes.getFamousDishId());
                    }
                    // The dish, its list slot and its row are updated together; position is the
                    // one captured when this row was bound.
                    famousDishes.setActive(isChecked);
                    famousDishesList.set(position, famousDishes);
                    notifyItemChanged(position);
                }

            }
        });

        // In edit mode the checkbox takes the place of the active icon; otherwise the icon shows
        // for active dishes and is INVISIBLE, keeping its space, for the rest.
        if (editMode) {
            itemViewHolder.active.setVisibility(View.VISIBLE);
            itemViewHolder.activeImage.setVisibility(View.GONE);
        } else {
            itemViewHolder.active.setVisibility(View.GONE);
            if (famousDishes.isActive()) {
                itemViewHolder.activeImage.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.activeImage.setVisibility(View.INVISIBLE );
            }
        }

    }

    @Override
    public int getItemCount() {
        return famousDishesList.size();
    }

    /**
     * Caches each card's views once so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dishName;
        TextView categoryName;
        CheckBox active;
        ImageView activeImage;
        CardView famousDishCard;
        TextView txtDownCount;
        TextView txtUpCount;
        ImageView upCountImage;
        ImageView downCountImage;
        LinearLayout likeDislikeCountLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            dishName = (TextView) itemView.findViewById(R.id.famous_dish_name);
            categoryName = (TextView) itemView.findViewById(R.id.famous_dish_category_name);
            active = (CheckBox) itemView.findViewById(R.id.famous_dishes_active);
            activeImage = (ImageView) itemView.findViewById(R.id.famous_dish_active_image);
            famousDishCard = (CardView) itemView.findViewById(R.id.card_view_famous_dish);
            txtDownCount = (TextView) itemView.findViewById(R.id.text_down_count);
            txtUpCount = (TextView) itemView.findViewById(R.id.text_up_count);
            upCountImage = (ImageView) itemView.findViewById(R.id.up_count_image);
            downCountImage = (ImageView)itemView.findViewById(R.id.down_count_image);
            likeDislikeCountLayout = (LinearLayout) itemView.findViewById(R.id.like_dislike_count_layout);
        }
    }


}
