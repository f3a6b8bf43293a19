/*
 * Pager adapter that builds one cover card per page for a list of feature items and cycles through
 * the list as the page number grows. instantiateItem inflates a card and fills it from the item at
 * position modulo list size. It wires the card's cover layout: a click reports the item, up or
 * back report onUpOrBack, down is swallowed, and focus toggles the texts. The nested transformer
 * shrinks pages as they move off center, reading minScale from the adapter it holds.
 */
package com.braderio.t9ikandian.component.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.component.utils.percent.ProportionRelativeLayout;
import com.braderio.t9ikandian.util.DimensionUtil;
import com.braderio.t9ikandian.entity.HomeFeatureModel;

import java.util.List;

public class OnePageThreeItemAdapter extends PagerAdapter {
    private List<HomeFeatureModel.FeatureBean> features;
    private Context inflateContext;
    private Context imageContext;
    private float minScale;
    /**
     * Receives selection and up/back events from every card; each call checks for null, so leaving
     * it unset only disables the callbacks.
     */
    private OnFeatureItemListener itemListener;

    public interface OnFeatureItemListener {
        void onFeatureSelected(HomeFeatureModel.FeatureBean bean);

        void onUpOrBack();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // large page count so the features appear to loop
    @Override
    public int getCount() {
        return 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = LayoutInflater.from(inflateContext).inflate(R.layout.item_feature_pager, container, false);
        final TextView numberText = (TextView) itemView.findViewById(R.id.tv_featrue_num);
        final ProportionRelativeLayout coverLayout = (ProportionRelativeLayout) itemView.findViewById(R.id.rlt_item_rcy_cover);
        ImageView coverImage = (ImageView) itemView.findViewById(R.id.iv_feature_conver);
        final TextView introText = (TextView) itemView.findViewById(R.id.tv_feature_introduce);
        final TextView nameText = (TextView) itemView.findViewById(R.id.tv_feature_name);
        final TextView featureText = (TextView) itemView.findViewById(R.id.tv_featrue_text);
        final HomeFeatureModel.FeatureBean bean;
        if (features.size() != 0) {
            // Positions run from 0 to 999 and wrap over the list; with 3 items, position 4 shows
            // item 4 % 3 = 1.
            bean = features.get(position % features.size());
            int dp552 = DimensionUtil.dpToPx(inflateContext, 552f);
            int dp310 = DimensionUtil.dpToPx(inflateContext, 310f);
            ImageLoader.loadRoundedImage(imageContext, bean.getCover(), coverImage,
                    DimensionUtil.dpToPx(imageContext, 5f), 0.4f, dp552, dp310);
            numberText.setText(bean.getImgNumber() + "");
            introText.setText(bean.getIntro());
            nameText.setText(bean.getName());
        } else {
            // With an empty list the card keeps its layout defaults, and a blank bean is still
            // handed to the click listener.
            bean = new HomeFeatureModel.FeatureBean();
        }
        // Page 0 gets focus and shows its texts right away; the focus listener that toggles these
        // texts for later changes is only set further down.
        if (position == 0) {
            coverLayout.requestFocus();
            introText.setVisibility(View.VISIBLE);
            featureText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.VISIBLE);
        }
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onFeatureSelected(bean);
                }
            }
        });
        coverLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (v.getId()) {
                    case R.id.rlt_item_rcy_cover:
                        // Only key-down events act. UP and BACK notify the listener but return
                        // false, so the default handling of the key still runs.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                case KeyEvent.KEYCODE_BACK:
                                    if (itemListener != null) {
                                        itemListener.onUpOrBack();
                                    }
                                    break;

                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    // Returning true consumes DOWN so focus cannot leave the card
                                    // downward.
                                    return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });
        coverLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.rlt_item_rcy_cover:
                        // Only the focused card shows its number, name, intro and label; losing
                        // focus removes them from layout with GONE.
                        if (hasFocus) {
                            introText.setVisibility(View.VISIBLE);
                            featureText.setVisibility(View.VISIBLE);
                            nameText.setVisibility(View.VISIBLE);
                            numberText.setVisibility(View.VISIBLE);
                        } else {
                            introText.setVisibility(View.GONE);
                            featureText.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            numberText.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view matches isViewFromObject, which treats the returned item view itself
        // as the page key.
        container.removeView((View) object);
    }

    public class OnePageThreeItemTransformer implements ViewPager.PageTransformer {
        OnePageThreeItemAdapter adapter;


        /**
         * Scale is minScale + (1 - minScale) * (1 - |position|) inside [-1, 1] and 1 outside. With
         * minScale 0.8, a page half off center (position -0.5 or 0.5) scales to 0.8 + 0.2 * 0.5 =
         * 0.9. The centered page scales to 1, and a page a full width away scales to 0.8.
         */
        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setScaleX(1);
                page.setScaleY(1);
            } else if (position <= 1) {
                if (position < 0) {
                    float scaleFactor = adapter.minScale + (1 - adapter.minScale) * (1 + position);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else {
                    float scaleFactor = adapter.minScale + (1 - adapter.minScale) * (1 - position);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                }
            } else { // (1,+Infinity]
                page.setScaleX(1);
                page.setScaleY(1);
            }
        }
    }
}
