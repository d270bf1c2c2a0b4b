/*
 * Stand-in for the LWUIT UI toolkit's CommonTransitions, written for this project from its
 * callers. A transition remembers how it was made; nothing is animated.
 */
package com.sun.lwuit.animations;

/**
 * The factories here only record kind, slide type, direction and duration; LWUIT's transitions
 * also animate between forms, which nothing here does.
 */
public class CommonTransitions extends Transition {

    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private final String kind;
    private final int slideType;
    private final boolean forward;
    private final int duration;

    private CommonTransitions(String kind, int slideType, boolean forward, int duration) {
        this.kind = kind;
        this.slideType = slideType;
        this.forward = forward;
        this.duration = duration;
    }

    public static CommonTransitions createEmpty() {
        return new CommonTransitions("empty", 0, false, 0);
    }

    public static CommonTransitions createFade(int duration) {
        return new CommonTransitions("fade", 0, false, duration);
    }

    public static CommonTransitions createSlide(int type, boolean forward, int duration) {
        return new CommonTransitions("slide", type, forward, duration);
    }

    public static CommonTransitions createFastSlide(int type, boolean forward, int duration) {
        return new CommonTransitions("fastSlide", type, forward, duration);
    }

    public String getKind() {
        return kind;
    }

    public int getSlideType() {
        return slideType;
    }

    public boolean isForward() {
        return forward;
    }

    public int getDuration() {
        return duration;
    }
}
