package com.prisabex.addon_mod_master_mcpe.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.models.Category;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.util.List;

/**
 * Shows categories as a horizontal strip and dims all but the selected one. The selection lives in
 * UserManager, not in this adapter, so after changing it the caller has to notify the adapter for
 * the alpha to update.
 */
public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.MyViewHolder> {

    public final Context mContext;
    private final List<Category> categories;
    private final OnItemClickListener mOnItemClickListener;

    public int row_index = 0;

    public HorizontalListAdapter(Context context, List<Category> list, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        this.categories = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.horizontal_scroll_item, parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        //binds the category at this position to the horizontal_scroll_item layout
        int catId = categories.get(position).getCategoryId();//matching with position
        // Compared by category id, not by position, so reordering the list keeps the right item
        // highlighted.
        int selectedId = UserManager.getInstance(mContext).getSelectedCatId();

        Category category = categories.get(position);

        //setting values to views in horizontal_scroll_item using its data
        holder.catTv.setText(category.getTitle());

        // the selected category is shown fully opaque, the others dimmed
        if (catId == selectedId) {
            // Both branches set alpha, since a recycled holder keeps the alpha of whatever row it
            // showed before.
            holder.catTv.setAlpha(1f);
        } else {
            holder.catTv.setAlpha(0.6f);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();//returning size of list
    }


    public interface OnItemClickListener {
        //creating interface for onClick function
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView catTv;
        LinearLayout linearLayout;
        ImageView iconIv;
        ConstraintLayout constraintContainer;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            //Constructor for MyViewHolder having itemView and clickListener
            super(itemView);

            //itemView is our layout,
            catTv = itemView.findViewById(R.id.catTv);
            constraintContainer = itemView.findViewById(R.id.constraintContainer);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {//when we click any item in our recyclerView
            // The listener must be non-null, as it is called without a check, and gets NO_POSITION
            // (-1) when the row is no longer in the adapter.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
