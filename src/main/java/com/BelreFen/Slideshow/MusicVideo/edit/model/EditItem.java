/*
 * Plain holder for one art category. Name and icon are public fields, and getResourceIds returns
 * the stored array itself, so changes to it affect the item.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.model;

/**
 * A category of editor art: its name (for stickers, the asset name prefix under ecoticon/), its
 * cover icon and the drawable ids it holds.
 */
public class EditItem {
    public String name;
    public int icon;
    private int[] resourceIds;

    public EditItem(String name, int icon, int[] resourceIds) {
        this.name = name;
        this.icon = icon;
        this.resourceIds = resourceIds;
    }

    public int getIconRes() {
        return icon;
    }

    public int[] getResourceIds() {
        return resourceIds;
    }
}
