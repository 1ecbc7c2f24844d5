/*
 * Holds the BlockFactory passed in at construction and returns that same instance from its getter.
 */
package com.mirabex.tunekast3.verticalui;

public class CarouselBlockController {
	private final BlockFactory factory;

	public CarouselBlockController(BlockFactory factory) {
		this.factory = factory;
	}

	public BlockFactory getFactory() {
		return factory;
	}
}
