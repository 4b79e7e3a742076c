/*
 * Lists the packs saved as favourites, read from FavoritesManager each time the view is built.
 * Tapping a row opens that pack's details screen through mainManager. The logo opens the
 * navigation drawer, and the close button leaves the screen.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.MainListAdapter;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.utils.FavoritesManager;

import java.util.ArrayList;

public class FavouriteFragment extends BaseFragment {


    ImageView logoIv;
    /**
     * Replaced by the stored list in onCreateView; the click lambda reads this field, so it
     * indexes the same list the adapter shows.
     */
    ArrayList<Pack> favList = new ArrayList<>();
    RecyclerView favRv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        logoIv = view.findViewById(R.id.logoIv);
        view.findViewById(R.id.logoIv).setOnClickListener(v -> {
            MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        });

        view.findViewById(R.id.close).setOnClickListener(v -> {
            mainManager.closeScreen();
        });
        favRv = view.findViewById(R.id.favRv);
        // getInstance is called with the current context before the static readFromStorage call;
        // its result is not kept.
        FavoritesManager.getInstance(getContext());

        favList = FavoritesManager.readFromStorage();
        MainListAdapter adapter = new MainListAdapter(getContext(), favList, position -> {
            // The position from the adapter indexes favList, so the opened details match the
            // tapped row.
            mainManager.addScreen(ItemDetailsFragment.newInstance(favList.get(position)));
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        favRv.setLayoutManager(layoutManager);
        favRv.setAdapter(adapter);

        return view;
    }
}
