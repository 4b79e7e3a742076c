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
 * Front-page list of packs; each row shows title, thumbnail, and download and view counts. The
 * list is held by reference, so the caller must notify after changing it.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MyViewHolder> {

    public final Context mContext;
    private final List<Pack> packList;
    private final OnItemClickListener mOnItemClickListener;

    public MainListAdapter(Context context, List<Pack> list, OnItemClickListener onItemClickListener) {
        mContext = context;//getting context from which this adapter is called
        this.packList = list;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //to inflate the layout we use LayoutInflater.from() method,
        // In the below method we are passing the context object to use its capabilities.
        //And we are specifying a specific design of our layout in the following code.
        View eachItem = LayoutInflater.from(mContext).inflate(R.layout.front_page_item, parent, false);
        return new MyViewHolder(eachItem, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //binds the pack at this position to the front_page_item layout
        Pack item = packList.get(position);//matching with position

        //setting values to views in front_page_item using its data
        holder.itemTitleTv.setText(item.getTitle());
        // Glide cancels any earlier request for this recycled ImageView, so a slow load from a
        // previous row cannot overwrite this one; the placeholder shows until the thumbnail
        // arrives.
        Glide.with(mContext)
                .load(item.getThumbnailImageUrl())
                .placeholder(R.drawable.placeholder)
                .into(holder.packIv);
        // Both counts are set on every bind, because a recycled holder keeps the previous row's
        // text.
        holder.downloadsTv.setText(item.getTotalDownloads());
        holder.viewsTv.setText(item.getTotalViews());

    }

    @Override
    public int getItemCount() {
        return packList.size();//returning size of list
    }


    public interface OnItemClickListener {
        //creating interface for onClick function
        void onItemClick(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView itemTitleTv, downloadsTv, viewsTv;
        ImageView packIv;
        OnItemClickListener onItemClickListener;

        public MyViewHolder(@NonNull View itemView, OnItemClickListener onItemClickListener) {
            //Constructor for MyViewHolder having itemView and clickListener
            super(itemView);

            //itemView is our layout,
            itemTitleTv = itemView.findViewById(R.id.itemTitleTv);
            downloadsTv = itemView.findViewById(R.id.downloadsTv);
            viewsTv = itemView.findViewById(R.id.viewsTv);
            packIv = itemView.findViewById(R.id.packIv);

            this.onItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {//when we click any item in our recyclerView
            // NO_POSITION (-1) reaches the listener if the row was removed before the click ran;
            // the listener must not be null.
            onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
        }
    }
}
