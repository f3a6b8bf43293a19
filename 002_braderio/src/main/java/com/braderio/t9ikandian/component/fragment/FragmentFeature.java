/*
 * Loads a list of featured items from a remote endpoint and shows them in a three-column grid.
 * initView creates the grid and its FeatureAdapter. initData queues a Volley GET through
 * RequestManager. onResponse parses the JSON string into HomeFeatureModel and hands its result
 * list to the adapter. Errors change nothing on screen.
 */
package com.braderio.t9ikandian.component.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.component.adapter.FeatureAdapter;
import com.braderio.t9ikandian.entity.HomeFeatureModel;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeature extends BaseFragment implements Response.ErrorListener, Response.Listener {
    /**
     * Kept so that onResponse can check the reply against the request that was sent.
     */
    private ApiRequest request;
    private String logTag = "FragmentFeature";
    private FeatureAdapter adapter;
    private RecyclerView recyclerView;
    private List<HomeFeatureModel.FeatureBean> features=new ArrayList<>();

    public static FragmentFeature newInstance() {
        return new FragmentFeature();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cf;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.nw);
        recyclerView.setLayoutManager(new GridLayoutManager(BaseApp.context,3));
        adapter = new FeatureAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
       requestFeatures();
    }

    private void requestFeatures() {
        RequestParams params = new RequestParams();
        params.method = Request.Method.GET;
        // The full URL is built in the params, with a fixed version query parameter appended.
        params.url.append("https://www.tvhelper.example/jitvui/action/tvDvd/selectList.action");
        params.url.append("?version=").append("117");
        request = new ApiRequest(params, this, this);
        // The request's own hash code is passed as the tag, and onResponse compares the two.
        RequestManager.add(request, Integer.valueOf(request.hashCode()));
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(Object response) {
        if (response != null) {
            Log.d(logTag, "feature result = " + response);
            // Parses the reply only when the request's tag equals its hash code; the Integer cast
            // expects the tag given in requestFeatures, and the String cast expects a text body.
            if (request.hashCode() == ((Integer) request.getTag()).intValue()) {
                HomeFeatureModel model= JsonUtils.fromJson((String) response,HomeFeatureModel.class);
                features=model.getResult();
                // A null result list leaves the adapter's current data in place.
                if (features!=null){
                    adapter.setData(features);
                }
            }
        }
    }

    public void refreshData(){

    }

    @Override
    public void onStart() {
        super.onStart();
        refreshData();
    }
}
