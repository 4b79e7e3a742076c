/*
 * Feeds a slider view with one image page per item in mSliderItems. renewItems swaps in a whole
 * list, while deleteItem and addItem edit the current one in place, and each of the three calls
 * notifyDataSetChanged so the slider redraws. Binding sets each page's image from its resource id
 * and wires the close icon to the shared IMainManager, whose closeScreen runs on a tap.
 */
package com.prisabex.addon_mod_master_mcpe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.models.SliderItem;
import com.prisabex.addon_mod_master_mcpe.utils.IMainManager;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends
        SliderViewAdapter<SliderAdapter.SliderAdapterVH> {

    /**
     * Starts empty so getCount returns 0 before renewItems; after renewItems the caller's list
     * itself is held, so addItem and deleteItem also change that list.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();
    private Context context;
    private IMainManager mainManager;

    public SliderAdapter(Context context, IMainManager mainManager) {
        this.context = context;
        this.mainManager = mainManager;
    }

    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // An int argument picks remove-by-index, which throws IndexOutOfBoundsException unless 0
        // <= position < size.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItem sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null parent, the layout_ attributes on the item layout's root are not resolved
        // against the slider container.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        SliderItem sliderItem = mSliderItems.get(position);

        viewHolder.imageViewBackground.setImageResource(sliderItem.getImageId());
        // Set again on every bind, replacing the listener left from whatever page this recycled
        // holder showed before.
        viewHolder.closeIv.setOnClickListener(view -> {
            mainManager.closeScreen();
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    class SliderAdapterVH extends ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView closeIv;
        TextView textViewDescription;
        TextView textViewTitle;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider2);
            textViewTitle = itemView.findViewById(R.id.tv_auto_image_slider);
            closeIv = itemView.findViewById(R.id.closeIv);
            this.itemView = itemView;
        }
    }
}
