// Stand-in for the image slider's slide transition types (accepted, no transition drawn).
package com.smarteist.autoimageslider;

public enum SliderAnimations { SIMPLETRANSFORMATION }
