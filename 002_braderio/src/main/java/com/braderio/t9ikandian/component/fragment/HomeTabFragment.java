/*
 * Shows a QR code image. The view is inflated and bound directly in onCreateView. loadQrCode first
 * shows the image at the URL from CommonUtils2, if there is one. It then asks QRCodeLoader for a
 * code, and the callback sets the returned bitmap or, on error, the R.mipmap.e6 image.
 */
package com.braderio.t9ikandian.component.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.tv.common.manager.QRCodeLoader;

public class HomeTabFragment extends Fragment {
    private ImageView qrImage;
    private QRCodeLoader qrLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.cp, container, false);
        bindViews(rootView);
        initContent();
        return rootView;
    }

    private void bindViews(View rootView) {
        qrImage = (ImageView) rootView.findViewById(R.id.q7);
    }

    private void initContent() {
        loadQrCode();
    }

    private void loadQrCode() {
        String qrUrl = CommonUtils2.getQrCodeUrl(getActivity());
        // An empty URL skips this first load, so the view keeps its layout image until
        // QRCodeLoader answers.
        if (!"".equals(qrUrl)) {
            ImageLoader.load(getActivity(), qrUrl, qrImage, R.mipmap.e6);
        }
        qrLoader = new QRCodeLoader(getActivity());
        qrLoader.setCallback(new QRCodeLoader.QRCodeCallback() {
            @Override
            public void onQrLoaded(Bitmap image) {
                qrImage.setImageBitmap(image);
            }
            @Override
            public void onError() {
                qrImage.setImageResource(R.mipmap.e6);
            }
        });
        // Whatever this request returns replaces the image from the first load.
        qrLoader.requestQrCode(getActivity(), "https://www.tvhelper.example/jitvui/action/channel/findcodeImg.action");
    }

    @Override
    public void onDestroy() {
        // Marks the loader as no longer showing before the fragment is destroyed.
        qrLoader.setShowing(false);
    	super.onDestroy();
    }
}
