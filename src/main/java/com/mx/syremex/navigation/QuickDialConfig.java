/*
 * Shared layout settings for the quick dial grid, created on first use by getInstance and changed
 * through plain getters and setters. Defaults come from the private constructor, and padding stays
 * 8 because it has no setter. getPaddingX and getPaddingY choose between two padding sets by the
 * edit mode flag. computePageCount divides an item count by the column count for the chosen
 * orientation, and getPageCapacity multiplies rowSpan by columnSpan.
 */
package com.mx.syremex.navigation;

public final class QuickDialConfig
{
    /**
     * Static field that holds the first instance getInstance creates; nothing in this class
     * replaces it.
     */
    private static QuickDialConfig instance = null;
    private int columnSpan;
    private boolean editMode;
    private int gridSpacing;
    // Inset of the child thumbnails inside a folder icon.
    private int padding = 8;
    /**
     * Package-visible with no accessor; it starts at 1000.
     */
    int maxItems;
    private int portraitPaddingX;
    private int rowSpan;
    /**
     * These two coordinates have no accessors, so only code in this package changes them; both
     * start at 0.
     */
    int touchDownX;
    int touchDownY;

    /**
     * Fields declared below have no initializers, so the values set here are their starting
     * values. Field initializers still run before this body, whatever their position.
     */
    private QuickDialConfig()
    {
        editMode = false;
        maxItems = 1000;
        touchDownX = 0;
        touchDownY = 0;
        itemWidth = 200;
        itemHeight = 140;
        portraitColumnCount = 4;
        minItemSize = 100;
        landscapeColumnCount = 4;
        landscapePaddingX = 20;
        portraitPaddingX = 30;
        landscapePaddingY = 20;
        portraitPaddingY = 30;
        gridSpacing = 2;
        pageOffset = 0;
        pageIndex = 0;
        pageSpacing = 4;
        selectedIndex = 0;
        maxPages = 8;
        dropIndex = 0;
        columnSpan = 2;
        rowSpan = 2;
        itemLimit = 20;
    }
    
    private int portraitPaddingY;
    private int landscapePaddingX;
    private int landscapePaddingY;
	/**
	 * Package-visible with no accessor; it starts at 0.
	 */
	int dropIndex;
	private int selectedIndex;
	/**
	 * Both column counts start at 4, but only the portrait count has a setter.
	 */
	private int landscapeColumnCount;
	private int pageSpacing;
	private int portraitColumnCount;
	private int itemWidth;
	private int itemHeight;
	private int pageIndex;
	private int pageOffset;
	private int maxPages;
	/**
	 * Set through setMinItemSize but never read by this class.
	 */
	private int minItemSize;
	private int itemLimit;

    public static QuickDialConfig getInstance()
    {
        if(instance == null)
            instance = new QuickDialConfig();
        return instance;
    }

    /**
     * Returns gridSpacing, which starts at 2 and has no setter.
     */
    public final int getGap()
    {
        return gridSpacing;
    }

    public final int getPadding()
    {
        return padding;
    }

    public final boolean isEditMode()
    {
        return editMode;
    }

    public final void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public final int getItemWidth()
    {
        return itemWidth;
    }

    public final void setItemWidth(int itemWidth)
    {
        this.itemWidth = itemWidth;
    }

    public final int getItemHeight()
    {
        return itemHeight;
    }

    public final void setItemHeight(int itemHeight)
    {
        this.itemHeight = itemHeight;
    }

    public final int getPageOffset()
    {
        return pageOffset;
    }

    public final void setPageOffset(int pageOffset)
    {
        this.pageOffset = pageOffset;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    // number of rows needed for itemCount items, rounded up
    public final int computePageCount(int itemCount, boolean landscapeLayout)
    {
        int columnCount;
        if(!landscapeLayout)
            columnCount = portraitColumnCount;
        else
            columnCount = landscapeColumnCount;
        // Example with 4 columns: 9 items gives 9 / 4 + 1 = 3, 8 items gives 2, and 0 gives 0. A
        // column count set to 0 makes the modulo throw ArithmeticException.
        return itemCount % columnCount != 0 ? itemCount / columnCount + 1 : itemCount / columnCount;
    }

    public final int getPageSpacing()
    {
        return pageSpacing;
    }

    public final void setPageSpacing(int pageSpacing)
    {
        this.pageSpacing = pageSpacing;
    }

    public final int getPortraitColumnCount()
    {
        return portraitColumnCount;
    }

    public final void setPortraitColumnCount(int portraitColumnCount)
    {
        this.portraitColumnCount = portraitColumnCount;
    }

    public final void setMinItemSize(int minItemSize)
    {
        this.minItemSize = minItemSize;
    }

    public final int getLandscapeColumnCount()
    {
        return landscapeColumnCount;
    }

    public final int getLandscapePaddingX()
    {
        return landscapePaddingX;
    }

    public final void setLandscapePaddingX(int landscapePaddingX)
    {
        this.landscapePaddingX = landscapePaddingX;
    }

    /**
     * In edit mode the landscape value is returned (20 by default), otherwise the portrait value
     * (30), whatever the screen orientation.
     */
    public final int getPaddingY()
    {
        int paddingY;
        if(editMode)
            paddingY = landscapePaddingY;
        else
            paddingY = portraitPaddingY;
        return paddingY;
    }

    public final void setPortraitPaddingX(int portraitPaddingX)
    {
        this.portraitPaddingX = portraitPaddingX;
    }

    public final void setLandscapePaddingY(int landscapePaddingY)
    {
        this.landscapePaddingY = landscapePaddingY;
    }

    public final void setPortraitPaddingY(int portraitPaddingY)
    {
        this.portraitPaddingY = portraitPaddingY;
    }

    /**
     * Same choice as getPaddingY: 20 in edit mode, 30 otherwise, with the defaults.
     */
    public final int getPaddingX()
    {
        int paddingX;
        if(editMode)
            paddingX = landscapePaddingX;
        else
            paddingX = portraitPaddingX;
        return paddingX;
    }

    public final void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void setMaxPages(int maxPages)
    {
        this.maxPages = maxPages;
    }

    public final int getMaxPages()
    {
        return maxPages;
    }

    public final void setColumnSpan(int columnSpan)
    {
        this.columnSpan = columnSpan;
    }

    public final int getColumnSpan()
    {
        return columnSpan;
    }

    public final void setRowSpan(int rowSpan)
    {
        this.rowSpan = rowSpan;
    }

    public final int getRowSpan()
    {
        return rowSpan;
    }

    public final void setItemLimit(int itemLimit)
    {
        this.itemLimit = itemLimit;
    }

    public final int getPageCapacity()
    {
        // With the defaults this is 2 * 2 = 4; no overflow check is made.
        return rowSpan * columnSpan;
    }

	public final int getItemLimit() {
		return itemLimit;
	}
}
