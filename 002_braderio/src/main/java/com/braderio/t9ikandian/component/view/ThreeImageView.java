/*
 * Custom layout that shows three feature covers side by side and moves through the list with the
 * left and right keys. The current item sits in the center with its details, with its neighbours
 * to the left and right. setList stores the items and refreshImages draws them from currentIndex.
 * onFinishInflate looks up the center views and wires this view as the center's key and click
 * listener, so refreshImages needs inflation to have finished and a list to have been set.
 */
package com.braderio.t9ikandian.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.component.utils.percent.ProportionRelativeLayout;
import com.braderio.t9ikandian.util.DimensionUtil;
import com.braderio.t9ikandian.entity.HomeFeatureModel;

import java.util.List;

public class ThreeImageView extends RelativeLayout implements View.OnClickListener, View.OnKeyListener {

    private List<HomeFeatureModel.FeatureBean> features;
    private Context context;
    private int currentIndex;
    private TextView numberText, introText, nameText;
    private ProportionRelativeLayout centerLayout;
    private ImageView centerImage, rightImage, leftImage;
    /**
     * inflate with attachToRoot true returns the root passed in, so this field refers to this view
     * itself.
     */
    private View rootView;
    /**
     * Stays null until refreshImages runs with a non-empty list, so a click before that reports
     * null.
     */
    private HomeFeatureModel.FeatureBean currentFeature;
    private ThreeImageClickListener listener;


    public ThreeImageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ThreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ThreeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_three_image,this,true);
    }


    public void setList(List<HomeFeatureModel.FeatureBean> list) {
        // Only the reference is stored; nothing is drawn until refreshImages is called.
        features = list;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // start far from zero so stepping left keeps the index non-negative
        currentIndex = 5000;
        numberText = (TextView) rootView.findViewById(R.id.tv_featrue_num);
        centerLayout = (ProportionRelativeLayout) rootView.findViewById(R.id.rlt_item_rcy_cover);
        centerImage = (ImageView) rootView.findViewById(R.id.iv_feature_conver);
        introText = (TextView) rootView.findViewById(R.id.tv_feature_introduce);
        nameText = (TextView) rootView.findViewById(R.id.tv_feature_name);
        TextView featureText = (TextView) rootView.findViewById(R.id.tv_featrue_text);
        centerLayout.setOnKeyListener(this);
        centerLayout.setOnClickListener(this);
    }

    public void refreshImages() {

        if (features != null && !features.isEmpty()) {
            // Center, left and right come from the index and its two neighbours modulo list size.
            // With 3 items and index 5000, the center is item 5000 % 3 = 2, the left is 4999 % 3 =
            // 1 and the right is 5001 % 3 = 0.
            currentFeature = features.get(currentIndex % features.size());
            ImageLoader.loadRoundedImage(context, currentFeature.getCover(), centerImage,
                    DimensionUtil.dpToPx(context, 5f), 0.4f);
            numberText.setText(currentFeature.getImgNumber() + "");
            introText.setText(currentFeature.getIntro());
            nameText.setText(currentFeature.getName());
            // The side image views are looked up on every refresh rather than once in
            // onFinishInflate.
            rightImage = (ImageView) rootView.findViewById(R.id.iv_feature_right);
            leftImage = (ImageView) rootView.findViewById(R.id.iv_feature_left);
            HomeFeatureModel.FeatureBean bean2 = features.get((currentIndex - 1) % features.size());
            HomeFeatureModel.FeatureBean bean3 = features.get((currentIndex + 1) % features.size());
            ImageLoader.loadRoundedImage(context, bean3.getCover(), rightImage,
                    DimensionUtil.dpToPx(context, 5f), 0.4f);
            ImageLoader.loadRoundedImage(context, bean2.getCover(), leftImage,
                    DimensionUtil.dpToPx(context, 5f), 0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_item_rcy_cover:
                if (listener != null) {
                    listener.onFeatureSelected(currentFeature);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Left and right are consumed after moving the index by one and redrawing, so focus
            // stays on the center card.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                currentIndex--;
                refreshImages();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                currentIndex++;
                refreshImages();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) {
                    listener.onUpOrBack();
                }
            }
        }
        return false;
    }


    /**
     * Puts focus on the center card, the only view that receives this view's key handling.
     */
    public void setFocuse() {
        centerLayout.requestFocus();
    }

    public void setOnClickOkListener(ThreeImageClickListener listener) {
        this.listener = listener;
    }

    public interface ThreeImageClickListener {
        void onFeatureSelected(HomeFeatureModel.FeatureBean bean);

        void onUpOrBack();
    }
}
