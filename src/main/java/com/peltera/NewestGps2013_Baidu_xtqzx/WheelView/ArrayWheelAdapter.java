/*
 * Adapts an array for the wheel: each element is one item, shown by its toString, and an index
 * outside the array gives null.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.WheelView;

/**
 * 数组适配器：把数组的每一项作为滚轮的一项
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return -1;
	}
}
