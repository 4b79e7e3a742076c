package com.prisabex.addon_mod_master_mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.models.Pack;

import java.util.List;

/**
 * Related packs shown as title plus thumbnail, using the same Pack type as the front-page list.
 */
public class RelatedListAdapter extends RecyclerView.Adapter<RelatedListAdapter.MyViewHolder> {

    public final Context mContext;
    private final List<Pack> packList;
    private final OnItemClickListener mOnItemClickListener;

    public RelatedListAdapter(Context context, List<Pack> list, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        // Held by reference; changes made by the caller appear only after a notify call.
        this.packList = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.related_post_item, parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //binds the pack at this position to the related_post_item layout
        Pack item = packList.get(position);//matching with position

        //setting values to views in related_post_item using its data
        holder.relatedTv.setText(item.getTitle());

        // Loading into the holder's ImageView through Glide replaces any pending request from the
        // row this holder showed before; the placeholder covers the gap while the URL loads.
        Glide.with(mContext)
                .load(item.getThumbnailImageUrl())
                .placeholder(R.drawable.placeholder)
                .into(holder.relatedIv);
    }

    @Override
    public int getItemCount() {
        return packList.size();//returning size of list
    }


    public interface OnItemClickListener {
        //creating interface for onClick function
        void onItemClick(int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView relatedTv;
        ImageView relatedIv;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            //Constructor for MyViewHolder having itemView and clickListener
            super(itemView);

            //itemView is our layout,
            relatedTv = itemView.findViewById(R.id.relatedTv);
            relatedIv = itemView.findViewById(R.id.relatedIv);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {//when we click any item in our recyclerView
            // The listener must be non-null, as it is called without a check, and gets NO_POSITION
            // (-1) for a row removed before the click ran.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
