/*
 * Shows the main screen: a horizontal strip of categories above a vertical list of packs for the
 * selected category, with more pages loaded on scroll. newInstance puts the first page, the
 * categories, the search flag, the order mode and the category id into the arguments. onCreate
 * reads them and builds the pack adapter, and onCreateView wires the views and attaches it. In
 * search mode, typing queries the search endpoint. The list's one scroll listener is then swapped
 * between category paging and search paging, each with its own page counter and total. On the
 * first run the age dialog is shown.
 */
package com.prisabex.addon_mod_master_mcpe.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisabex.addon_mod_master_mcpe.MainActivity;
import com.prisabex.addon_mod_master_mcpe.R;
import com.prisabex.addon_mod_master_mcpe.adapters.HorizontalListAdapter;
import com.prisabex.addon_mod_master_mcpe.adapters.MainListAdapter;
import com.prisabex.addon_mod_master_mcpe.dialogs.AskAgeDialog;
import com.prisabex.addon_mod_master_mcpe.models.Category;
import com.prisabex.addon_mod_master_mcpe.models.Pack;
import com.prisabex.addon_mod_master_mcpe.models.SuperCategory;
import com.prisabex.addon_mod_master_mcpe.models.SuperPackage;
import com.prisabex.addon_mod_master_mcpe.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FrontPage extends BaseFragment {

    public static final String TAG = "FrontPage";
    private static final String SUPER_PACK_KEY = "super_pack";
    private static final String SUPER_CAT_KEY = "super_cat";
    private static final String IS_SEARCHING_KEY = "isSearching";
    private static final String SELECTED_CAT = "selectedCat";
    private static final String ORDER_BY_MODE = "order_mode";
    ImageView logoIv;
    EditText searchEd;
    LinearLayout searchLinearContainer;
    /**
     * Read from the arguments only. It decides whether the search bar shows, which toolbar icon is
     * used and whether typing starts a search.
     */
    boolean isSearchShown;
    String mode;
    /**
     * The list of the current category. A category tap replaces it, and scroll paging appends to
     * it.
     */
    List<Pack> packList = new ArrayList<>();
    /**
     * Replaced by page 1 of each accepted search reply; later search pages are appended to it.
     */
    List<Pack> searchedPacks = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    /**
     * Rebuilt whenever the shown list changes, and paging callbacks notify whichever adapter is
     * current.
     */
    MainListAdapter adapter;
    HorizontalListAdapter categoryAdapter;
    TextWatcher textWatcher;
    View.OnScrollChangeListener packScrollListener;

    /**
     * The next page loads only while total minus current is above 0. For example, with a total of
     * 3 and a current page of 1, scrolling loads page 2 and then page 3, then stops.
     */
    private int totalPageNumberForSuperPack;
    private int currentPackPage = 1;
    private int currentSearchPage = 1;
    private int totalPageNumberForSearch;
    private SuperPackage superPackage;
    private int selectedCatId;
    /**
     * Holds the latest typed text; search replies whose request text differs from it are dropped.
     */
    String searchedText;


    private SuperCategory superCategory;
    int row_index = 0;

    public FrontPage() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The first page and its page total come straight from the passed SuperPackage.
        if (getArguments() != null) {
            Bundle argument = getArguments();
            isSearchShown = argument.getBoolean(IS_SEARCHING_KEY);
            superPackage = (SuperPackage)argument.getSerializable(SUPER_PACK_KEY);
            superCategory = (SuperCategory) argument.getSerializable(SUPER_CAT_KEY);
            selectedCatId = argument.getInt(SELECTED_CAT);
            mode = argument.getString(ORDER_BY_MODE );
            totalPageNumberForSuperPack = superPackage.getTotalPageNumber();
            packList = superPackage.getData();
            // Built before the view exists; onCreateView attaches it to the main list.
            adapter = new MainListAdapter(getContext(), packList, position -> {
                mainManager.addScreen(ItemDetailsFragment.newInstance(packList.get(position)));
            });
            Log.d("test_list", "onCreateView: inside and size: "+superPackage.getData().size());

        }
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called, which sets the search icon.
        setHasOptionsMenu(true);

    }


    /**
     * mode and selectedCat are kept for the paging and category requests, which repeat them on
     * each call.
     */
    public static FrontPage newInstance(boolean isSearching,SuperPackage superPack,SuperCategory superCategory,String mode,int selectedCat) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SEARCHING_KEY,isSearching);
        bundle.putSerializable(SUPER_PACK_KEY, superPack);
        bundle.putSerializable(SUPER_CAT_KEY, superCategory);
        bundle.putString(ORDER_BY_MODE,mode );
        bundle.putInt(SELECTED_CAT,selectedCat );

        FrontPage fragment = new FrontPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_front_page, container, false);

        // The toolbar in this layout gets its icon here; onPrepareOptionsMenu sets the same icon
        // on the options menu.
        MenuItem searchMenuItem = ((Toolbar)view.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        if(getContext()!=null) {
            if (isSearchShown) {
                searchMenuItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_close));
            } else {

                searchMenuItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_search));
            }
        }


        logoIv = view.findViewById(R.id.logoIv);
        view.findViewById(R.id.logoIv).setOnClickListener(v -> {
            MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        });
        if(getActivity()!=null){
            MainActivity.setStatusColor((MainActivity) getActivity(),android.R.color.white);
        }
        // The banner area is static on MainActivity, shown here; its shimmer is started in
        // onResume and stopped in onPause.
        MainActivity.adViewFrameLayout.setVisibility(View.VISIBLE);
        MainActivity.mShimmerBannerContainer.setVisibility(View.VISIBLE);

        searchLinearContainer = view.findViewById(R.id.searchLinearContainer);
        // The search bar is visible only in search mode; outside it the watcher ignores typing.
        if (isSearchShown) {
            searchLinearContainer.setVisibility(View.VISIBLE);
        } else {
            searchLinearContainer.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = view.findViewById(R.id.mainRv);
        // Created here but registered in onViewCreated, after searchEd has been found.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Updated before the search-mode check, so reply filtering always compares against
                // the latest text.
                searchedText = s.toString();
                if(isSearchShown) {
                    // Empty text restores the category list with a fresh adapter over packList,
                    // which keeps its loaded pages.
                    if (s.toString().isEmpty()) {
                        Log.d(TAG, "onTextChanged: inside home");
                        view.findViewById(R.id.removeTextIv).setVisibility(View.GONE);
                        adapter = new MainListAdapter(getContext(), packList, position -> {
                            mainManager.addScreen(ItemDetailsFragment.newInstance(packList.get(position)));
                        });
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        //method for displaying normal things
                    } else {

                        if (isSearchShown) {
                            view.findViewById(R.id.removeTextIv).setVisibility(View.VISIBLE);
                            // Every non-empty change requests page 1. Only the reply to the text
                            // now typed is shown.
                            MainActivity.service.getSearchedPack(1, s.toString()).enqueue(new Callback<SuperPackage>() {
                                @Override
                                public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                                    // An error status has no body, and a reply to an older text
                                    // is not shown.
                                    if (response.body() == null || !call.request().url().queryParameter("text").equals(searchedText)) {
                                        return;
                                    }
                                    // The search counter resets only when a reply is accepted, so
                                    // a dropped reply leaves paging of the current text as it was.
                                    currentSearchPage = 1;

                                    // The accepted page 1 replaces searchedPacks, and later search
                                    // pages are appended to this new list.
                                    searchedPacks = response.body().getData();
                                    totalPageNumberForSearch = response.body().getTotalPageNumber();

                                    adapter = new MainListAdapter(getContext(), searchedPacks, position -> {
                                        mainManager.addScreen(ItemDetailsFragment.newInstance(searchedPacks.get(position)));
                                    });
                                    recyclerView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Call<SuperPackage> call, Throwable t) {
                                }
                            });
                        }

                        //method for displaying searched things
                    }
                    // A view keeps only one OnScrollChangeListener. While there is text, scrolling
                    // to the bottom loads search pages; cleared text brings category paging back.
                    recyclerView.setOnScrollChangeListener(s.toString().isEmpty() ? packScrollListener : new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // canScrollVertically(1) is false at the bottom. With
                            // totalPageNumberForSearch 2 and currentSearchPage 2, nothing more is
                            // requested.
                            if(!recyclerView.canScrollVertically(1) && (totalPageNumberForSearch-currentSearchPage) > 0){
                                Log.d(TAG, "onScrolled: inside second");
                                // Bumped before the request, so repeated scroll events while a
                                // page is pending do not request it again. A failed page is
                                // requested again on the next scroll to the bottom.
                                currentSearchPage = currentSearchPage + 1;

                                MainActivity.service.getSearchedPack(currentSearchPage, searchedText).enqueue(new Callback<SuperPackage>() {
                                    @Override
                                    public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                                        // A page of an older text adds nothing.
                                        if (!call.request().url().queryParameter("text").equals(searchedText)) {
                                            return;
                                        }
                                        // An error status has no body.
                                        if (response.body() == null) {
                                            currentSearchPage = currentSearchPage - 1;
                                            return;
                                        }
                                        // Appended to searchedPacks, which the current search
                                        // adapter holds, so a notify shows the new rows.
                                        searchedPacks.addAll(response.body().getData());

                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Call<SuperPackage> call, Throwable t) {
                                        currentSearchPage = currentSearchPage - 1;
                                    }
                                });
                            }
                        }
                    });

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchEd = view.findViewById(R.id.searchEd);
        // When search mode is on, setting empty text also runs the watcher, which puts the
        // category scroll listener back. This handler then builds the packList adapter directly.
        view.findViewById(R.id.removeTextIv).setOnClickListener(v -> {
            view.findViewById(R.id.removeTextIv).setVisibility(View.GONE);
            searchEd.setText("");
            adapter = new MainListAdapter(getContext(), packList, position -> {
                mainManager.addScreen(ItemDetailsFragment.newInstance(packList.get(position)));
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        });




        // The age prompt shows until its OK ends the first run.
        UserManager.getInstance(getContext());
        if (UserManager.getFirstTime()) {
            mainManager.showDialog(new AskAgeDialog((MainActivity) getActivity()), false);
        }
        logoIv.setOnClickListener(v -> {
            MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Attaches the adapter built in onCreate over the first page from the arguments.
        recyclerView.setAdapter(adapter);
        // Pages use mode and selectedCatId, so later pages follow the current category and order.
        packScrollListener = new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // For example, with a total of 5 and a current page of 2, reaching the bottom
                // requests page 3.
                if(!recyclerView.canScrollVertically(1) && (totalPageNumberForSuperPack-currentPackPage) > 0){
                    Log.d(TAG, "onScrolled: inside second");
                    // Bumped before the request, so scroll events while a page is still loading do
                    // not ask for it again.
                    currentPackPage = currentPackPage + 1;

                    MainActivity.service.getCategoryPackWithOrder(currentPackPage, mode, selectedCatId).enqueue(new Callback<SuperPackage>() {
                        @Override
                        public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                            // An error status has no body: the page is requested again on the next
                            // scroll to the bottom, as after a failure.
                            if (response.body() == null) {
                                currentPackPage = currentPackPage - 1;
                                return;
                            }
                            // Added to packList, the list the current category adapter shows.
                            packList.addAll(response.body().getData());
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(Call<SuperPackage> call, Throwable t) {
                            // Stepping back lets the next scroll to the bottom ask for the same
                            // page again.
                            currentPackPage = currentPackPage - 1;
                        }
                    });

                }
            }
        };
        // Installed at start; in search mode, each text change replaces it with the watcher's
        // choice of listener.
        recyclerView.setOnScrollChangeListener(packScrollListener);

        RecyclerView horizontalRv = view.findViewById(R.id.horizontalRv);
        // The categories come from the SuperCategory passed in the arguments.
        categories = superCategory.getCategories();


        // A category tap resets paging to page 1, saves the id, and reloads page 1 in the order
        // mode.
        categoryAdapter = new HorizontalListAdapter(getContext(), categories, position -> {
            // Every callback path of the request below hides the HUD again.
            MainActivity.showHud((MainActivity) getActivity());

            selectedCatId = categories.get(position).getCategoryId();
            currentPackPage = 1;
            UserManager.getInstance(getContext());
            UserManager.saveSelectedCatId(categories.get(position).getCategoryId());
            // Redraws the strip after the selected id changes.
            categoryAdapter.notifyDataSetChanged();

            MainActivity.service.getCategoryPackWithOrder(1, mode, categories.get(position).getCategoryId()).enqueue(new Callback<SuperPackage>() {
                @Override
                public void onResponse(Call<SuperPackage> call, Response<SuperPackage> response) {
                    // An error status has no body and leaves the list as it was.
                    if (response.body() == null) {
                        MainActivity.hideHud((MainActivity) getActivity());
                        return;
                    }

                    // The new page 1 replaces packList. The paging listener and click lambdas read
                    // this field, so later pages and taps use the new list.
                    packList = response.body().getData();
                    // The new total resets the paging limit for this category.
                    totalPageNumberForSuperPack = response.body().getTotalPageNumber();
                    adapter = new MainListAdapter(getContext(), packList, packPosition -> {
                        mainManager.addScreen(ItemDetailsFragment.newInstance(packList.get(packPosition)));
                    });
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    MainActivity.hideHud((MainActivity) getActivity());
                }

                @Override
                public void onFailure(Call<SuperPackage> call, Throwable t) {
                    Log.d("test_size", "onFailure: "+t.getMessage());
                    MainActivity.hideHud((MainActivity) getActivity());

                }
            });
        });
        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        horizontalRv.setLayoutManager(categoryLayoutManager);
        horizontalRv.setAdapter(categoryAdapter);



        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after onCreateView so searchEd is set and the watcher is built.
        searchEd.addTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which stops the shimmer, so it runs only while the screen is in
        // front.
        MainActivity.mShimmerBannerContainer.startShimmerAnimation();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        Log.d(TAG, "onCreateOptionsMenu: "+isSearchShown);

        // Shows the close icon in search mode and the plain search icon otherwise.
        if(isSearchShown) {
            if(getContext()!=null) {
                searchMenuItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_close));
            }
        }else {
            if(getContext()!=null) {
                searchMenuItem.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_search));
            }
        }

        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.mShimmerBannerContainer.stopShimmerAnimation();
    }
}
