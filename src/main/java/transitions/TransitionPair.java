package transitions;

/** A shared-element transition: the view (first) and its transition name (second). */
public final class TransitionPair {
    public final Object first;
    public final Object second;

    public TransitionPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
