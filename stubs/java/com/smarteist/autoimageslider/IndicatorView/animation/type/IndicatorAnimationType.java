// Stand-in for the image slider's indicator animation types (accepted, nothing drawn).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }
