package com.braderio.m9ikandian.base.entity;

/**
 * 我的电视页轮播的各功能提示页的权重：0 不显示，越大越靠前显示（权重最大的一页先显示）。
 * 顺序：功能、遥控、一键清理、网络监测、最近使用、家长设置、U盘
 */
public class TvTipsEntity {
    /**
     * 功能介绍页点过后降为 1
     */
    public int tvFucnWeight = 2;
    public int tvRemoveWeight = 1;
    public int tvYiJianWeight = 1;
    public int tvNetScanWeight = 1;
    public int tvRencentAppWeight;
    public int tvParentSettingWeight;
    public int tvUpanWeight;

    public int[] getWeightArray() {
        return new int[]{tvFucnWeight, tvRemoveWeight, tvYiJianWeight, tvNetScanWeight, tvRencentAppWeight,
                tvParentSettingWeight, tvUpanWeight};
    }

    /**
     * 权重最大的一页在显示的各页（权重不为 0 的）中的位置
     */
    public int getShowPosition() {
        int position = 0;
        int shown = 0;
        int max = 0;
        for (int weight : getWeightArray()) {
            if (weight == 0) {
                continue;
            }
            if (weight > max) {
                max = weight;
                position = shown;
            }
            shown++;
        }
        return position;
    }
}
