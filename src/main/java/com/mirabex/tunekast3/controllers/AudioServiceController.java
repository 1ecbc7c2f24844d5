package com.mirabex.tunekast3.controllers;

import com.google.inject.Singleton;

/**
 * The audio service's raw state: 0 stopped, 1 radio playing, 2 episode playing, 3 paused.
 */
@Singleton
public class AudioServiceController {
	private int rawAudioServiceState = 0;

	public int getRawAudioServiceState() {
		return rawAudioServiceState;
	}

	/**
	 * The audio service reports its state here.
	 */
	public void setRawAudioServiceState(int state) {
		rawAudioServiceState = state;
	}

	public boolean isRadioPlaying() {
		return rawAudioServiceState == 1;
	}

	public boolean isEpisodePlaying() {
		return rawAudioServiceState == 2;
	}

	public void pauseRadio() {
		if (isRadioPlaying()) {
			rawAudioServiceState = 3;
		}
	}

	public void pauseEpisode() {
		if (isEpisodePlaying()) {
			rawAudioServiceState = 3;
		}
	}
}
