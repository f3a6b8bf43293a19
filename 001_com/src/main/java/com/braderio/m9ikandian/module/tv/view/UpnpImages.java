/*
 * Builds a collage of up to four previews from an image list. A single image fills one full-size
 * view, while two to four images fill a main slot and up to three smaller slots, each loaded
 * through ImageLoader with a placeholder. The image views are looked up in onFinishInflate, so
 * setLists works only after this view has been inflated from XML.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.common.util.DensityUtil;
import com.braderio.m9ikandian.base.entity.IconifiedText;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpImages extends RelativeLayout {

    private View view;
    private Context context;
    private ImageView mainImage, imageOne, imageTwo, imageThree, allImage;
    private ImageView imageOneShadow, imageTwoShadow, imageThreeShadow;
    private Point mPoint;

    private ArrayList<IconifiedText> imageList;
    private ImageView[] imageViews;

    public UpnpImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public UpnpImages(Context context) {
        this(context, null);
    }

    public UpnpImages(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.incould_upnp_images, this, true);
        mPoint = new Point();
        mPoint.set(DensityUtil.dp2px(context, 145.0F), DensityUtil.dp2px(context, 145.0F));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainImage = (ImageView) findViewById(R.id.iv_upnp_images_main_image);
        imageOne = (ImageView) findViewById(R.id.iv_upnp_images_one);
        imageOneShadow = (ImageView) findViewById(R.id.iv_upnp_images_one_shadow);
        imageTwo = (ImageView) findViewById(R.id.iv_upnp_images_two);
        imageTwoShadow = (ImageView) findViewById(R.id.iv_upnp_images_two_shadow);
        imageThree = (ImageView) findViewById(R.id.iv_upnp_images_three);
        imageThreeShadow = (ImageView) findViewById(R.id.iv_upnp_images_three_shadow);
        imageViews = new ImageView[]{mainImage, imageOne, imageTwo, imageThree};
        allImage = (ImageView) findViewById(R.id.iv_upnp_images_all);
    }

    public void setLists(ArrayList<IconifiedText> imageList) {
        this.imageList = imageList;
        // Every slot is hidden first so that images from an earlier, longer list do not stay on
        // screen.
        hideAllImages();
        // The count is capped at four. For example, 6 images gives 4, 3 gives 3, 2 gives 2 and 1
        // gives 1.
        int size = imageList.size() >= 4 ? 4 : imageList.size() >= 3 ? 3 : imageList.size() >= 2 ? 2 : imageList.size() == 1 ? 1 : 1;
        if (size == 1) {
            // One image goes to the separate full-size allImage view, not to the main slot.
            allImage.setVisibility(VISIBLE);
            ImageLoader.display(context, imageList.get(0).getPath(), allImage, R.drawable.icon_upnp_image_nomal);
        } else {
            // Index i maps to slot i: main, one, two, three. Each slot is made visible and then
            // loaded, with icon_upnp_image_nomal as the placeholder.
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    mainImage.setVisibility(VISIBLE);
                    ImageLoader.display(context, imageList.get(i).getPath(), mainImage, R.drawable.icon_upnp_image_nomal);
                } else if (i == 1) {
                    imageOne.setVisibility(VISIBLE);
                    ImageLoader.display(context, imageList.get(i).getPath(), imageOne, R.drawable.icon_upnp_image_nomal);
                } else if (i == 2) {
                    imageTwo.setVisibility(VISIBLE);
                    ImageLoader.display(context, imageList.get(i).getPath(), imageTwo, R.drawable.icon_upnp_image_nomal);
                } else if (i == 3) {
                    imageThree.setVisibility(VISIBLE);
                    ImageLoader.display(context, imageList.get(i).getPath(), imageThree, R.drawable.icon_upnp_image_nomal);
                }
            }
        }
    }

    /**
     * Only the five image slots are hidden. The shadow views keep their visibility.
     */
    private void hideAllImages() {
        imageOne.setVisibility(GONE);
        imageTwo.setVisibility(GONE);
        imageThree.setVisibility(GONE);
        allImage.setVisibility(GONE);
        mainImage.setVisibility(GONE);
    }
}
