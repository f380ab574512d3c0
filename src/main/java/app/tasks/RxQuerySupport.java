package app.tasks;

/** The marker value that Room's Rx support hands out (RxRoom.NOTHING). */
public final class RxQuerySupport {
    public static final Object INSTANCE = new Object();

    private RxQuerySupport() {
    }
}
