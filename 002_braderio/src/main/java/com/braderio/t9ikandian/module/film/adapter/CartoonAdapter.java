/*
 * Binds cartoon entries, each a name and a cover image, into focusable items for D-pad navigation.
 * The first item bound asks for focus once, and left and right presses at the ends of the list go
 * to FilmFocusHelper. Focused items are enlarged, given a white background and drawn last through
 * the drawing-order callback. Focus changes are also reported with the adapter position to an
 * optional OnItemFocusListener.
 */
package com.braderio.t9ikandian.module.film.adapter;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.common.FilmFocusHelper;
import com.braderio.t9ikandian.module.film.common.listener.OnItemFocusListener;
import com.braderio.t9ikandian.module.film.model.CartoonInfo;

import java.util.List;

public class CartoonAdapter extends BaseRecyclerAdapter<CartoonAdapter.CartoonViewHolder> implements RecyclerView.ChildDrawingOrderCallback {

    private ViewGroup parent;
    /**
     * Held by reference; getItemCount and the right-edge check read its current size.
     */
    private List<CartoonInfo> cartoons;
    /**
     * Cleared on the first bind, so only the first item ever bound by this adapter requests focus,
     * even after later refreshes.
     */
    private boolean firstFocus = true;
    private OnItemFocusListener onItemFocusListener;

    public CartoonAdapter(List<CartoonInfo> cartoons) {
        this.cartoons = cartoons;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartoonInfo cartoonInfo = cartoons.get(position);
        CartoonViewHolder holder0 = (CartoonViewHolder) holder;
        holder0.nameText.setText(cartoonInfo.getName());
        ImageLoader.load(BaseApp.instance, cartoonInfo.getImg(), holder0.coverImage);
        if (firstFocus) {
            firstFocus = false;
            holder0.itemView.requestFocus();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for onGetChildDrawingOrder and for the pre-Lollipop redraw in the focus listener.
        this.parent = parent;
        return new CartoonViewHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_cartoon, parent, false));
    }

    @Override
    public int getItemCount() {
        return cartoons.size();
    }

    // 获得焦点的子项最后绘制，使其显示在最上层
    @Override
    public int onGetChildDrawingOrder(int childCount, int i) {
        // Example: with 3 children and the focused one at 0, i = 0, 1, 2 return 2, 1, 0, so the
        // focused child is drawn last; with no focused child the order is unchanged.
        View focusedChild = parent.getFocusedChild();
        int focusedPosition = parent.indexOfChild(focusedChild);
        if (focusedPosition != -1) {
            if (focusedPosition == i) {
                return childCount - 1;
            } else if (i == childCount - 1) {
                return focusedPosition;
            }
        }
        return i;
    }

    public void setOnItemFocusListener(OnItemFocusListener onItemFocusListener) {
        this.onItemFocusListener = onItemFocusListener;
    }

    public class CartoonViewHolder extends RecyclerView.ViewHolder {

        private final ImageView coverImage;
        private final TextView nameText;

        public CartoonViewHolder(final View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_item_cartoon);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_item_cartoon);
            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down is checked, so key-up events always return false and get
                    // default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int position = getAdapterPosition();
                        // Left on the first item and right on the last item are consumed once
                        // FilmFocusHelper handles the edge, so default focus search never runs
                        // there; with 5 items, right is caught only at position 4.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position == 0) {
                            FilmFocusHelper.handleFocusEdge(itemView);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position == cartoons.size()-1) {
                            FilmFocusHelper.handleFocusEdge(itemView);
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
                        ViewCompat.animate(itemView).scaleX(1.06f).scaleY(1.06f).translationZ(1.0f).start();
                        // translationZ has no effect before Lollipop, so the parent is re-laid out
                        // and redrawn to reapply the drawing order.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && parent != null) {
                            parent.requestLayout();
                            parent.invalidate();
                        }
                        // Opaque white while focused; the unfocused colour has alpha 0, so the
                        // item turns transparent.
                        itemView.setBackgroundColor(0xffffffff);
                    } else {
                        ViewCompat.animate(itemView).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                        itemView.setBackgroundColor(0x00ffffff);
                    }
                    // The listener is optional and receives the adapter position of the item.
                    if (onItemFocusListener != null) {
                        onItemFocusListener.onItemFocusChanged(itemView, hasFocus, getAdapterPosition());
                    }

                }
            });
        }
    }
}
