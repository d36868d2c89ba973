/*
 * Splits one channel page into a list part, held in the nested ListData, and a slide part, held in
 * a SlideNewsEntity; each is null until set. ListData keeps the app's own NewItem rows and the
 * youliao newsfeeds library's NNFNewsInfo rows in two separate lists with their own element types.
 */
package com.drabetro.cloud.entities;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a channel: its slides and its list.
 */
public class MenuListEntity implements Serializable {
    private ListData list;
    private SlideNewsEntity slide;

    public ListData getList() {
        return list;
    }

    public void setList(ListData list) {
        this.list = list;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public static class ListData implements Serializable {
        private boolean nextpage;
        private List<NewItem> lists;
        /**
         * Either list can be null while the other is filled; nothing here merges them.
         */
        private List<NNFNewsInfo> nnfList;

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }

        public List<NNFNewsInfo> getNnfList() {
            return nnfList;
        }

        public void setNnfList(List<NNFNewsInfo> nnfList) {
            this.nnfList = nnfList;
        }
    }
}
