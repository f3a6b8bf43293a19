/*
 * Lists the cities of one province in a RecyclerView, reading them from the province list given at
 * construction, and styles each row by focus and selection. selectPosition picks the province
 * shown and rebinds every row. updateSelection records the selected city row and dims the row last
 * remembered as selected. Rows take one of three looks: dim text on a clear background, bright
 * text on blue while focused, or bright text on a dark tint for the selected row once focus has
 * left it.
 */
package com.braderio.t9ikandian.module.tools.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.module.tools.component.listener.OnFocusChangedListener;
import com.braderio.t9ikandian.module.tools.entity.CityInfo;
import com.braderio.t9ikandian.module.tools.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;
import com.braderio.t9ikandian.module.tools.R;

/**
 * <p>描述：城市列表适配器</p>
 */
public class CityAdapter extends BaseRecyclerAdapter<CityAdapter.CityViewHolder> {
    /**
     * Row treated as selected. It starts at 0, so the first row keeps the selected look when focus
     * leaves it before any call to updateSelection.
     */
    private int selectedPosition;
    private int focusedPosition;

    public List<ProvinceInfo> cities = new ArrayList<>();
    /**
     * The province whose cities are listed.
     */
    private int provincePosition;

    /**
     * Holder last known to show the selected look, which updateSelection resets. It is first set
     * to the first holder bound, then replaced whenever the selected row loses focus.
     */
    private CityViewHolder focusedHolder;

    private OnFocusChangedListener cityFocusListener;

    public CityAdapter(List<ProvinceInfo> cities) {
        this.cities = cities;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder holder = new CityViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder cityHolder = (CityViewHolder) holder;
        if (focusedHolder == null) {
            focusedHolder = cityHolder;
        }

        // Rows index into the cities of the current province, so provincePosition must be a valid
        // index into cities whenever rows are bound.
        CityInfo item = cities.get(provincePosition).getListCity().get(position);
        cityHolder.cityNameText.setText(item.citysName);
    }

    @Override
    public int getItemCount() {
        // An empty province list gives no rows, which also keeps onBindViewHolder from indexing
        // into it.
        return cities.isEmpty() ? 0 : cities.get(provincePosition).getListCity().size();
    }

    /**
     * 显示第 position 个省份的城市
     */
    public void selectPosition(int position) {
        provincePosition = position;
        notifyDataSetChanged();
    }

    public void updateSelection(int position) {
        // Choosing the same row again changes nothing and leaves its selected look in place.
        if (position == selectedPosition) {
            return;
        }
        setSelectedPosition(position);
        if (focusedHolder == null) {
            return;
        }
        // 清除上次选项
        focusedHolder.itemView.setBackgroundColor(0x00FFFFFF);
        focusedHolder.cityNameText.setTextColor(0x4CF0F0F0);
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        public TextView cityNameText;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameText = (TextView) itemView.findViewById(R.id.tv_name_item_city);
            cityNameText.setTextColor(0x4CF0F0F0);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = getAdapterPosition();
                    if (cityFocusListener != null) {
                        cityFocusListener.onFocusChanged(v, hasFocus, position);
                    }
                    if (hasFocus) {
                        focusedPosition = position;
                        cityNameText.setTextColor(0xfff0f0f0);
                        v.setBackgroundColor(0xff0373dd);
                    } else {
                        // When the selected row loses focus it keeps its highlight and is
                        // remembered, so a later updateSelection with another position can dim it.
                        if (selectedPosition == position) {
                            focusedHolder = CityViewHolder.this;
                            cityNameText.setTextColor(0xfff0f0f0);
                            v.setBackgroundColor(0x33253762);
                        } else {
                            cityNameText.setTextColor(0x4CF0F0F0);
                            v.setBackgroundColor(0x00FFFFFF);
                        }
                    }
                }
            });
        }
    }
}
