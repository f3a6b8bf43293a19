package com.braderio.m9ikandian.module.controller.fragment;

/**
 * 锁屏遥控的主页：与遥控页的相同
 */
public class LockScreenMainFragment extends MainCtrlFragment {
}
