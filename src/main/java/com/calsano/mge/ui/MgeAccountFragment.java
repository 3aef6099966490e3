/*
 * Shows the current account's name and ID in two places, this fragment's own header and the host
 * activity's navigation drawer, above a list of favourite games. onCreateView finds both sets of
 * labels (the drawer ones through MgeGameCenterActivity.getDrawerLayout) and fills them from
 * MgeAccountManager.getCurrentAccount. onAccountChanged repeats that fill and refreshes the list;
 * updateData calls it on resume and when the pager makes this page visible. Tapping the avatar
 * opens a login dialog, with this fragment as its OnAccountChangeListener, when there is no
 * account or a guest account, and otherwise opens the drawer.
 */
package com.calsano.mge.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calsano.mge.R;
import com.calsano.mge.account.MgeAccount;
import com.calsano.mge.account.MgeAccountManager;
import com.calsano.mge.adapter.FavouriteGameListAdapter;

public class MgeAccountFragment extends VolleyFragment implements OnAccountChangeListener {

    public MgeAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and stores nothing in a Bundle, so recreation by the system through the
     * empty constructor gives an equivalent fragment.
     */
    public static MgeAccountFragment newInstance() {
        MgeAccountFragment fragment = new MgeAccountFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each refresh runs only once onCreateView has set its target, because the pager can call
     * setUserVisibleHint before the view exists. mAccountTitle stands in for all of the views and
     * the adapter, which onCreateView assigns together.
     */
    private void updateData() {
        if(mFavouriteGameListAdapter != null){
            mFavouriteGameListAdapter.notifyDataSetChanged();
        }
        if(mAccountTitle != null){
            onAccountChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * A ViewPager keeps neighbouring pages resumed, so onResume alone would not refresh this page
     * when the user swipes to it; the visibility hint covers that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            updateData();
        }
    }

    /**
     * Set by a cast in onCreateView, so this fragment must be hosted by MgeGameCenterActivity; the
     * avatar click and the drawer lookups go through it.
     */
    MgeGameCenterActivity mActivity;
    private TextView mAccountTitle;
    private TextView mAccountID;
    /**
     * These drawer labels belong to the activity's layout, not to rootView, and every update
     * writes them together with the fragment's own labels.
     */
    private TextView mAccountTitleInDrawer;
    private TextView mAccountIDInDrawer;
    private FavouriteGameListAdapter mFavouriteGameListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mge_account, container, false);

        mActivity = (MgeGameCenterActivity)getActivity();

        ImageButton accountImage = (ImageButton)rootView.findViewById(R.id.account_image);
        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MgeAccount currentAccount = MgeAccountManager.getCurrentAccount();
                // The literal is the receiver of equalsIgnoreCase, so an account name of "guest"
                // in any letter case counts as not logged in, just like a null account.
                if(currentAccount == null || "guest".equalsIgnoreCase(currentAccount.getAccount())){
                    MgeDialogManager dialogManager = new MgeDialogManager(getActivity(), mRequestQueue);
                    dialogManager.showLoginDialog(MgeAccountFragment.this);
                } else {
                    mActivity.openDrawer();
                }
            }
        });

        mAccountTitle = (TextView)rootView.findViewById(R.id.account_title);
        mAccountID = (TextView)rootView.findViewById(R.id.account_id);

        // The activity assigns mDrawerLayout only in its non-abroad branch, which is also the only
        // branch that adds this fragment to the pager.
        DrawerLayout drawerLayout = mActivity.getDrawerLayout();
        mAccountTitleInDrawer = (TextView)drawerLayout.findViewById(R.id.account_title);
        mAccountIDInDrawer = (TextView)drawerLayout.findViewById(R.id.account_id);

        MgeAccount currentAccount = MgeAccountManager.getCurrentAccount();
        if(currentAccount != null){
            // A guest account shows the localized guest label; any other account shows its raw
            // account name.
            if(currentAccount.getAccount().equalsIgnoreCase("guest")){
                mAccountTitle.setText(getString(R.string.mge_account_guest));
                mAccountTitleInDrawer.setText(getString(R.string.mge_account_guest));
            }else{
                mAccountTitle.setText(currentAccount.getAccount());
                mAccountTitleInDrawer.setText(currentAccount.getAccount());
            }

            // One formatted string is built from the resource pattern and the uid, and it goes to
            // both ID labels so they always match.
            String uid = String.format(getString(R.string.mge_account_id), currentAccount.getUid());
            mAccountID.setText(uid);
            mAccountIDInDrawer.setText(uid);
        }else{
            mAccountTitle.setText(getString(R.string.mge_account_login));
            mAccountTitleInDrawer.setText(getString(R.string.mge_account_login));
        }

        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The adapter is kept in a field so that updateData and onAccountChanged can redraw it; no
        // list is passed in here, only the context and the image loader.
        mFavouriteGameListAdapter = new FavouriteGameListAdapter(getActivity(), mImageLoader);
        recyclerView.setAdapter(mFavouriteGameListAdapter);

        return rootView;
    }

    /**
     * Re-reads the current account and redraws the favourites and both pairs of labels. Unlike
     * onCreateView, a null account leaves the labels unchanged instead of showing the login
     * prompt. It uses mFavouriteGameListAdapter without a check, so onCreateView must have run
     * first; updateData guards this through mAccountTitle.
     */
    @Override
    public void onAccountChanged() {
        // The lists are the new account's.
        mFavouriteGameListAdapter.notifyDataSetChanged();
        MgeAccount currentAccount = MgeAccountManager.getCurrentAccount();
        if(currentAccount != null){
            if(currentAccount.getAccount().equalsIgnoreCase("guest")){
                mAccountTitle.setText(getString(R.string.mge_account_guest));
                mAccountTitleInDrawer.setText(getString(R.string.mge_account_guest));
            }else{
                mAccountTitle.setText(currentAccount.getAccount());
                mAccountTitleInDrawer.setText(currentAccount.getAccount());
            }

            String uid = String.format(getString(R.string.mge_account_id), currentAccount.getUid());
            mAccountID.setText(uid);
            mAccountIDInDrawer.setText(uid);
        }
    }
}
