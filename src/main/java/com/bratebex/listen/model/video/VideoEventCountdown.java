package com.bratebex.listen.model.video;

/**
 * Time left until a moment, split into whole days, hours and minutes (never negative).
 */
public class VideoEventCountdown {

    private final int days;
    private final int hours;
    private final int minutes;

    public VideoEventCountdown(long millisLeft) {
        long totalMinutes = Math.max(0, millisLeft) / 60000;
        days = (int) (totalMinutes / (24 * 60));
        hours = (int) (totalMinutes / 60 % 24);
        minutes = (int) (totalMinutes % 60);
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
