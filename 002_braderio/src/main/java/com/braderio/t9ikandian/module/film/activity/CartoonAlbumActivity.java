/*
 * Shows a horizontal row of cartoon entries under a parent item, loaded over the network, and
 * opens a film when an entry is clicked. handleIntent stores the parent and type ids, and
 * initViews builds the adapter over the shared cartoonList. initData requests JSON with those ids,
 * then refills that same list and refreshes the adapter. It therefore relies on both earlier steps
 * having run. While an entry has focus, the title shows that entry's name; before any entry is
 * focused, it shows the album label.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.adapter.CartoonAdapter;
import com.braderio.t9ikandian.module.film.api.FilmService;
import com.braderio.t9ikandian.module.film.helper.FilmNavigator;
import com.braderio.t9ikandian.module.film.common.listener.OnItemFocusListener;
import com.braderio.t9ikandian.module.film.model.CartoonAlbumModel;
import com.braderio.t9ikandian.module.film.model.CartoonInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.braderio.t9ikandian.module.film.R;

public class CartoonAlbumActivity extends BaseActivity {
    /**
     * The adapter holds this same list object. Responses must clear and refill it in place;
     * assigning a new list would leave the adapter showing stale data.
     */
    private List<CartoonInfo> cartoonList = new ArrayList<>();
    private CartoonAdapter cartoonAdapter;
    private TextView titleView;
    /**
     * Both ids may be null if the extras are absent. They are passed to the request unchanged.
     */
    private String parentId;
    private String typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartoon_album;
    }

    @Override
    protected void handleIntent(Intent intent) {
        //上一级动漫的详情id
        parentId = intent.getStringExtra("extra_parent_id");
        //上一级动漫的类型Id
        typeId = intent.getStringExtra("extra_type_id");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_back);
        titleView.setText(R.string.cartoon_album);
        RecyclerView rv = (RecyclerView) findView(R.id.rv_cartoon_album_ac);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cartoonAdapter = new CartoonAdapter(cartoonList);
        // The adapter also supplies the child drawing order, so the focused child is drawn on top
        // of the others.
        rv.setChildDrawingOrderCallback(cartoonAdapter);
        rv.setAdapter(cartoonAdapter);
        cartoonAdapter.setOnItemFocusListener(new OnItemFocusListener() {
            @Override
            public void onItemFocusChanged(View view, boolean hasFocus, int position) {
                // Position indexes cartoonList directly, so this relies on adapter positions
                // matching list indexes.
                titleView.setText(cartoonList.get(position).getName());
            }
        });

        cartoonAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                CartoonInfo cartoonInfo = cartoonList.get(position);
                // Opens with the application context rather than this activity.
                FilmNavigator.openFilm(BaseApp.getAppContext(), cartoonInfo.getId());

            }
        });
    }

    @Override
    protected void initData() {
        // The request is queued asynchronously with "0" as its third argument, and the body
        // arrives as a raw string that is parsed here. Until it returns, the row stays empty.
        RetrofitClient.create(FilmService.class).getCartoonAlbum(parentId, typeId, "0").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // Retrofit gives a null body for unsuccessful responses, so those leave the
                // current list untouched.
                if (json != null) {
                    CartoonAlbumModel model = JsonUtils.fromJson(json, CartoonAlbumModel.class);
                    if (model == null) {
                        Log.w("CartoonAlbumActivity", "onResponse: model is null");
                        return;
                    }
                    // Clearing first replaces the old contents rather than appending, so a
                    // repeated load does not duplicate entries.
                    cartoonList.clear();
                    cartoonList.addAll(model.getList());
                    cartoonAdapter.refresh();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    protected View getHeaderView() {
        // No header view for this screen.
        return null;
    }
}
