package com.mirabex.tunekast3.verticalui;

/**
 * A block of the vertical UI: its local id, which encodes the item type, and its payload.
 */
public class VerticalItemData {
	private final int type;
	private final Object data;

	public VerticalItemData(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
