package com.fenvatro.bean;

/**
 * 商品查询条件，由MyApp.getSearch(boolean)保存；新建时不限条件
 */
public class SearchBean {
}
