package com.mivinia.clock.popaps;

/**
 * Интерфейс разсылки по элементам sound Item для выбора активного
 */

public interface OnActionSoundListener
{
	void onPlay(SoundItem item, boolean play);
	
	void onSelect(SoundItem item);
}
