/*
 * Holds a ReMainFragment inside its container view. initData adds the inner fragment through
 * getFragmentManager(), the manager this fragment itself belongs to, after removing an earlier
 * instance if it is attached. onDestroy drops the manager reference.
 */
package com.braderio.t9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseFragment;

public class MainFragment extends BaseFragment {

    public static boolean sIsActive = true;
    private ReMainFragment mainFragment;
    private FragmentManager fragmentManager;
    private FrameLayout container;

    public static MainFragment newInstance(int tabIndex) {
        Bundle bundle = new Bundle();
        // The tab index is stored under "position"; this fragment never reads it back.
        bundle.putInt("position",tabIndex);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ck;
    }

    @Override
    protected void initView(View view) {
        container= (FrameLayout) findView(R.id.oc);
    }

    @Override
    protected void initData() {
        fragmentManager=getFragmentManager();
        // If the inner fragment is already attached, a separate transaction removes it before the
        // add below.
        if(mainFragment!=null&&mainFragment.isAdded())removeFragment(mainFragment);
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(mainFragment==null)mainFragment=new ReMainFragment();
        // Adds only if the fragment is not attached at this moment, tagged "mainFragment" and
        // placed in R.id.oc from this fragment's layout.
        if(!mainFragment.isAdded()){
            transaction.add(R.id.oc,mainFragment,"mainFragment");
        }
        // commitAllowingStateLoss goes through even after state has been saved, where commit would
        // throw; the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     *
     * @param fragment 删除该fragment
     */
    private void removeFragment(Fragment fragment) {
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.remove(fragment);
        // Uses a plain commit, so this throws if called after the state has been saved.
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentManager=null;
    }
}
