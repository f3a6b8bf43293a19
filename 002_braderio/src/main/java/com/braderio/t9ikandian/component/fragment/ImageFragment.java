/*
 * Shows one image whose URL comes from the "extra_img_url" argument, with a progress bar while it
 * loads and an error icon and message if it fails. initView binds the four views. initData starts
 * the Glide-backed ImageLoader with this fragment as its RequestListener. The two listener
 * callbacks then switch the status views.
 */
package com.braderio.t9ikandian.component.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.http.image.ImageLoader;

public class ImageFragment extends BaseFragment implements RequestListener<String,Bitmap> {
    private ImageView imageView,errorIcon;
    private TextView errorView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutResource() {
        return R.layout.cu;
    }

    @Override
    protected void initData() {
        Bundle bundle=getArguments();
        String imageUrl=null;
        if (bundle!=null){
            imageUrl=bundle.getString("extra_img_url");
        }
        // A missing or empty URL loads nothing, and the status views keep their state from the
        // layout.
        if (!TextUtils.isEmpty(imageUrl))
            loadImage(imageUrl);
    }

    private void loadImage(String url){
        // Each load starts in the loading state: progress visible, error views hidden.
        progressBar.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        ImageLoader.loadWithListener(getActivity(),url,imageView,this);
    }

    private void hideStatus(){
        progressBar.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showError(){
        progressBar.setVisibility(View.GONE);
        errorIcon.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) findView(R.id.ro);
        progressBar = (ProgressBar) findView(R.id.rk);
        errorIcon = (ImageView) findView(R.id.rm);
        errorView = (TextView) findView(R.id.rn);
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        showError();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        hideStatus();
        return false;
    }


}
