package com.braderio.m9ikandian.module.film.component.activity;

/**
 * 专区：首页导航外的栏目（extra_tab_info）
 */
public class SectionActivity extends FilmTabModuleActivity {
}
