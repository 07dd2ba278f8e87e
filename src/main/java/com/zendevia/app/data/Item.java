/*
 * Holds one list row's text plus its directory and action strings. itemType tells the multi-type
 * adapters which layout and bind branch to use. All fields are set once in the constructor and
 * only read afterwards.
 */
package com.zendevia.app.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 每一个Item对象代表了一项内容。
 *
 * 这里采用了MultiItemEntity方法，用于多Item类型的RecyclerView。
 * 包括两个类型，即标题类型和正文内容类型
 */

public class Item implements MultiItemEntity {

    public static final int BIG = 1; // 标题类型
    public static final int SMALL = 2; // 正文内容类型

    private String title; // 显示的文本
    private String subTitle; // 显示的副文本
    private String dir; // 文件所在目录
    private String action; // 文件所要执行命令
    private int id;
    /**
     * The adapters here bind only BIG and SMALL, so any other value gets neither a layout nor a
     * bind branch.
     */
    private int itemType;

    public Item(int id, String title, String subTitle, String dir, String action, int itemType) {
        this.title = title;
        this.subTitle = subTitle;
        this.dir = dir;
        this.action = action;
        this.id = id;
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDir() {
        return dir;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAction() {
        return action;
    }
}
