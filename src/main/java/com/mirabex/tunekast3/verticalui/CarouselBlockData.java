/*
 * Keeps two independent flags for a carousel block, one for radio and one for an episode having
 * been paused.
 */
package com.mirabex.tunekast3.verticalui;

public class CarouselBlockData {
	/**
	 * Both flags start false until their setters are called.
	 */
	private boolean radioWasPaused;
	private boolean episodeWasPaused;

	public boolean isRadioWasPaused() {
		return radioWasPaused;
	}

	public void setRadioWasPaused(boolean radioWasPaused) {
		this.radioWasPaused = radioWasPaused;
	}

	public boolean isEpisodeWasPaused() {
		return episodeWasPaused;
	}

	public void setEpisodeWasPaused(boolean episodeWasPaused) {
		this.episodeWasPaused = episodeWasPaused;
	}
}
