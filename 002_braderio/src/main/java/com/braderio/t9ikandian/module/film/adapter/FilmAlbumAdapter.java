/*
 * Feeds a focus-driven list for one topic. Position 0 shows the topic's cover and name. Positions
 * 1 to films.size() show one film each, with its score split into an integer part and a tenths
 * part. The last position is a "more" tile. Each holder scales itself to 1.06 and shows a focus
 * background while focused, and onGetChildDrawingOrder draws the focused child last so the
 * enlarged view overlaps its neighbours. Key listeners consume D-pad UP while
 * setUpKeyEnabled(true) is in force, post a FocusStopEvent for LEFT on the header, and pass RIGHT
 * on the "more" tile to FilmFocusHelper; cover images load only after setLoadImages(true).
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.entity.FilmInfo;
import com.braderio.t9ikandian.module.film.evenbus.FocusStopEvent;
import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.t9ikandian.module.film.R;

public class FilmAlbumAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder>  implements RecyclerView.ChildDrawingOrderCallback {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; the three
     * values must stay distinct, and any type other than big or small inflates the "more" layout.
     */
    private final int typeBig;
    private final int typeSmall;
    private final int typeMore;
    private int lastViewType;
    private List<FilmInfo> films;
    private TopicsModel.TopicsInfo topicsInfo;
    /**
     * Overwritten on every onCreateViewHolder call, so it stays null until the first holder is
     * created. The pre-Lollipop focus redraw checks it for null; onGetChildDrawingOrder reads it
     * directly.
     */
    private ViewGroup parentGroup;
    /**
     * When true, every holder's key listener consumes D-pad UP on key down, so the key does not
     * reach the default focus handling.
     */
    private boolean upKeyEnabled;
    /**
     * When false, binding sets only the texts and leaves each cover ImageView as it was.
     */
    private boolean loadImages;

    /**
     * Both lists are kept by reference. A null topicsInfo leaves the header's cover and name
     * unbound.
     */
    public FilmAlbumAdapter(List<FilmInfo> films, TopicsModel.TopicsInfo topicsInfo) {
        typeBig = 0;
        typeSmall = 1;
        typeMore = 2;
        this.films = films;
        this.topicsInfo = topicsInfo;
    }

    public void setUpKeyEnabled(boolean enabled){
        upKeyEnabled = enabled;
    }

    @Override
    public int getItemViewType(int position) {
        // Position layout: 0 is the topic header, films.size() + 1 is the trailing "more" tile,
        // and everything in between is a film. With 3 films, 0 is big, 1 to 3 are small and 4 is
        // more.
        if (position == 0) {
            lastViewType = typeBig;
        } else if (position == films.size() + 1) {
            lastViewType = typeMore;
        } else {
            lastViewType = typeSmall;
        }
        return lastViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MoreViewHolder){
            // The "more" item has no data to bind.
        }else if (holder instanceof BigAlbumViewHolder) {
            BigAlbumViewHolder bigAlbumViewHolder = (BigAlbumViewHolder) holder;
            if(topicsInfo!=null){
                if (loadImages) {
                    ImageLoader.load(BaseApp.instance, topicsInfo.getCover(), bigAlbumViewHolder.cover, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
                }
                bigAlbumViewHolder.name.setText(topicsInfo.getName());
            }
        } else if (holder instanceof SmallAlbumViewHolder) {
            // Film positions are offset by one for the header, so position 1 reads films.get(0).
            FilmInfo data = films.get(position - 1);
            String name = data.getName();
            SmallAlbumViewHolder smallAlbumViewHolder = (SmallAlbumViewHolder) holder;
            if (loadImages) {
                ImageLoader.load(BaseApp.instance, data.getImg(), smallAlbumViewHolder.cover, R.drawable.ic_loading_film_ui, R.drawable.ic_load_error_film_ui);
            }
            smallAlbumViewHolder.name.setText(name);
            // Splits the score text on the dot as a regex. "8.5" shows "8." and "5", and "8.5.1"
            // also shows "8." and "5". A value with no dot such as "9", or empty or null text,
            // keeps the defaults "0." and "0".
            String thedesc = data.getThedesc();
            String theint = "0.";
            String thetenth = "0";
            if (!TextUtils.isEmpty(thedesc)) {
                String[] suns = thedesc.split("\\.");
                if(suns.length>1){
                    theint = suns[0]+".";
                    thetenth = suns[1];
                }
            }
            smallAlbumViewHolder.scoreInt.setText(theint);
            smallAlbumViewHolder.scoreTenth.setText(thetenth);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentGroup = parent;
        RecyclerView.ViewHolder t;
        if (viewType == typeBig) {
            t = new BigAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_album_big, parent, false));
        } else if (viewType == typeSmall) {
            t = new SmallAlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_ui_album_small, parent, false));
        } else {
            t = new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_film_more, parent, false));
        }
        return t;
    }

    @Override
    public int getItemCount() {
        // Two positions beyond the films, the header and the "more" tile, so an empty film list
        // still yields 2 items.
        return films.size() + 2;
    }

    // Swaps the focused child with the last one so the scaled-up item is drawn on top.
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Example: with 5 children and child 1 focused, i=1 returns 4, i=4 returns 1, and the
        // others are unchanged. With nothing focused, getFocusedChild gives null, indexOfChild
        // returns -1 and the order is left as is.
        View focusedChild = parentGroup.getFocusedChild();
        int indexOfChild = parentGroup.indexOfChild(focusedChild);
        if (indexOfChild != -1) {
            if (indexOfChild == i) {
                i = childCount - 1;
            } else if (i == childCount - 1) {
                i = indexOfChild;
            }
        }
        return i;
    }

    public class BigAlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        private final TextView name;

        public BigAlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_album_big);
            name = (TextView) itemView.findViewById(R.id.tv_name_item_film_album_big);
            View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are examined; key-up always falls through to false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int position = getAdapterPosition();
                        // LEFT on the first position posts a FocusStopEvent carrying the key code
                        // and consumes the key.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                            EventBus.getDefault().post(new FocusStopEvent(keyCode));
                            return true;
                        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && upKeyEnabled){
                            return true;
                        }
                    }
                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focus grows the item to 1.06 with translationZ 1. Focus loss returns the
                        // scale to 1 but leaves translationZ at 1.
                        ViewCompat.animate(itemView).scaleX((float) 1.06).scaleY((float) 1.06).translationZ(1).start();
                        // translationZ has no visual effect before Lollipop, so the parent is
                        // re-laid out and redrawn to refresh how the enlarged child is drawn
                        // against its neighbours.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parentGroup != null) {
                            parentGroup.requestLayout();
                            parentGroup.invalidate();
                        }
                        focusBg.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1).scaleY(1).translationZ(1).start();
                        focusBg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public class SmallAlbumViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        private final TextView name;
        private final TextView scoreInt;
        private final TextView scoreTenth;

        public SmallAlbumViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_front_cover_item_film_album_small);
            name = (TextView) itemView.findViewById(R.id.tv_name_item_film_album_small);
            scoreInt = (TextView) itemView.findViewById(R.id.tv_score_int);
            scoreTenth = (TextView) itemView.findViewById(R.id.tv_score_tenth);

            final View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Unlike the header, small items do not stop LEFT; only UP is consumed, and
                    // only while upKeyEnabled is true.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && upKeyEnabled ) {
                        return true;
                    }

                    return false;
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewCompat.animate(itemView).scaleX((float) 1.06).scaleY((float) 1.06).translationZ(1).start();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parentGroup != null) {
                            parentGroup.requestLayout();
                            parentGroup.invalidate();
                        }
                        focusBg.setVisibility(View.VISIBLE);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1).scaleY(1).translationZ(1).start();
                        focusBg.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public MoreViewHolder(View itemView) {
            super(itemView);
            // The title's text color is set here and again on focus loss, and is replaced by a
            // second color while the tile has focus.
            final TextView titleView = (TextView) itemView.findViewById(R.id.tv_more_album_film_album);
            titleView.setTextColor(0xfff0f0f0);
            final View focusBg = itemView.findViewById(R.id.view_focus_bg);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // RIGHT is consumed after the view is passed to
                        // FilmFocusHelper.handleFocusEdge.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        }
                        // UP is consumed under the same condition as in the film items; other keys
                        // except RIGHT pass through.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && upKeyEnabled ) {
                            return true;
                        }
                    }

                    return false;
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewCompat.animate(itemView).scaleX((float) 1.06).scaleY((float) 1.06).translationZ(1).start();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parentGroup != null) {
                            parentGroup.requestLayout();
                            parentGroup.invalidate();
                        }
                        focusBg.setVisibility(View.VISIBLE);
                        titleView.setTextColor(0xff303030);

                    } else {
                        ViewCompat.animate(itemView).scaleX(1).scaleY(1).translationZ(1).start();
                        focusBg.setVisibility(View.GONE);
                        titleView.setTextColor(0xfff0f0f0);
                    }
                }
            });
        }
    }

    /**
     * Affects only later binds; items already on screen keep their covers until they are rebound.
     */
    public void setLoadImages(boolean load){
        loadImages = load;
    }
}
