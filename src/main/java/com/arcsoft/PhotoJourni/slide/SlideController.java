package com.arcsoft.PhotoJourni.slide;

public interface SlideController {
}
