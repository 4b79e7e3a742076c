/*
 * Shows a close icon and a vertical list of four bundled instruction images. The images go to
 * ImagesListAdapter as drawable resource ids. Close asks mainManager, inherited from BaseFragment,
 * to close this screen.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.ImagesListAdapter;

import java.util.ArrayList;

public class HowToUseFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_how_to_use,container,false);

        view.findViewById(R.id.closeIv).setOnClickListener(v -> mainManager.closeScreen());

        RecyclerView imagesRv = view.findViewById(R.id.imagesRv);

        // List order is display order, top to bottom, so a new step image goes in at its position
        // here.
        ArrayList<Integer> imageIds = new ArrayList<Integer>();
        imageIds.add(R.drawable.how1);
        imageIds.add(R.drawable.how2);
        imageIds.add(R.drawable.how3);
        imageIds.add(R.drawable.how4);
        // The item-click callback is empty, so tapping an image has no effect.
        ImagesListAdapter imagesListAdapter = new ImagesListAdapter(getContext(), imageIds, position -> {

        });

        imagesRv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        imagesRv.setAdapter(imagesListAdapter);
        imagesListAdapter.notifyDataSetChanged();

        return view;
    }
}
