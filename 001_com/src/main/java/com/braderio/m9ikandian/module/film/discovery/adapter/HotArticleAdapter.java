/*
 * Shows a list of hot articles in a RecyclerView, mixing two article row layouts with native
 * express ad rows. getItemViewType picks the row kind from each entry, checking the ad flag first
 * and then the picture count. onCreateViewHolder inflates the matching layout and onBindViewHolder
 * fills it, giving read articles (looked up by id in the database helper) a different title
 * colour. Ad views live in a separate map keyed by list position, so the article list and that map
 * have to stay in step, which removeItem does when a row goes away. Row taps are passed on as
 * positions through ArticleClickListener.
 */
package com.braderio.m9ikandian.module.film.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.HotArticleInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.braderio.m9ikandian.module.film.R;

/**
 * 发现热门文章的适配器
 */
public class HotArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: an ad entry
     * maps to TYPE_AD, more than one picture to TYPE_MULTI_IMAGE, and anything else to
     * TYPE_SINGLE_IMAGE.
     */
    public static final int TYPE_SINGLE_IMAGE = 1;
    public static final int TYPE_MULTI_IMAGE = 2;
    public static final int TYPE_AD = 3;

    /**
     * Used during binding for Glide loads, colour resources and the database helper lookup.
     */
    private Context context;
    private ArticleClickListener clickListener;
    /**
     * Backing rows, held by reference rather than copied; the item count, each row's type and each
     * bound article all come from this list.
     */
    private List<HotArticleInfo> articles;

    /**
     * Ad views keyed by the position of their ad entry in articles.
     */
    private HashMap<Integer, NativeExpressADView> expressAdViews;


    /**
     * Swaps the list reference without any notify call, so rows already on screen keep their old
     * content until the adapter is notified.
     */
    public void setArticles(List<HotArticleInfo> articles) {
        this.articles = articles;
    }

    /**
     * Replaces the map that removeItem later edits in place, so a map has to be set before
     * removeItem runs.
     */
    public void setExpressAdViews(HashMap<Integer, NativeExpressADView> expressAdViews) {
        this.expressAdViews = expressAdViews;
    }

    /**
     * 构造函数
     *
     * @param context       上下文
     * @param articles      相应的显示的文章列表
     * @param clickListener 点击事件监听器
     */
    public HotArticleAdapter(Context context, List<HotArticleInfo> articles, ArticleClickListener clickListener) {
        this.clickListener = clickListener;
        this.articles = articles;
        this.context = context;
    }

    /**
     * 移除指定的Item
     *
     * @param position 要移除的位置
     * @param item     该位置的广告视图
     */
    public void removeItem(int position, NativeExpressADView item) {
        // Removes the entry from the list and the ad map under the same position key, moves later
        // ad keys down by one, then reports the removal before rebinding the remaining rows.
        articles.remove(position);
        expressAdViews.remove(position);
        // Worked example: with ads at keys 2, 5 and 7 and position 5 removed, key 5 is dropped
        // above, key 2 stays and key 7 becomes 6, giving {2, 6}, which matches where those ad
        // entries now sit in articles.
        HashMap<Integer, NativeExpressADView> shifted = new HashMap<Integer, NativeExpressADView>();
        for (Map.Entry<Integer, NativeExpressADView> entry : expressAdViews.entrySet()) {
            int key = entry.getKey();
            shifted.put(key > position ? key - 1 : key, entry.getValue());
        }
        expressAdViews.clear();
        expressAdViews.putAll(shifted);
        notifyItemRemoved(position);
        // Rebinding every remaining row refreshes the positions captured by click listeners and
        // used for ad lookups, both of which depend on the bound position.
        notifyItemRangeChanged(0, articles.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates with attachToRoot false, because RecyclerView attaches the row
        // itself; a code outside the three falls through to null, though getItemViewType returns
        // only those three.
        if (viewType == TYPE_SINGLE_IMAGE) {

            return new SingleImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_article_list, parent, false));
        } else if (viewType == TYPE_MULTI_IMAGE) {

            return new MultiImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_article_list_multitype, parent, false));
        } else if (viewType == TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_ad, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class, chosen in onCreateViewHolder from the view type, decides which
        // binding runs.
        if (holder instanceof SingleImageViewHolder) {

            SingleImageViewHolder viewHolder = (SingleImageViewHolder) holder;

            HotArticleInfo article = articles.get(position);
            if (article != null) {

                // Read articles (stored in the database) take the read colour.
                if (!DatabaseHelper.getInstance(context).hasArticle(article.getId())) {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discovery_hot_article_list_title_color));
                } else {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discovery_hot_article_list_title_read_color));
                }

                // An empty headline or author clears the text view, so a recycled holder does not
                // keep the text it had before.
                if (!TextUtils.isEmpty(article.getHeadline())) {
                    viewHolder.titleView.setText(article.getHeadline());
                } else {
                    viewHolder.titleView.setText("");
                }
                if (!TextUtils.isEmpty(article.getAuthor())) {
                    viewHolder.authorView.setText(article.getAuthor());
                } else {
                    viewHolder.authorView.setText("");
                }
                // Appending an empty string turns the visit count into text for setText.
                viewHolder.readView.setText(article.getDummyVisits() + "");

                int imgNumber = article.getImgNumber();
                // The icon is cleared first, so a row whose picture count is not one, or whose URL
                // list is empty, shows no picture left from a recycled row; since single rows have
                // a count of at most one, a count of 0 ends up empty.
                Glide.with(context).load((String) null).into(viewHolder.iconImage);
                if (imgNumber == 1) {
                    List<String> imgUrlList = article.getImgUrlList();
                    if (imgUrlList != null && imgUrlList.size() > 0) {
                        Glide.with(context).load(imgUrlList.get(0)).centerCrop().into(viewHolder.iconImage);
                    }
                }
            }


            // The listener reports the position this row was bound at, and it is set even when the
            // article is null.
            viewHolder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

        } else if (holder instanceof MultiImageViewHolder) {

            MultiImageViewHolder viewHolder = (MultiImageViewHolder) holder;

            HotArticleInfo article = articles.get(position);

            // Unlike the single-image branch, this one also skips an article without an id,
            // leaving the holder's previous text and images in place.
            if (article != null && article.getId() != null) {

                if (!DatabaseHelper.getInstance(context).hasArticle(article.getId())) {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discovery_hot_article_list_title_color));
                } else {
                    viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.discovery_hot_article_list_title_read_color));
                }

                if (!TextUtils.isEmpty(article.getHeadline())) {
                    viewHolder.titleView.setText(article.getHeadline());
                } else {
                    viewHolder.titleView.setText("");
                }
                if (!TextUtils.isEmpty(article.getAuthor())) {
                    viewHolder.authorView.setText(article.getAuthor());
                } else {
                    viewHolder.authorView.setText("");
                }
                viewHolder.readView.setText(article.getDummyVisits() + "");

                int imgNumber = article.getImgNumber();

                List<String> imgUrlList = article.getImgUrlList();
                // Slots left without a URL below are cleared, so a recycled holder does not keep
                // another article's pictures.
                Glide.with(context).load((String) null).into(viewHolder.leftImage);
                Glide.with(context).load((String) null).into(viewHolder.middleImage);
                Glide.with(context).load((String) null).into(viewHolder.rightImage);
                // Each count needs enough URLs: imgNumber 2 with a one-entry list matches no
                // branch, so all three slots stay cleared, while imgNumber 5 with three URLs fills
                // every slot because the last branch takes any count of three or more.
                if (imgUrlList != null && imgUrlList.size() > 0) {

                    if (imgNumber == 1) {
                        Glide.with(context).load(imgUrlList.get(0)).centerCrop().into(viewHolder.leftImage);
                    } else if (imgNumber == 2 && imgUrlList.size() > 1) {
                        Glide.with(context).load(imgUrlList.get(0)).centerCrop().into(viewHolder.leftImage);
                        Glide.with(context).load(imgUrlList.get(1)).centerCrop().into(viewHolder.middleImage);
                    } else if (imgNumber >= 3 && imgUrlList.size() > 2) {
                        Glide.with(context).load(imgUrlList.get(0)).centerCrop().into(viewHolder.leftImage);
                        Glide.with(context).load(imgUrlList.get(1)).centerCrop().into(viewHolder.middleImage);
                        Glide.with(context).load(imgUrlList.get(2)).centerCrop().into(viewHolder.rightImage);
                    }
                }
            }

            viewHolder.itemFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });

        } else if (holder instanceof AdViewHolder) {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            // The ad is found by the row's position key, the same key removeItem shifts down.
            NativeExpressADView adView = expressAdViews.get(position);
            if (adView != null) {
                if (viewHolder.adContainer.getChildCount() > 0
                        && viewHolder.adContainer.getChildAt(0) == adView) {
                    // 广告已在容器中，无需重新添加
                } else {
                    // A View can have only one parent and addView throws if it still has one, so
                    // the container is emptied and the ad detached from its old parent before
                    // being added; render runs only on this fresh attach.
                    if (viewHolder.adContainer.getChildCount() > 0) {
                        viewHolder.adContainer.removeAllViews();
                    }
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    viewHolder.adContainer.addView(adView);
                    adView.render();
                }

            }
        }
    }


    @Override
    public int getItemCount() {
        // The count is the list size with ad entries included, so ads share one index space with
        // articles.
        return articles.size();
    }

    @Override
    public int getItemViewType(int position) {

        // For example, an entry with isAD set is TYPE_AD whatever its pictures, imgNumber 3 gives
        // TYPE_MULTI_IMAGE, and 1 or 0 gives TYPE_SINGLE_IMAGE; a null entry also falls back to
        // single, whose binding skips content but still sets the click listener.
        HotArticleInfo article = articles.get(position);

        if (article != null) {

            if (article.isAD) {
                return TYPE_AD;
            } else {
                if (article.getImgNumber() > 1) {
                    return TYPE_MULTI_IMAGE;
                } else {
                    return TYPE_SINGLE_IMAGE;
                }
            }
        }

        return TYPE_SINGLE_IMAGE;
    }

    /**
     * Receives the adapter position of a tapped article row; ad rows set no click listener.
     */
    public interface ArticleClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the one-picture layout's views, read directly by onBindViewHolder.
     */
    public class SingleImageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemFrame;
        private ImageView iconImage;
        private TextView titleView;
        private TextView authorView;
        private TextView readView;

        public SingleImageViewHolder(View itemView) {
            super(itemView);

            iconImage = (ImageView) itemView.findViewById(R.id.iv_art_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_art_title);
            authorView = (TextView) itemView.findViewById(R.id.tv_art_author);
            readView = (TextView) itemView.findViewById(R.id.tv_art_read);
            itemFrame = (RelativeLayout) itemView.findViewById(R.id.rl_item_frame);
        }
    }

    /**
     * Holds the multi-picture layout's views, with three image slots filled left to right by
     * picture count.
     */
    public class MultiImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView leftImage;
        private ImageView middleImage;
        private ImageView rightImage;

        private TextView titleView;
        private TextView authorView;
        private TextView readView;
        private RelativeLayout itemFrame;

        public MultiImageViewHolder(View itemView) {
            super(itemView);

            leftImage = (ImageView) itemView.findViewById(R.id.iv_art_image_left);
            middleImage = (ImageView) itemView.findViewById(R.id.iv_art_image_middle);
            rightImage = (ImageView) itemView.findViewById(R.id.iv_art_image_right);

            titleView = (TextView) itemView.findViewById(R.id.tv_art_title);
            authorView = (TextView) itemView.findViewById(R.id.tv_art_author);
            readView = (TextView) itemView.findViewById(R.id.tv_art_read);
            itemFrame = (RelativeLayout) itemView.findViewById(R.id.rl_item_frame);
        }
    }

    /**
     * Holds the frame that the ad view is attached into at bind time.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.express_ad_container);
        }
    }
}
